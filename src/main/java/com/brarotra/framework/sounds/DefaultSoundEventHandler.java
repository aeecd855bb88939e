/*
 * Pairs an event type with a Sound; SoundManagerBase files it under that type and calls
 * HandleEvent only while unmuted, and it plays the sound whatever the event holds.
 */
package com.brarotra.framework.sounds;

import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventType;

/**
 * Plays one sound for events of one type.
 */
public class DefaultSoundEventHandler implements EventListener
{
	private final EventType eventType;
	private final SoundManagerBase.Sound sound;

	public DefaultSoundEventHandler(EventType eventType, SoundManagerBase.Sound sound)
	{
		this.eventType = eventType;
		this.sound = sound;
	}

	public EventType getEventType()
	{
		return eventType;
	}

	public void HandleEvent(AbstractEvent e)
	{
		sound.play();
	}
}
