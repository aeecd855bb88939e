/*
 * Reads and writes the ScoreStorage object as a single file at a fixed external-storage path,
 * through SDUtility.
 */
package com.brarotra.ragdollblaster.score;

import com.brarotra.framework.utilities.SDUtility;
import com.brarotra.shootu.serializable.ScoreStorage;

import java.io.File;

public class ShootUSDUtility
{
	public static String Game_Folder_Name = "/sdcard/.brarotra/.shootu/";
	
	/**
	 * Computed once at class initialization, so later changes to Game_Folder_Name do not move the
	 * score file.
	 */
	public static final String Score_Name = Game_Folder_Name + "score.dat";
	
	public static void storeScores(ScoreStorage scoreStorage)
	{
		File file = SDUtility.createFile(Score_Name);
		if (file != null)
			SDUtility.storeObject(file, scoreStorage, true);
	}
	
	public static ScoreStorage loadScore()
	{
		File scoreFile = SDUtility.openFile(Score_Name);
		// Returns null when the file cannot be opened.
		return scoreFile != null ? (ScoreStorage)SDUtility.loadObject(scoreFile, true) : null;
	}
}
