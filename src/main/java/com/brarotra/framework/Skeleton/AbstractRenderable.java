package com.brarotra.framework.Skeleton;

import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.Renderable;

/**
 * A renderable with a priority that GraphicsManager draws only while it is visible. It starts
 * hidden, at NORMAL priority.
 */
public abstract class AbstractRenderable implements Renderable
{
	private PRIORITY priority = PRIORITY.NORMAL;
	private boolean visible;

	@Override
	public PRIORITY getPriority()
	{
		return priority;
	}

	public void setPriority(PRIORITY priority)
	{
		this.priority = priority;
	}

	public void setVisible(boolean visible)
	{
		if (visible == this.visible)
			return;
		this.visible = visible;
		if (visible)
			GraphicsManager.getInstance().add(this);
		else
			GraphicsManager.getInstance().remove(this);
	}
}
