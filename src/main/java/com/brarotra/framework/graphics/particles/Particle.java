package com.brarotra.framework.graphics.particles;

import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.textures.OESTexture;

import javax.microedition.khronos.opengles.GL10;

/**
 * A moving square that fades out. Speeds are pixels per second, fade is life lost per second.
 */
class Particle
{
	boolean active;
	float life, fade;
	float r, g, b;
	float size;
	float x, y;
	float xSpeed, ySpeed;
	float xGravity, yGravity;

	void update(float elapsedTime)
	{
		if (!active)
			return;
		x += xSpeed * elapsedTime;
		y += ySpeed * elapsedTime;
		xSpeed += xGravity * elapsedTime;
		ySpeed += yGravity * elapsedTime;
		life -= fade * elapsedTime;
		if (life <= 0)
			active = false;
	}

	/**
	 * Draws with the texture already bound and the blending already set; life is the alpha.
	 */
	void render(GL10 gl, OESTexture texture)
	{
		if (!active)
			return;
		gl.glColor4f(r, g, b, life);
		GraphicsManager graphics = GraphicsManager.getInstance();
		graphics.setupWorldMatrix(x, y, size, size, 0);
		graphics.drawTexture(graphics.getDefaultVertexBuffer(), texture.getTexCoords());
	}
}
