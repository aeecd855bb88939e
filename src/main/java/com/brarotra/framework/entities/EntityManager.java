package com.brarotra.framework.entities;

import com.brarotra.framework.Skeleton.RenderableListenerEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Keeps the live entities by id, in creation order, and updates them every frame.
 */
public final class EntityManager
{
	private static final EntityManager instance = new EntityManager();

	private final LinkedHashMap<Integer, RenderableListenerEntity> entities = new LinkedHashMap<Integer, RenderableListenerEntity>();
	private int nextId = 1;

	private EntityManager()
	{
	}

	public static EntityManager getInstance()
	{
		return instance;
	}

	/**
	 * Called from the entity's constructor, so the entity is not fully built yet.
	 */
	public synchronized int register(RenderableListenerEntity entity)
	{
		int id = nextId++;
		entities.put(id, entity);
		return id;
	}

	public synchronized void remove(RenderableListenerEntity entity)
	{
		entities.remove(entity.getId());
	}

	public synchronized RenderableListenerEntity getEntityFromID(int id)
	{
		return entities.get(id);
	}

	/**
	 * Runs over a copy, since updates create and delete entities.
	 */
	public synchronized void update(float elapsedTime)
	{
		for (RenderableListenerEntity entity : new ArrayList<RenderableListenerEntity>(entities.values()))
			entity.update(elapsedTime);
	}

	public synchronized void clear()
	{
		for (RenderableListenerEntity entity : new ArrayList<RenderableListenerEntity>(entities.values()))
			entity.delete();
	}
}
