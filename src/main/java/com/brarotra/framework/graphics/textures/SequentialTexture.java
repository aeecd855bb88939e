package com.brarotra.framework.graphics.textures;

/**
 * A frame animation: the region is split into a dimention x dimention grid of frames, read row
 * by row, each shown for changeTime seconds.
 */
public class SequentialTexture extends StaticTexture
{
	private int dimention = 1;
	private int currentFrame;
	private boolean isLoop, isFrozen, isStoped;
	private float changeTime, frameTime;
	private final float[] frame = new float[4];

	public SequentialTexture(float width, float height)
	{
		super(width, height);
	}

	public void setDimention(int dimention)
	{
		this.dimention = dimention;
	}

	public void setLoop(boolean isLoop)
	{
		this.isLoop = isLoop;
	}

	/**
	 * true: a playback that ends stays on the last frame instead of going back to the first.
	 */
	public void setFrozen(boolean isFrozen)
	{
		this.isFrozen = isFrozen;
	}

	public void setChangeTime(float changeTime)
	{
		this.changeTime = changeTime;
	}

	/**
	 * false plays on from the current frame.
	 */
	public void setStop(boolean isStoped)
	{
		this.isStoped = isStoped;
	}

	public boolean isStoped()
	{
		return isStoped;
	}

	public int getCurrentFrame()
	{
		return currentFrame;
	}

	public void setCurrentFrame(int currentFrame)
	{
		this.currentFrame = currentFrame;
		frameTime = 0;
	}

	public void update(float elapsedTime)
	{
		if (isStoped)
			return;
		frameTime += elapsedTime;
		while (!isStoped && frameTime >= changeTime)
		{
			frameTime -= changeTime;
			if (currentFrame < dimention * dimention - 1)
				currentFrame++;
			else if (isLoop)
				currentFrame = 0;
			else
			{
				isStoped = true;
				if (!isFrozen)
					currentFrame = 0;
			}
		}
	}

	@Override
	protected float[] getFrame()
	{
		float size = 1f / dimention;
		frame[0] = currentFrame % dimention * size;
		frame[1] = currentFrame / dimention * size;
		frame[2] = size;
		frame[3] = size;
		return frame;
	}
}
