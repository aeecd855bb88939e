package com.brarotra.ragdollblaster.score;

import java.io.File;

import org.junit.rules.ExternalResource;

/**
 * Moves the score file that an earlier start left on the SD card aside for a test, removes what
 * the test wrote there, and puts the old file back.
 */
public class KeptScoreFile extends ExternalResource
{
	private static final File FILE = new File(ShootUSDUtility.Score_Name);
	private static final File KEPT = new File(ShootUSDUtility.Score_Name + ".kept");

	@Override
	protected void before()
	{
		FILE.renameTo(KEPT);
	}

	@Override
	protected void after()
	{
		FILE.delete();
		if (!KEPT.renameTo(FILE))
			for (File dir = FILE.getParentFile(); dir.getName().startsWith("."); dir = dir.getParentFile())
				dir.delete();
	}
}
