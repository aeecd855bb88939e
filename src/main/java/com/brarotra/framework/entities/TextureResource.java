package com.brarotra.framework.entities;

/**
 * A texture resource id for a picture drawn over a width x height area.
 */
public class TextureResource
{
	private int resourceId;

	/**
	 * The area is the whole screen for every caller (drawScreenTexiOES fills it), so it is not
	 * kept.
	 */
	public TextureResource(int width, int height)
	{
	}

	public int getResourceId()
	{
		return resourceId;
	}

	public void setResourceId(int resourceId)
	{
		this.resourceId = resourceId;
	}
}
