/*
 * Plays the game through Host actions such as frames, taps, drags, keys, clicks and selects, and
 * checks the status line each action returns, along with views, entities and singletons read
 * directly. Helpers load a level by posting a LoadLevelEvent, win level 1 with a fixed drag, fail
 * a level by moving its star, and collect entities by scanning ids. Singletons keep their state
 * between test methods, so start resets the game mode, the event queue and the record before each
 * test. The KeptScoreFile rule moves an earlier score file aside, because wins write scores.
 */
package com.brarotra.ragdollblaster;

import static org.junit.Assert.*;

import android.view.*;
import android.widget.TextView;

import com.brarotra.framework.entities.EntityManager;
import com.brarotra.framework.events.*;
import com.brarotra.host.Host;
import com.brarotra.ragdollblaster.entities.*;
import com.brarotra.ragdollblaster.entities.ragdoll.Ragdoll;
import com.brarotra.ragdollblaster.game.GameManager;
import com.brarotra.ragdollblaster.manipulation.ShootManipulator;
import com.brarotra.ragdollblaster.score.KeptScoreFile;
import com.brarotra.ragdollblaster.score.ScoreManager;
import com.brarotra.ragdollblaster.sound.SoundManager;
import com.brarotra.record.Record;
import com.brarotra.shootu.serializable.ScoreStorage;
import com.brarotra.shootu1.MainActivity;
import com.game.sgnjc.R;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class PlayTest
{
	@Rule
	public final KeptScoreFile keptScoreFile = new KeptScoreFile();
	private Host host;

	@Before
	public void start() throws Exception
	{
		// Singletons outlive a test method: each starts from the main menu with a new record.
		GameManager.getInstance().setMode(GameManager.Mode.MainMenu);
		// Drops events that a previous test left queued, so they cannot fire in this one.
		EventManager.getInstance().cancelAllEvents();
		// No level won yet, so winning level 1 raises this to 1, as
		// winShowsTheScoreAndItsButtonsWork expects; levelsBuildItemsAndADragAimsAndFires later
		// sets the bombs to zero.
		Record.getInstance().canPlayLevel = 0;
		Record.getInstance().bombCount = 5;
		host = new Host();
		// Lets the main menu settle before any test acts.
		act("frames 120");
	}

	private String act(String action) throws Exception
	{
		return host.act(action);
	}

	private String load(int level) throws Exception
	{
		// Index 0 is the level shown as "level=1/3"; the 120 frames let the load finish before the
		// caller looks.
		EventManager.getInstance().postEvent(new LoadLevelEvent(level));
		return act("frames 120");
	}

	private void is(String line, String... parts)
	{
		// The whole line is the failure message, so a failed part shows the full status.
		for (String part : parts)
			assertTrue(line, line.contains(part));
	}

	private void winLevel1() throws Exception
	{
		// On level 1, this single drag fires a shot that wins within 60 frames.
		act("drag 300 300 360 288");
		is(act("frames 60"), "LevelFinished", "views=gameover_view");
	}

	private void loseStar() throws Exception
	{
		// Moving the first star to (400, 700) fails the level within five frames.
		entities(Star.class).get(0).setPosition(400, 700);
		is(act("frames 5"), "LevelFailed", "views=failure_view");
	}

	private static <T> List<T> entities(Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		// Looks up ids 1 to 99998 in order and keeps those of the wanted type, so the list is in
		// id order.
		for (int id = 1; id < 99999; id++)
		{
			Object e = EntityManager.getInstance().getEntityFromID(id);
			if (type.isInstance(e))
				found.add(type.cast(e));
		}
		return found;
	}

	/** The highlight's centre is over the selected tile's, within a few pixels. */
	private static void assertOver(View highlight, View tile)
	{
		View gallery = (View) tile.getParent();
		// The tile's position is relative to its gallery, so the gallery's offset is added; the
		// centres may differ by up to 3 pixels.
		assertEquals(gallery.getLeft() + tile.getLeft() + tile.getWidth() / 2f, highlight.getLeft() + highlight.getWidth() / 2f, 3);
		assertEquals(gallery.getTop() + tile.getTop() + tile.getHeight() / 2f, highlight.getTop() + highlight.getHeight() / 2f, 3);
	}

	private static String text(View parent, int id)
	{
		// Concatenating with "" turns the CharSequence into a String for assertEquals.
		return "" + ((TextView) parent.findViewById(id)).getText();
	}

	@Test
	public void playFiresAtTheButtonThenOpensTheSelector() throws Exception
	{
		// The Play tap fires a shot; the loop then steps one frame at a time, for up to 99 frames,
		// until the collision event shows.
		is(act("tap 400 240"), "shots=1");
		String line = "";
		for (int i = 0; i < 99 && !line.contains("BallCollide"); i++)
			line = act("frames 1");
		// The main activity stays on top for 50 frames after the collision, and within 20 more the
		// selector opens.
		is(act("frames 50"), "top=MainActivity");
		is(act("frames 20"), "top=LevelSelectorActivity");
		// Back gives a main menu whose Play button fires again.
		is(act("key back"), "top=MainActivity mode=MainMenu");
		// The returned menu has reset its shot count to 0.
		is(act("frames 1"), "shots=0", "events=MainMenu");
		is(act("tap 400 240"), "shots=1");
		is(act("frames 200"), "top=LevelSelectorActivity");
	}

	@Test
	public void selectorHighlightsAndLoadsLevels() throws Exception
	{
		// Winning level 1 first makes the selector open on level 2.
		load(0);
		winLevel1();
		act("click quit_button");
		act("tap 400 240");
		act("frames 100");
		int[] galleries = {R.id.easyLevelGallery, R.id.mediumLevelGallery, R.id.hardLevelGallery};
		View[] items = new View[3];
		for (int i = 0; i < 3; i++)
			assertEquals("" + (i + 1), text(items[i] = ((ViewGroup) host.top().findViewById(galleries[i])).getChildAt(0), R.id.textimage_text));
		View highlight = host.top().findViewById(R.id.selected_item);
		// Level 1 won: it starts at level 2, the medium row (centre at 0.48 of the height).
		assertEquals(0.48f, (highlight.getTop() + highlight.getHeight() / 2f) / 480, 0.01f);
		assertOver(highlight, items[1]);
		act("select easyLevelGallery 0");
		assertEquals(0.2f, (highlight.getTop() + highlight.getHeight() / 2f) / 480, 0.01f);
		// Once selected, the easy item swaps its number for a label, and its second text shows the
		// stored easy score of level index 0.
		assertEquals("分数", text(items[0], R.id.textimage_text));
		assertEquals("" + ScoreManager.getInstance().getScore(0, ScoreStorage.Mode.Easy), text(items[0], R.id.textimage_text2));
		act("select hardLevelGallery 0");
		assertOver(highlight, items[2]);
		act("select mediumLevelGallery 0");
		assertOver(highlight, items[1]);
		// After the selection moves away, the medium item shows its number again.
		assertEquals("1", text(items[0], R.id.textimage_text));
		is(act("click selected_item"), "top=MainActivity mode=Playing level=2/3", "LoadLevel");
		// Opened after level 1 is played again but not won, it starts on that level's shown item,
		// with its score.
		load(0);
		act("key menu");
		act("click quit_button");
		act("tap 400 240");
		act("frames 100");
		View first = ((ViewGroup) host.top().findViewById(R.id.easyLevelGallery)).getChildAt(0);
		assertEquals("分数", text(first, R.id.textimage_text));
		assertOver(host.top().findViewById(R.id.selected_item), first);
	}

	@Test
	public void levelsBuildItemsAndADragAimsAndFires() throws Exception
	{
		load(1);
		// Level index 1 must build at least one entity of each of these kinds.
		for (Class<?> kind : new Class<?>[] {Cannon.class, Ragdoll.class, Star.class, Brick.class, Triangle.class, Circle.class, StraightSpring.class})
			assertFalse(kind.getSimpleName(), entities(kind).isEmpty());
		load(2);
		// Level index 2 has one fixed bridge and three revolute joints, all of them joined.
		assertEquals(1, entities(FixedBridge.class).size());
		assertEquals(3, entities(AutoRevoluteJoint.class).size());
		for (AutoRevoluteJoint joint : entities(AutoRevoluteJoint.class))
			assertTrue(joint.isJointed());

		load(0);
		Cannon cannon = ShootManipulator.getInstance().cannon;
		var joint = cannon.getJointPos();
		// One drag fires once; 14 ragdolls are left to fire.
		is(act("drag 200 300 600 20"), "shots=1 ragdolls=14");
		var angle = Cannon.class.getDeclaredField("shootAngle");
		angle.setAccessible(true);
		// shootAngle is private and read by reflection; it must match, within 0.5 degrees, the
		// atan2 angle from the cannon's joint to the drag's end (600, 20).
		assertEquals(Math.toDegrees(Math.atan2(20 - joint.Y, 600 - joint.X)), (Float) angle.get(cannon), 0.5);
		act("frames 15");
		// Fifteen frames after the shot, the ragdoll still flying is the one just fired.
		Ragdoll flying = entities(Ragdoll.class).stream().filter(r -> r.getStatus() == Ragdoll.Status.Flying).findAny().get();
		// Over the star and off the right edge: parked.
		is(act("frames 90"), "mode=Playing", "views=none");
		assertEquals(Ragdoll.Status.StandTo, flying.getStatus());

		// With no bombs a ragdoll is parked ten seconds after its fire, though its flight before
		// (four shots ago: the cannon cycles four ragdolls) left the screen on the way.
		Record.getInstance().bombCount = 0;
		Record.getInstance().write();
		// Fires straight up, from (300, 300) to (300, 0).
		act("drag 300 300 300 0");
		act("frames 15");
		Ragdoll again = entities(Ragdoll.class).stream().filter(r -> r.getStatus() == Ragdoll.Status.Flying).findAny().get();
		act("frames 150");
		for (int i = 0; i < 3; i++)
			act("drag 200 300 600 20");
		act("drag 300 300 100 300");
		// One earlier shot, one upward, three to the right and one to the left make 6 shots.
		is(act("frames 540"), "shots=6");
		// After the 15, 150 and 540 frames stepped since its shot it is still flying; 90 frames
		// later it is parked.
		assertEquals(Ragdoll.Status.Flying, again.getStatus());
		act("frames 90");
		assertEquals(Ragdoll.Status.StandTo, again.getStatus());
	}

	@Test
	public void winShowsTheScoreAndItsButtonsWork() throws Exception
	{
		// Wall-clock start, because the score depends on the seconds the level took.
		long begin = System.currentTimeMillis();
		load(0);
		winLevel1();
		String record = text(MainActivity.getInstance().getWindow().getDecorView(), R.id.record_text);
		boolean scored = false;
		// Every whole second from 0 to the elapsed time is tried with calScore(t, 1), and any
		// match passes.
		for (int t = 0; t <= (System.currentTimeMillis() - begin) / 1000; t++)
			scored |= record.equals("分数 " + ScoreStorage.LevelScore.calScore(t, 1));
		assertTrue(record, scored);
		// The new-record text is visible exactly when the score manager reports a new record.
		assertEquals(ScoreManager.getInstance().isMadeNewRecord(), MainActivity.getInstance().findViewById(R.id.con_text).isShown());
		assertEquals(1, Record.getInstance().canPlayLevel);

		// Restart replays level 1 with the shot count back at 0.
		is(act("click restart_button"), "mode=Playing level=1/3 shots=0", "views=none");
		act("frames 120");
		winLevel1();
		is(act("click nextlevel_button"), "mode=Playing level=2/3");
		load(0);
		winLevel1();
		is(act("click quit_button"), "mode=MainMenu", "views=none");
		// Quitting clears the level's entities, so no star is left.
		assertTrue(entities(Star.class).isEmpty());

		load(2);
		// LevelUp on level 3/3 wraps around to level 1/3.
		EventManager.getInstance().postEvent(EventType.LevelUp);
		is(act("frames 1"), "level=1/3");
	}

	@Test
	public void loseShowsTheFailureViewAndItsButtonsWork() throws Exception
	{
		load(0);
		String line = "";
		for (int i = 0; i < 15; i++)
			line = act("drag 200 300 600 20");
		// Fifteen shots use up all of level 1's ragdolls.
		is(line, "shots=15 ragdolls=0");
		// Steps 10 frames at a time, up to 600 frames, until the failure view shows.
		for (int i = 0; i < 60 && !line.contains("failure_view"); i++)
			line = act("frames 10");
		is(line, "LevelFailed", "views=failure_view");
		// The failure view's restart and quit buttons have the ids restart_b and quit_b.
		is(act("click restart_b"), "mode=Playing level=1/3", "views=none");
		loseStar();
		is(act("click skip_button"), "mode=Playing level=2/3");
		loseStar();
		is(act("click quit_b"), "mode=MainMenu", "views=none");
	}

	@Test
	public void inGameMenuPausesAndItsButtonsWork() throws Exception
	{
		load(0);
		is(act("key menu"), "mode=Paused", "views=ingamemenu_view");
		// While paused, a drag fires nothing.
		is(act("drag 100 300 160 288"), "shots=0");
		is(act("key menu"), "mode=Playing", "views=none");
		// A tap at (32, 381) opens the in-game menu, and a second tap closes it.
		is(act("tap 32 381"), "views=ingamemenu_view");
		is(act("tap 32 381"), "views=none");

		act("key menu");
		is(act("click soundoff_button"), "views=none");
		assertTrue(SoundManager.getInstance().isMute());
		act("key menu");
		// While muted, the menu hides the sound-off button, so only sound on can be clicked.
		assertFalse(MainActivity.getInstance().findViewById(R.id.soundoff_button).isShown());
		act("click soundon_button");
		assertFalse(SoundManager.getInstance().isMute());

		act("key menu");
		is(act("click restart_button"), "mode=Playing level=1/3", "Restart");
		act("key menu");
		is(act("click skip_button"), "mode=Playing level=2/3");
		act("key menu");
		is(act("click quit_button"), "mode=MainMenu");
	}
}
