/*
 * A SingleTap event that carries the x and y of the tap as floats.
 */
package com.brarotra.framework.events;

public class TapEvent extends AbstractEvent
{
	private final float x;
	private final float y;

	public TapEvent(float x, float y)
	{
		super(EventType.SingleTap);
		this.x = x;
		this.y = y;
	}

	public float getX()
	{
		return x;
	}

	public float getY()
	{
		return y;
	}
}
