/*
 * Listens on EventManager for the mute events and for each type given a sound handler; each event
 * either switches muting or plays that type's sounds, then goes on to the subclass through
 * internalHandleEvent. initiate must run before any sound plays, since Sound.play uses the
 * SoundPool it builds; subclasses load samples in initiateInternal and register handlers with
 * addSoundEventHandler.
 */
package com.brarotra.framework.sounds;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;

import java.util.ArrayList;
import java.util.EnumMap;

/**
 * Plays sounds for events through its handlers; SoundOn and SoundOff switch muting.
 */
public abstract class SoundManagerBase implements EventListener
{
	/**
	 * A sample loaded in the owning manager's SoundPool.
	 */
	public class Sound
	{
		private int soundPoolId;
		private int loop;

		public Sound()
		{
		}

		public void initiate(int soundPoolId, int loop)
		{
			this.soundPoolId = soundPoolId;
			this.loop = loop;
		}

		public void play()
		{
			// Left and right volume 1, priority 1 and rate 1; loop goes to SoundPool as given,
			// where 0 plays once and -1 repeats until stopped.
			soundPool.play(soundPoolId, 1, 1, 1, loop, 1);
		}
	}

	protected SoundPool soundPool;
	private final EnumMap<EventType, ArrayList<DefaultSoundEventHandler>> handlers = new EnumMap<EventType, ArrayList<DefaultSoundEventHandler>>(EventType.class);
	private volatile boolean isMute;

	protected SoundManagerBase()
	{
		EventManager.getInstance().addListener(EventType.SoundOn, this);
		EventManager.getInstance().addListener(EventType.SoundOff, this);
	}

	/**
	 * Creates the SoundPool and runs initiateInternal; later calls do nothing.
	 */
	public void initiate(Context context)
	{
		if (soundPool != null)
			return;

		AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME)
				.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
		// At most four samples sound at the same time.
		soundPool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(attributes).build();
		initiateInternal(context);
	}

	protected abstract void initiateInternal(Context context);

	protected abstract void internalHandleEvent(AbstractEvent e);

	protected void addSoundEventHandler(DefaultSoundEventHandler handler)
	{
		ArrayList<DefaultSoundEventHandler> list = handlers.get(handler.getEventType());
		// Handlers for one type keep the order they were added in, and every one of them plays.
		if (list == null)
			handlers.put(handler.getEventType(), list = new ArrayList<DefaultSoundEventHandler>());
		list.add(handler);
		EventManager.getInstance().addListener(handler.getEventType(), this);
	}

	public void HandleEvent(AbstractEvent e)
	{
		switch (e.getType())
		{
		case SoundOn:
			isMute = false;
			break;
		case SoundOff:
			isMute = true;
			break;
		default:
			ArrayList<DefaultSoundEventHandler> list = handlers.get(e.getType());
			// Muting drops only the sound: internalHandleEvent below still runs for every event,
			// SoundOn and SoundOff included.
			if (!isMute && list != null)
				for (DefaultSoundEventHandler handler : list)
					handler.HandleEvent(e);
			break;
		}

		internalHandleEvent(e);
	}

	public boolean isMute()
	{
		return isMute;
	}
}
