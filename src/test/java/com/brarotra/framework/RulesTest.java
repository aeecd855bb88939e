/*
 * Robolectric tests of framework rules on an 800x480 landscape configuration: queued events and
 * cancellation, ordering of level ids and index mapping, and which physics contacts become
 * collision events. The tests use the shared EventManager and PhysicsManager singletons, and
 * listeners they add stay registered. Each test therefore records into its own list.
 */
package com.brarotra.framework;

import static org.junit.Assert.*;

import com.box2d.b2Body;
import com.brarotra.framework.events.*;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.levels.LevelCategory;
import com.brarotra.framework.physics.PhysicsManager;
import com.brarotra.ragdollblaster.levels.LevelManager;
import com.brarotra.shootu.serializable.ScoreStorage.Mode;

import java.util.ArrayList;
import java.util.List;

import org.jbox2d.common.Vec2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RulesTest
{
	private final EventManager events = EventManager.getInstance();
	private final List<Object> got = new ArrayList<>();

	@Test
	public void eventsWaitAndCancelDropsEarlierOnes()
	{
		// record is added twice for SoundOn, yet the final list holds one SoundOn, so a duplicate
		// registration still delivers once.
		EventListener record = e -> got.add(e.getType());
		events.addListener(EventType.SoundOn, record);
		events.addListener(EventType.SoundOn, record);
		events.addListener(EventType.SoundOff, record);
		// Cancelling mid-batch drops the rest of the batch, not what is posted after it.
		events.addListener(EventType.JointCreated, e ->
		{
			events.cancelAllEvents();
			events.postEvent(EventType.SoundOn);
		});
		// This SoundOn is dropped by the cancel that follows. The batch then holds SoundOff,
		// JointCreated and SoundOff. The first dispatch delivers the first SoundOff, then the
		// JointCreated listener cancels the second SoundOff and posts a SoundOn, which arrives
		// only on the next dispatch.
		events.postEvent(EventType.SoundOn);
		events.cancelAllEvents();
		events.postEvent(EventType.SoundOff);
		events.postEvent(EventType.JointCreated);
		events.postEvent(EventType.SoundOff);
		assertEquals(List.of(), got);
		events.dispatchEvents();
		assertEquals(List.of(EventType.SoundOff), got);
		events.dispatchEvents();
		assertEquals(List.of(EventType.SoundOff, EventType.SoundOn), got);
	}

	public static final class Xml
	{
		/**
		 * With prefix "level" these give 1, 2, 10 in numeric order (level10 after level2), while
		 * levels and mediumlevel1 are left out.
		 */
		public static final int level10 = 10, level2 = 2, level1 = 1, mediumlevel1 = 21, levels = 99;
	}

	@Test
	public void levelOrderAndIndices()
	{
		assertArrayEquals(new int[] {1, 2, 10}, new LevelCategory(Xml.class, "level").getLevelIds());
		assertArrayEquals(new int[] {21}, new LevelCategory(Xml.class, "mediumlevel").getLevelIds());
		LevelManager levels = LevelManager.getInstance();
		levels.initiate();
		Mode[] modes = {Mode.Easy, Mode.Medium, Mode.Hard};
		for (int i = 0; i < 3; i++)
		{
			// Level 0 of each mode maps to the mode's own index, and that index maps back to the
			// mode and to category level 0.
			assertEquals(i, levels.getLevelIndex(modes[i], 0));
			assertEquals(modes[i], levels.getCategoryMode(i));
			assertEquals(0, levels.toCategoryLevelIndex(i));
		}
	}

	/** Balls id-1 (flagged) and id+1 (flagged if both) meet head on. */
	private List<Object> collide(int id, boolean both)
	{
		for (int side = -1; side <= 1; side += 2)
		{
			// The balls start 80 pixels apart and move towards each other at speed 10, at height
			// id*10. Each call therefore uses its own row, away from balls left by earlier calls.
			b2Body ball = PhysicsManager.getInstance().createBody(400 + side * 40, id * 10, 0, id + side);
			PhysicsManager.getInstance().createCircle(ball, 10, 1, 0, 0);
			ball.getBody().setLinearVelocity(new Vec2(-side * 10, 0));
			ball.SetCollisionCallback(side < 0 || both);
		}
		got.clear();
		// Thirty steps of 1/60 s, half a second in all, with a dispatch after each step so
		// reported collisions reach the list.
		for (int i = 0; i < 30; i++)
		{
			PhysicsManager.getInstance().update(1 / 60f);
			events.dispatchEvents();
		}
		return got;
	}

	@Test
	public void onlyFlaggedHardContactsAreReported()
	{
		GraphicsManager.getInstance().setScreenSize(800, 480);
		events.addListener(EventType.Collide, got::add);
		// At threshold 1000 even two flagged balls report nothing. At 0.01, one flagged ball
		// reports nothing either. A contact is reported once, and only when both bodies are
		// flagged and the impact is hard enough.
		PhysicsManager.getInstance().setCollisionImpulseThreshold(1000);
		assertEquals(List.of(), collide(10, true));
		PhysicsManager.getInstance().setCollisionImpulseThreshold(0.01f);
		assertEquals(List.of(), collide(20, false));
		CollisionEvent hit = (CollisionEvent) collide(30, true).get(0);
		assertEquals(1, got.size());
		// tryGetOtherId gives the other body's id from either side, and -100 for an id that is not
		// in the contact.
		assertEquals(31, hit.tryGetOtherId(29));
		assertEquals(29, hit.tryGetOtherId(31));
		assertEquals(-100, hit.tryGetOtherId(19));
	}
}
