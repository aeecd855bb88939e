/*
 * An event of the given type that names one entity by its EntityManager id.
 */
package com.brarotra.framework.events;

public class EntityEvent extends AbstractEvent
{
	private final int entityId;

	public EntityEvent(EventType type, int entityId)
	{
		super(type);
		this.entityId = entityId;
	}

	public int getEntityId()
	{
		return entityId;
	}
}
