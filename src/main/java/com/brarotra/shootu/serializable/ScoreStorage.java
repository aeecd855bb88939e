/*
 * Keeps one player's best result per level for each of three difficulty modes, together with an
 * id, a name and a comment, as a serializable object. updateScore sends a finished level to the
 * matching mode's list. That list grows with empty entries up to the level index, and the new
 * result is kept only if its computed score beats the stored one. isModified is raised when a
 * score improves or the comment changes, and is cleared only through setModified, so callers can
 * tell when the object needs saving.
 */
package com.brarotra.shootu.serializable;

import java.io.Serializable;
import java.util.ArrayList;

public class ScoreStorage implements Serializable
{
	private String userId;
	private String userName;
	private String comments = "";
	private ArrayList<LevelScore> easyRecords = new ArrayList<LevelScore>();
	private ArrayList<LevelScore> mediumRecords = new ArrayList<LevelScore>();
	private ArrayList<LevelScore> hardRecords = new ArrayList<LevelScore>();
	
	/**
	 * The id and name setters leave this flag untouched.
	 */
	private boolean isModified;
	
	public void setUserId(String id)
	{
		userId = id;
	}
	
	public String getUserId()
	{
		return userId;
	}
	
	public void setUserName(String userName)
	{
		this.userName = userName;
	}
	
	public String getUserName()
	{
		return userName;
	}
	
	public void setComments(String comments)
	{
		this.comments = comments;
		isModified = true;
	}
	
	public String getComments()
	{
		return comments;
	}
	
	public void setModified(boolean value)
	{
		isModified = value;
	}
	
	public boolean isModified()
	{
		return isModified;
	}
	
	/**
	 * Returns false and leaves isModified as it was when the new result does not beat that level's
	 * stored score.
	 */
	public boolean updateScore(int levelIndex, int timeUsed, int ragdollUsed, Mode mode)
	{
		switch (mode)
		{
			case Easy : 
				if (!updateScore(levelIndex, timeUsed, ragdollUsed, easyRecords))
					return false;
				break;
			case Medium : 
				if (!updateScore(levelIndex, timeUsed, ragdollUsed, mediumRecords))
					return false;
				break;
			case Hard : 
				if (!updateScore(levelIndex, timeUsed, ragdollUsed, hardRecords))
					return false;
				break;
		}
		
		isModified = true;
		return true;
	}
	
	private static boolean updateScore(int levelIndex, int timeUsed, int ragdollUsed, ArrayList<LevelScore> records)
	{
		// Pads skipped levels with zero-score entries so that get(levelIndex) is valid. For
		// example, index 3 on an empty list adds four entries. A negative index adds nothing and
		// makes get throw.
		while (levelIndex >= records.size())
			records.add(new LevelScore());
		
		LevelScore levelScore = records.get(levelIndex);
		return levelScore.update(timeUsed, ragdollUsed);
	}
	
	public int getScore(int levelIndex, Mode mode)
	{
		int score = 0;
		switch (mode)
		{
			case Easy : 
				score = getScore(levelIndex, easyRecords);
				break;
			case Medium : 
				score = getScore(levelIndex, mediumRecords);
				break;
			case Hard : 
				score = getScore(levelIndex, hardRecords);
				break;
		}
		return score;
	}
	
	/**
	 * Padding entries score 0 and are not counted. Any kept result scores at least 1 from
	 * calScore, so it always counts as finished.
	 */
	public int getFinishedCount()
	{
		int count = 0;
		for (LevelScore level : easyRecords)
		{
			if (level.getScore() > 0)
				count++;
		}
		for (LevelScore level : mediumRecords)
		{
			if (level.getScore() > 0)
				count++;
		}
		for (LevelScore level : hardRecords)
		{
			if (level.getScore() > 0)
				count++;
		}
		return count;
	}
	
	private static int getScore(int levelIndex, ArrayList<LevelScore> records)
	{
		// A level past the end of the list, never played, reads as 0 instead of throwing.
		return records.size() > levelIndex ? records.get(levelIndex).getScore() : 0;
	}
	
	/**
	 * Sums the best score of every stored level in all three modes, and padding entries add 0.
	 */
	public int getTotalScores()
	{
		int s = 0;
		for (LevelScore level : easyRecords)
			s += level.score;
		
		for (LevelScore level : mediumRecords)
			s += level.score;
		
		for (LevelScore level : hardRecords)
			s += level.score;
		
		return s;
	}

	public enum Mode
	{
		Easy,
		Medium,
		Hard
	}
	
	public static class LevelScore implements Serializable
	{
		private int score;
		private int timeUsed;
		private int ragdollUsed;
		
		public int getTimeUsed()
		{
			return timeUsed;
		}
		
		public int getRagdollUsed()
		{
			return ragdollUsed;
		}
		
		public int getScore()
		{
			return score;
		}
		
		/**
		 * Only a strictly higher score replaces the old one. On a tie the earlier time and ragdoll
		 * count stay.
		 */
		public boolean update(int time, int ragdoll)
		{
			int s = calScore(time, ragdoll);
			if (s > score)
			{
				score = s;
				timeUsed = time;
				ragdollUsed = ragdoll;
				return true;
			}
			return false;
		}
		
		/**
		 * Fewer ragdolls and less time both raise the score. Each ragdoll under 15 is worth 30,
		 * time adds 300 minus the time used (at least 1), and there are bonuses below 100 and 50.
		 * Example: 5 ragdolls and time 40 gives 300 + 260 + 60 + 10 = 630.
		 */
		public static int calScore(int timeUsed, int ragdollUsed)
		{
			int s = Math.max(0, 15 - ragdollUsed) * 30;
			s += Math.max(1, 300 - timeUsed);
			if (timeUsed < 100)
				s += 100 - timeUsed;
			if (timeUsed < 50)
				s += 50 - timeUsed;
			return s;
		}
	}
}
