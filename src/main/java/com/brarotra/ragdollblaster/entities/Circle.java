/*
 * Draws a round level item whose diameter is the mean of its width and height; it uses a smaller
 * texture when both sides are under smallThreshold, is tinted black if static and green if
 * movable, and follows its body each update.
 */
package com.brarotra.ragdollblaster.entities;

import com.brarotra.framework.graphics.textures.StaticTexture;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.ragdollblaster.levels.levelscriptitems.ItemNode;
import com.game.sgnjc.R;

import javax.microedition.khronos.opengles.GL10;

public class Circle extends SingleItem {
	
	private StaticTexture texture;
	
	public Circle(ItemNode itemNode) {
		initiate(Shape.Circle, itemNode);
		
		// Width 40 and height 60 give a 50-wide texture and a radius of 25.
		float size = 0.5f * (itemNode.Width + itemNode.Height);
		texture = new StaticTexture(size, size);
		if (itemNode.Width < smallThreshold && itemNode.Height < smallThreshold) {
			texture.setAltasResourceId(R.array.altas4_circle2);
		}
		else {
			texture.setAltasResourceId(R.array.altas4_circle);
		}
		if (itemNode.IsStatic)
			texture.setColor(0, 0, 0);
		else
			texture.setColor(0.1875f, 0.5780f, 0.0508f);
	}
	
	@Override
	public void update(float elapsedTime) {
		super.update(elapsedTime);
		texture.setPosition(getX(), getY(), getAngle());
	}
	
	public void render(GL10 gl, float elapsedTime) {
		texture.render(gl, elapsedTime);		
	}
	
	public float getRadius() {
		return 0.5f * texture.getWidth();
	}
	
	@Override
	public boolean hitTest(float screenX, float screenY) {
		// A point counts as a hit when it is strictly inside the texture radius.
		return MathUtils.length(getX() - screenX, getY() - screenY) < getRadius();
	}
}
