package com.brarotra.framework.events;

import java.util.ArrayList;
import java.util.EnumMap;

/**
 * Queues events from any thread and delivers them on the game thread in dispatchEvents.
 */
public final class EventManager
{
	private static final EventManager instance = new EventManager();

	public static EventManager getInstance()
	{
		return instance;
	}

	private static final class PlainEvent extends AbstractEvent
	{
		PlainEvent(EventType type)
		{
			super(type);
		}
	}

	private final EnumMap<EventType, ArrayList<EventListener>> listeners = new EnumMap<EventType, ArrayList<EventListener>>(EventType.class);
	private ArrayList<AbstractEvent> queue = new ArrayList<AbstractEvent>();
	// Bumped by cancelAllEvents, so a batch being dispatched stops.
	private int generation;

	private EventManager()
	{
	}

	public synchronized void addListener(EventType type, EventListener l)
	{
		ArrayList<EventListener> list = listeners.get(type);
		if (list == null)
			listeners.put(type, list = new ArrayList<EventListener>());
		if (!list.contains(l))
			list.add(l);
	}

	public synchronized void removeListener(EventType type, EventListener l)
	{
		ArrayList<EventListener> list = listeners.get(type);
		if (list != null)
			list.remove(l);
	}

	public synchronized void removeListener(EventListener l)
	{
		for (ArrayList<EventListener> list : listeners.values())
			list.remove(l);
	}

	public void postEvent(EventType type)
	{
		postEvent(new PlainEvent(type));
	}

	public synchronized void postEvent(AbstractEvent e)
	{
		queue.add(e);
	}

	/**
	 * Drops every queued event, also the rest of the batch being dispatched; later posts stay.
	 */
	public synchronized void cancelAllEvents()
	{
		queue.clear();
		generation++;
	}

	/**
	 * Delivers the events queued so far; events posted meanwhile wait for the next call.
	 */
	public void dispatchEvents()
	{
		ArrayList<AbstractEvent> batch;
		int batchGeneration;
		synchronized (this)
		{
			batch = queue;
			queue = new ArrayList<AbstractEvent>();
			batchGeneration = generation;
		}

		for (AbstractEvent e : batch)
		{
			EventListener[] targets;
			synchronized (this)
			{
				if (batchGeneration != generation)
					return;
				ArrayList<EventListener> list = listeners.get(e.getType());
				if (list == null)
					continue;
				targets = list.toArray(new EventListener[list.size()]);
			}

			for (EventListener l : targets)
				l.HandleEvent(e);
		}
	}
}
