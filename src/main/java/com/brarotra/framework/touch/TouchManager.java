/*
 * UI-thread callers queue touches and key codes under the object's lock; flush swaps out the
 * queued touches and copies the keys, then, outside the lock, gives each touch to every touch
 * processor in arrival order and all keys in one call per key processor, while tracking the last
 * DOWN to detect taps.
 */
package com.brarotra.framework.touch;

import android.view.MotionEvent;

import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.TapEvent;
import com.brarotra.framework.graphics.GraphicsManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Buffers touches and keys from the UI thread and hands them to the processors on the game thread
 * in flush.
 */
public final class TouchManager
{
	public interface TouchProcessor
	{
		void touchAction(int x, int y, int action);
	}

	public interface KeyProcessor
	{
		void flushKeys(int[] keys, int keyCount);
	}

	private static final TouchManager instance = new TouchManager();

	public static TouchManager getInstace()
	{
		return instance;
	}

	private final ArrayList<TouchProcessor> touchProcessors = new ArrayList<TouchProcessor>();
	private final ArrayList<KeyProcessor> keyProcessors = new ArrayList<KeyProcessor>();
	// x, y, action per touch
	private ArrayList<int[]> touches = new ArrayList<int[]>();
	/**
	 * Holds at most eight key codes between flushes; addKey does not grow the array.
	 */
	private int[] keys = new int[8];
	private int keyCount;
	private int downX;
	private int downY;

	private TouchManager()
	{
	}

	public synchronized void add(KeyProcessor p)
	{
		if (!keyProcessors.contains(p))
			keyProcessors.add(p);
	}

	public synchronized void add(TouchProcessor p)
	{
		if (!touchProcessors.contains(p))
			touchProcessors.add(p);
	}

	public synchronized void remove(TouchProcessor p)
	{
		touchProcessors.remove(p);
	}

	public synchronized void addTouch(int x, int y, int action)
	{
		touches.add(new int[] { x, y, action });
	}

	public synchronized void addKey(int keyCode)
	{
		keys[keyCount++] = keyCode;
	}

	/**
	 * Game thread, once a frame. An UP within 3% of width plus height of its DOWN also posts a
	 * TapEvent.
	 */
	public void flush()
	{
		ArrayList<int[]> batch;
		int[] batchKeys;
		TouchProcessor[] tps;
		KeyProcessor[] kps;
		synchronized (this)
		{
			batch = touches;
			// A fresh list replaces the old one, so addTouch can run during delivery without
			// changing the batch.
			touches = new ArrayList<int[]>();
			batchKeys = Arrays.copyOf(keys, keyCount);
			keyCount = 0;
			// The copies let processors add or remove processors during delivery without altering
			// the arrays being looped over.
			tps = touchProcessors.toArray(new TouchProcessor[touchProcessors.size()]);
			kps = keyProcessors.toArray(new KeyProcessor[keyProcessors.size()]);
		}

		for (int[] t : batch)
		{
			for (TouchProcessor p : tps)
				p.touchAction(t[0], t[1], t[2]);

			if (t[2] == MotionEvent.ACTION_DOWN)
			{
				// Kept in fields, so a DOWN and its UP in different flushes still pair up; before
				// any DOWN the start is 0, 0.
				downX = t[0];
				downY = t[1];
			}
			else if (t[2] == MotionEvent.ACTION_UP
					&& Math.hypot(t[0] - downX, t[1] - downY) < 0.03f * GraphicsManager.screenWidthPlusHeight())
			{
				// The limit is 0.03 times width plus height: on 1080 by 1920 that is 90 pixels, so
				// an UP 60 pixels from its DOWN posts a tap.
				EventManager.getInstance().postEvent(new TapEvent(t[0], t[1]));
			}
		}

		if (batchKeys.length > 0)
			for (KeyProcessor p : kps)
				p.flushKeys(batchKeys, batchKeys.length);
	}
}
