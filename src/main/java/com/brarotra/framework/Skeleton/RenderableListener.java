package com.brarotra.framework.Skeleton;

import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;

import java.util.ArrayList;

/**
 * A renderable that listens for the event types it lists. Listing a type does not subscribe;
 * addListener does.
 */
public abstract class RenderableListener extends AbstractRenderable implements EventListener
{
	private final ArrayList<EventType> eventTypes = new ArrayList<EventType>();

	protected void addEventType(EventType type)
	{
		if (!eventTypes.contains(type))
			eventTypes.add(type);
	}

	/**
	 * Subscribes to every listed type; EventManager ignores repeated subscriptions.
	 */
	protected void addListener()
	{
		for (EventType type : eventTypes)
			EventManager.getInstance().addListener(type, this);
	}

	protected void removeListener()
	{
		EventManager.getInstance().removeListener(this);
	}
}
