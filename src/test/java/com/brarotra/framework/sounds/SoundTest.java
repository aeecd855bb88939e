/*
 * Drives the game through Host to start the first easy level and reads the Robolectric shadow of
 * the sound manager's SoundPool to see which sound resources were played. Sound is switched off in
 * the in-game menu, the played history is cleared, and a shot, a win and a restart must then play
 * nothing. After sound is switched back on, the next shot and win must play their sounds again.
 */
package com.brarotra.framework.sounds;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.brarotra.host.Host;
import com.brarotra.ragdollblaster.score.KeptScoreFile;
import com.brarotra.ragdollblaster.sound.SoundManager;
import com.game.sgnjc.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SoundTest
{
	/** The wins store their score on the SD card. */
	@Rule
	public final KeptScoreFile keptScoreFile = new KeptScoreFile();

	/** Level start, shot and win play their sounds; the in-game menu's sound off mutes them all, sound on brings them back. */
	@Test
	public void gameSoundsAndMuting() throws Exception
	{
		Host host = new Host();
		// The shadow keeps a history of played resources, which wasResourcePlayed reads and
		// clearPlayed empties.
		ShadowSoundPool pool = shadowOf(SoundManager.getInstance().soundPool);
		// Waits out the menu, taps Play at the centre of the 800x480 screen, then picks and
		// confirms the first easy level.
		for (String action : new String[] {"frames 120", "tap 400 240", "frames 120", "select easyLevelGallery 0", "click selected_item", "frames 120"})
			host.act(action);
		assertTrue(pool.wasResourcePlayed(R.raw.levelstart));
		host.act("key menu");
		host.act("click soundoff_button");
		// Cleared after muting, so the level-start sound played before it cannot count against the
		// muted check below.
		pool.clearPlayed();
		host.act("drag 300 300 360 288");
		String won = host.act("frames 200");
		assertTrue(won, won.contains("LevelFinished"));
		host.act("click restart_button");
		host.act("frames 120");
		// The shot, the win and the restart's level start all happened while muted.
		assertFalse(pool.wasResourcePlayed(R.raw.shoot) || pool.wasResourcePlayed(R.raw.win) || pool.wasResourcePlayed(R.raw.levelstart));
		host.act("key menu");
		host.act("click soundon_button");
		host.act("drag 300 300 360 288");
		host.act("frames 200");
		assertTrue(pool.wasResourcePlayed(R.raw.shoot));
		assertTrue(pool.wasResourcePlayed(R.raw.win));
	}
}
