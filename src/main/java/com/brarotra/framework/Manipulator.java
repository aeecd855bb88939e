package com.brarotra.framework;

import android.view.MotionEvent;

import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.touch.TouchManager;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Turns touches into touchDown/Move/Up calls unless stopped; drawn each frame after the scene.
 */
public abstract class Manipulator implements EventListener, TouchManager.TouchProcessor
{
	private final ArrayList<EventType> eventTypes = new ArrayList<EventType>();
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

	public abstract void render(GL10 gl, float elapsedTime);

	protected void addEventType(EventType type)
	{
		eventTypes.add(type);
	}

	protected void addListener()
	{
		for (EventType type : eventTypes)
			EventManager.getInstance().addListener(type, this);
	}
}
