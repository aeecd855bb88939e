package com.brarotra.framework.events;

/**
 * Two entities whose bodies collided harder than the physics threshold.
 */
public class CollisionEvent extends AbstractEvent
{
	private final int idA;
	private final int idB;

	public CollisionEvent(int idA, int idB)
	{
		super(EventType.Collide);
		this.idA = idA;
		this.idB = idB;
	}

	/**
	 * The id of the other entity, or -100 if entityId is neither of the two.
	 */
	public int tryGetOtherId(int entityId)
	{
		if (entityId == idA)
			return idB;
		if (entityId == idB)
			return idA;
		return -100;
	}
}
