/*
 * Draws a touch area as an atlas region. The texture takes the area's size and centre once, in the
 * constructor, and afterwards only the atlas resource can be changed.
 */
package com.brarotra.framework.ui;

import com.brarotra.framework.graphics.textures.StaticTexture;

import javax.microedition.khronos.opengles.GL10;

/**
 * A UI area drawn as an atlas region over its rectangle.
 */
public class OESUIArea extends UIArea
{
	private final StaticTexture texture;

	public OESUIArea(float x, float y, float width, float height, Excutable excutable)
	{
		super(x, y, width, height, excutable);
		texture = new StaticTexture(width, height);
		texture.setPosition(x, y);
	}

	public void setAltasResourceId(int arrayResourceId)
	{
		texture.setAltasResourceId(arrayResourceId);
	}

	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		texture.render(gl, elapsedTime);
	}
}
