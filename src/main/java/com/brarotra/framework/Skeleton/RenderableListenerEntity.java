package com.brarotra.framework.Skeleton;

import com.brarotra.framework.entities.EntityManager;
import com.brarotra.framework.math.Vector2;

/**
 * An entity with a position (pixels) and angle (degrees), updated every frame by EntityManager,
 * which gives it its id on construction.
 */
public abstract class RenderableListenerEntity extends RenderableListener
{
	protected final Vector2 position = new Vector2();
	protected float angle;
	private final int id;
	private boolean deleted;

	public RenderableListenerEntity()
	{
		id = EntityManager.getInstance().register(this);
	}

	public int getId()
	{
		return id;
	}

	public float getX()
	{
		return position.X;
	}

	public float getY()
	{
		return position.Y;
	}

	public float getAngle()
	{
		return angle;
	}

	public void setPosition(float x, float y)
	{
		position.set(x, y);
	}

	public void setPosition(Vector2 position)
	{
		setPosition(position.X, position.Y);
	}

	public void setAngle(float angle)
	{
		this.angle = angle;
	}

	public abstract void update(float elapsedTime);

	/**
	 * Hides, unsubscribes, disposes and unregisters the entity. Only the first call does anything.
	 */
	public void delete()
	{
		if (deleted)
			return;
		deleted = true;
		setVisible(false);
		removeListener();
		disposeInternal();
		EntityManager.getInstance().remove(this);
	}

	protected void disposeInternal()
	{
	}
}
