/*
 * Checks where scores and the Record are kept across starts. A won first level leaves a score in
 * the SD card file that reload reads back and the selector shows, and a new Record reads back the
 * unlocked level, its pay flags, bombs and last level. load prefers the SD file when storage is
 * mounted and the file reads, then the app file, then a new storage. reload clears ScoreManager's
 * private isLoaded flag by reflection so that load runs again, as at a new start.
 */
package com.brarotra.ragdollblaster.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.widget.Gallery;
import android.widget.TextView;

import com.brarotra.host.Host;
import com.brarotra.record.Record;
import com.brarotra.shootu.serializable.ScoreStorage;
import com.brarotra.shootu.serializable.ScoreStorage.Mode;
import com.game.sgnjc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ScoreTest
{
	private static final File SD_FILE = new File(ShootUSDUtility.Score_Name);
	private final ScoreManager scores = ScoreManager.getInstance();

	@Rule
	public final KeptScoreFile keptScoreFile = new KeptScoreFile();

	/** A won level's score is loaded again at the next start and shown by the level selector; Record keeps the unlocked level. */
	@Test
	public void wonScoreIsKept() throws Exception
	{
		Host host = new Host();
		// Opens the selector, starts the first easy level and wins it with the single drag.
		for (String action : new String[] {"frames 120", "tap 400 240", "frames 120", "select easyLevelGallery 0", "click selected_item", "frames 120", "drag 300 300 360 288", "frames 200"})
			host.act(action);
		int score = scores.getScore(0, Mode.Easy);
		assertTrue(score > 0);
		// The win wrote the score to the SD card file.
		assertTrue(SD_FILE.exists());
		reload(host.top());
		assertEquals(score, scores.getScore(0, Mode.Easy));
		// A new Record read from storage sees level 1 unlocked.
		Record record = new Record();
		record.read();
		assertEquals(1, record.canPlayLevel);

		// Quits to the menu and opens the selector again, with the first easy item selected.
		host.act("click quit_button");
		host.act("tap 400 240");
		host.act("frames 120");
		host.act("select easyLevelGallery 0");
		Gallery gallery = (Gallery) host.top().findViewById(R.id.easyLevelGallery);
		assertEquals(score + "", ((TextView) gallery.getSelectedView().findViewById(R.id.textimage_text2)).getText().toString());
	}

	/** Record keeps its pay flags and bombs in its app file; the selector opens at the level last played. */
	@Test
	public void recordAndLastLevelAreKept() throws Exception
	{
		Host host = new Host();
		Record kept = Record.getInstance();
		// Written by the shared instance, then read into a new one.
		kept.havePay20 = kept.havePay50 = true;
		kept.bombCount = 2;
		kept.write();
		Record record = new Record();
		record.read();
		assertEquals("true true 2", record.havePay20 + " " + record.havePay50 + " " + record.bombCount);

		// Plays the medium level, quits from the in-game menu and opens the selector again;
		// confirming the highlighted item loads level 2/3 once more.
		for (String action : new String[] {"frames 120", "tap 400 240", "frames 120", "select mediumLevelGallery 0", "click selected_item", "frames 120", "key menu", "click quit_button", "tap 400 240", "frames 120"})
			host.act(action);
		assertTrue(host.act("click selected_item").contains("level=2/3"));
		host.act("key menu");
		host.act("click quit_button");
	}

	/** load: the SD card's file when mounted and readable, else the app file, else a new storage. */
	@Test
	public void loadFallsBack() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		ScoreStorage onCard = new ScoreStorage();
		onCard.setUserName("card");
		// The SD card holds a storage named "card" and the app file one named "app", so the loaded
		// user name tells which file was read.
		ShootUSDUtility.storeScores(onCard);
		ScoreStorage inApp = new ScoreStorage();
		inApp.setUserName("app");
		try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput("ScoreFile", Context.MODE_PRIVATE)))
		{
			out.writeObject(inApp);
		}

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		reload(context);
		assertEquals("card", scores.getUserName());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		reload(context);
		assertEquals("app", scores.getUserName());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try (FileOutputStream out = new FileOutputStream(SD_FILE))
		{
			// An SD file that cannot be read as a storage falls back to the app file.
			out.write("broken".getBytes());
		}
		reload(context);
		assertEquals("app", scores.getUserName());
		context.deleteFile("ScoreFile");
		reload(context);
		// With the app file deleted too, load makes a new storage with no user name.
		assertNull(scores.getUserName());
	}

	/** load as at a new start (it loads once per process). */
	private void reload(Context context) throws Exception
	{
		Field loaded = ScoreManager.class.getDeclaredField("isLoaded");
		loaded.setAccessible(true);
		// Clearing isLoaded makes load read the files again.
		loaded.setBoolean(scores, false);
		scores.load(context);
	}
}
