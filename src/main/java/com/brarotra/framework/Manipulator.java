package com.brarotra.framework;

import android.view.MotionEvent;

import com.brarotra.framework.Skeleton.RenderableListener;
import com.brarotra.framework.touch.TouchManager;

/**
 * Turns touches into touchDown/Move/Up calls unless stopped; GLScreenView draws the current one
 * each frame after the scene.
 */
public abstract class Manipulator extends RenderableListener implements TouchManager.TouchProcessor
{
	private volatile boolean isStoped;

	public void touchAction(int x, int y, int action)
	{
		if (isStoped)
			return;

		switch (action)
		{
		case MotionEvent.ACTION_DOWN:
			touchDown(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			touchMove(x, y);
			break;
		case MotionEvent.ACTION_UP:
			touchUp(x, y);
			break;
		default:
			break;
		}
	}

	protected abstract void touchDown(int x, int y);

	protected abstract void touchMove(int x, int y);

	protected abstract void touchUp(int x, int y);

	public void setStoped(boolean isStoped)
	{
		this.isStoped = isStoped;
	}

	/**
	 * Aborts the current interaction.
	 */
	public void finish()
	{
	}
}
