package com.brarotra.framework.entities.transitions;

import com.brarotra.framework.Skeleton.RenderableListenerEntity;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.textures.TextureManager;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.utilities.Excute;

import javax.microedition.khronos.opengles.GL10;

/**
 * A horizontal wipe: the picture covers the screen from the left edge to progress × width. progress
 * runs from 0 to 1, or from 1 to 0 after setBackward, at speed per second after the delay, and the
 * callback runs once at the end.
 */
public class FlatTransition extends RenderableListenerEntity
{
	protected float progress;
	private final int resourceId;
	private final float speed;
	private float delay;
	private boolean isBackward;
	private boolean isFinished;
	private Excute callback;
	private final int[] crop = new int[4];

	/**
	 * Only horizontal wipes (isPortrait false) are used, so the flag is not kept.
	 */
	public FlatTransition(int resourceId, float speed, boolean isPortrait)
	{
		this.resourceId = resourceId;
		this.speed = speed;
	}

	public void setCallback(Excute callback)
	{
		this.callback = callback;
	}

	public void setBackward()
	{
		isBackward = true;
		progress = 1;
	}

	public void setDelayTime(float delay)
	{
		this.delay = delay;
	}

	@Override
	public void update(float elapsedTime)
	{
		if (isFinished)
			return;
		if (delay > 0)
		{
			delay -= elapsedTime;
			return;
		}
		progress = Math.max(0, Math.min(1, progress + (isBackward ? -speed : speed) * elapsedTime));
		if (progress == (isBackward ? 0 : 1))
		{
			isFinished = true;
			// The callback may delete this transition.
			if (callback != null)
				callback.excute();
		}
	}

	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		int width = (int) (progress * GraphicsManager.screenWidth());
		if (width <= 0)
			return;
		TextureManager.getInstance().bindTexture(resourceId);
		Vector2 size = TextureManager.getInstance().getTextureSize(resourceId);
		// The same share of the picture as of the screen, so the covered part is not squeezed.
		crop[1] = (int) size.Y;
		crop[2] = (int) (size.X * progress);
		crop[3] = -(int) size.Y;
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glColor4f(1, 1, 1, 1);
		GraphicsManager.getInstance().drawTexiOES(crop, 0, 0, width, GraphicsManager.screenHeight());
	}

	@Override
	public void HandleEvent(AbstractEvent e)
	{
	}
}
