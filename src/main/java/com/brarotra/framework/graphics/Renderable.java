package com.brarotra.framework.graphics;

import javax.microedition.khronos.opengles.GL10;

/**
 * Something GraphicsManager draws each frame while it is added; LOWEST priority is drawn first.
 */
public interface Renderable
{
	enum PRIORITY
	{
		LOWEST, NORMAL, HIGHEST
	}

	void render(GL10 gl, float elapsedTime);

	PRIORITY getPriority();
}
