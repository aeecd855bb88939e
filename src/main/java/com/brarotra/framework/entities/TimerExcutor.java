package com.brarotra.framework.entities;

import com.brarotra.framework.Skeleton.RenderableListenerEntity;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.utilities.Excute;

import javax.microedition.khronos.opengles.GL10;

/**
 * An invisible entity that runs its Excute once, after the given seconds of updates, and then
 * deletes itself.
 */
public class TimerExcutor extends RenderableListenerEntity
{
	private float delay;
	private final Excute excute;

	public TimerExcutor(float delay, Excute excute)
	{
		this.delay = delay;
		this.excute = excute;
	}

	@Override
	public void update(float elapsedTime)
	{
		delay -= elapsedTime;
		if (delay <= 0)
		{
			delete();
			excute.excute();
		}
	}

	@Override
	public void render(GL10 gl, float elapsedTime)
	{
	}

	@Override
	public void HandleEvent(AbstractEvent e)
	{
	}
}
