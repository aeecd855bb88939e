/*
 * Singleton that loads four game sounds into the inherited soundPool and ties each one to a game
 * event through DefaultSoundEventHandler. Playback then happens in response to posted Shoot,
 * GameBegin, LevelFinished and Restart events rather than through direct calls.
 */
package com.brarotra.ragdollblaster.sound;

import android.content.Context;

import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.sounds.DefaultSoundEventHandler;
import com.brarotra.framework.sounds.SoundManagerBase;
import com.game.sgnjc.R;

public class SoundManager extends SoundManagerBase
{
	public static SoundManager getInstance()
	{
		return instance;
	}
	
	private final static SoundManager instance = new SoundManager();
	
	private Sound shoot = new Sound();
	private Sound reset = new Sound();
	private Sound levelStart = new Sound();
	private Sound win = new Sound();
	
	@Override
	protected void initiateInternal(Context context)
	{
		loadSoundFromContext(context);
		registSounds();
	}
	
	private SoundManager()
	{
		
	}
	
	private void registSounds()
	{
		addSoundEventHandler(new DefaultSoundEventHandler(EventType.Shoot, shoot));
		addSoundEventHandler(new DefaultSoundEventHandler(EventType.GameBegin, levelStart));
		addSoundEventHandler(new DefaultSoundEventHandler(EventType.LevelFinished, win));
		addSoundEventHandler(new DefaultSoundEventHandler(EventType.Restart, reset));
	}
	
	@Override
	protected void internalHandleEvent(AbstractEvent e)
	{
		
	}
	
	private void loadSoundFromContext(Context context)
	{
		// soundPool.load returns the ID that is later used to play the sound; its last argument is
		// the load priority.
		shoot.initiate(soundPool.load(context, R.raw.shoot, 1), 0);
		reset.initiate(soundPool.load(context, R.raw.reset, 1), 0);
		levelStart.initiate(soundPool.load(context, R.raw.levelstart, 1), 0);
		win.initiate(soundPool.load(context, R.raw.win, 1), 0);
	}
}
