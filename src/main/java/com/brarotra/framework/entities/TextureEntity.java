/*
 * The texture gets the entity's size when it is made, and its source is chosen later as an atlas
 * array or a whole resource. The edges come from the centre and size, with y growing downward, so
 * top is the smaller value.
 */
package com.brarotra.framework.entities;

import com.brarotra.framework.Skeleton.PhysicsalRenderableListenerEntity;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.graphics.textures.StaticTexture;

import javax.microedition.khronos.opengles.GL10;

/**
 * A physical entity drawn as one texture of a fixed size at its pose. Its update follows the body.
 */
public class TextureEntity extends PhysicsalRenderableListenerEntity
{
	private final StaticTexture texture;

	public TextureEntity(float width, float height)
	{
		texture = new StaticTexture(width, height);
	}

	public void setAltasResource(Integer altasResource)
	{
		texture.setAltasResource(altasResource);
	}

	public void setResourceId(int resourceId)
	{
		texture.setResourceId(resourceId);
	}

	public float getWidth()
	{
		return texture.getWidth();
	}

	public float getHeight()
	{
		return texture.getHeight();
	}

	public float getLeft()
	{
		// For example, centre x 100 and width 40 give left 80 and right 120.
		return getX() - getWidth() * 0.5f;
	}

	public float getRight()
	{
		return getX() + getWidth() * 0.5f;
	}

	public float getTop()
	{
		return getY() - getHeight() * 0.5f;
	}

	public float getBottom()
	{
		return getY() + getHeight() * 0.5f;
	}

	public void setCenterTop(float x, float top)
	{
		// A top of 10 with height 30 puts the centre at 25. setPosition also moves the body, so
		// createBody must have run first.
		setPosition(x, top + getHeight() * 0.5f);
	}

	public void setCenterBottom(float x, float bottom)
	{
		setPosition(x, bottom - getHeight() * 0.5f);
	}

	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		// The pose is copied into the texture just before drawing, so the frame shows the pose
		// from the last update.
		texture.setPosition(getX(), getY(), getAngle());
		texture.render(gl, elapsedTime);
	}

	@Override
	public void update(float elapsedTime)
	{
		// The body's pose is read into position and angle each frame.
		SyncPhysicsPosition();
	}

	@Override
	public void HandleEvent(AbstractEvent e)
	{
	}
}
