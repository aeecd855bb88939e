/*
 * Runs a flat screen transition with an eraser sprite that slides horizontally along the screen's
 * vertical middle as the transition progresses.
 */
package com.brarotra.ragdollblaster.entities;

import com.brarotra.framework.entities.transitions.FlatTransition;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.textures.StaticTexture;
import com.game.sgnjc.R;

import javax.microedition.khronos.opengles.GL10;

public class EraserTransition extends FlatTransition {	
	private static final float speed = 0.8f;
	private static final float size = 0.5f * GraphicsManager.screenHeight();
	private StaticTexture eraserTexture = new StaticTexture(size, size);	
	
	public EraserTransition(int resourceId, boolean isPortrait) {
		super(resourceId, speed, isPortrait);
		eraserTexture.setResourceId(R.drawable.eraser);
	}
	
	public void render(GL10 gl, float elapsedTime) {
		super.render(gl, elapsedTime);
		eraserTexture.render(gl, elapsedTime);
	}
	
	public void update(float elapsedTime) {
		super.update(elapsedTime);
		// x tracks progress times the screen width, shifted left by 0.4 of the sprite size, so at
		// progress 0 the eraser sits at -0.4*size.
		eraserTexture.setPosition(progress * GraphicsManager.screenWidth() - size * 0.4f, 0.5f * GraphicsManager.screenHeight());
	}
}
