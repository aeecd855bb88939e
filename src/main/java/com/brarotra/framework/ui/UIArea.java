/*
 * Base for screen buttons placed by their centre. Callers hit-test touches against the rectangle
 * and then run the action, which is handed the area itself. Subclasses draw themselves. The active
 * flag is only stored here, and subclasses can react when it changes.
 */
package com.brarotra.framework.ui;

import javax.microedition.khronos.opengles.GL10;

/**
 * A rectangular screen area with an action, placed by its centre in pixels. It starts active.
 */
public abstract class UIArea
{
	public interface Excutable
	{
		void excute(UIArea area);
	}

	protected float x, y;
	protected final float width, height;
	private final Excutable excutable;
	private boolean isActive = true;

	public UIArea(float x, float y, float width, float height, Excutable excutable)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.excutable = excutable;
	}

	public void excute()
	{
		excutable.excute(this);
	}

	/**
	 * Every edge is inclusive: an area 100 wide centred at x 400 accepts x from 350 through 450.
	 */
	public boolean hitTest(float x, float y)
	{
		return Math.abs(x - this.x) <= width * 0.5f && Math.abs(y - this.y) <= height * 0.5f;
	}

	public boolean isActive()
	{
		return isActive;
	}

	public void setActive(boolean isActive)
	{
		this.isActive = isActive;
	}

	public float getX()
	{
		return x;
	}

	public float getY()
	{
		return y;
	}

	public abstract void render(GL10 gl, float elapsedTime);
}
