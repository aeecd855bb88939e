/*
 * Base event, whose fixed type picks the EventManager listeners that receive it.
 */
package com.brarotra.framework.events;

public abstract class AbstractEvent
{
	private final EventType type;

	protected AbstractEvent(EventType type)
	{
		this.type = type;
	}

	public EventType getType()
	{
		return type;
	}
}
