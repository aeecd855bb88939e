/*
 * A triangular level item whose texture follows its physics body. It uses the small texture only
 * when both width and height are below smallThreshold. Static triangles are drawn black and
 * movable ones green.
 */
package com.brarotra.ragdollblaster.entities;

import com.brarotra.framework.graphics.textures.StaticTexture;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.ragdollblaster.levels.levelscriptitems.ItemNode;
import com.game.sgnjc.R;

import javax.microedition.khronos.opengles.GL10;

public class Triangle extends SingleItem {

	private StaticTexture texture;

	public Triangle(ItemNode itemNode) {
		initiate(Shape.Triangle, itemNode);

		texture = new StaticTexture(itemNode.Width, itemNode.Height);
		if (itemNode.Width < smallThreshold && itemNode.Height < smallThreshold) {
			texture.setAltasResourceId(R.array.altas4_triangle2);
		} else {
			texture.setAltasResourceId(R.array.altas4_triangle);
		}

		if (itemNode.IsStatic) {
			texture.setColor(0f, 0f, 0f);
		}
		else {
			texture.setColor(0.1875f, 0.578f, 0.0508f);
		}
	}

	@Override
	public void update(float elapsedTime) {
		super.update(elapsedTime);
		texture.setPosition(getX(), getY(), getAngle());
	}

	@Override
	public void render(GL10 gl, float elapsedTime) {
		texture.render(gl, elapsedTime);
	}

	@Override
	public float getRadius() {
		// Half of the smaller side: a 40 by 20 triangle gives 10.
		return 0.5f * Math.min(texture.getWidth(), texture.getHeight());
	}

	@Override
	public boolean hitTest(float worldX, float worldY) {
		// Hits within half the radius count, which is a quarter of the smaller side; the 40 by 20
		// example accepts points within 5 of the centre.
		return MathUtils.length(getX() - worldX, getY() - worldY) < 0.5f * getRadius();
	}
}
