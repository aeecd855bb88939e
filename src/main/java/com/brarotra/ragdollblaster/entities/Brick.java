/*
 * A rectangular physics item whose atlas image is chosen from its width-to-height ratio; tall
 * shapes are turned 90 degrees so the horizontal board images can be used.
 */
package com.brarotra.ragdollblaster.entities;

import com.brarotra.framework.graphics.textures.StaticTexture;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.math.Vector2;
import com.brarotra.ragdollblaster.levels.levelscriptitems.ItemNode;
import com.game.sgnjc.R;

import javax.microedition.khronos.opengles.GL10;

/**
 * Rectangle item
 *
 */
public class Brick extends SingleItem
{
	private StaticTexture texture;

	public Brick(ItemNode node)
	{
		// The texture is chosen first because rotateItem may change the node's angle and size, and
		// initiate then receives the changed node.
		chooseTexture(node);
		initiate(Shape.Rect, node);
	}

	@Override
	public void update(float elapsedTime)
	{
		super.update(elapsedTime);
		texture.setPosition(getX(), getY(), getAngle());
	}

	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		texture.render(gl, elapsedTime);
	}

	private void chooseTexture(ItemNode node)
	{
		texture = new StaticTexture(node.Width, node.Height);

		// For example, width 20 and height 100 fail the first three ratio tests but pass 20 > 100
		// / 6.5, so the item uses the board image and is rotated to 100 by 20.
		if (node.Width < smallThreshold && node.Height < smallThreshold)
			texture.setAltasResourceId(R.array.altas4_square2);
		else if (node.Width > node.Height * 6.5f)
			texture.setAltasResourceId(R.array.altas4_board2);
		else if (node.Width > node.Height * 2.5f)
			texture.setAltasResourceId(R.array.altas4_board);
		else if (node.Width > node.Height / 2.5f)
			texture.setAltasResourceId(R.array.altas4_square);
		else if (node.Width > node.Height / 6.5f)
		{
			texture.setAltasResourceId(R.array.altas4_board);
			rotateItem(node);
		}
		else
		{
			texture.setAltasResourceId(R.array.altas4_board2);
			rotateItem(node);
		}

		if (node.IsStatic)
		{
			texture.setColor(0, 0, 0);
		}
		else
		{
			texture.setColor(0.1875f, 0.578f, 0.0508f);
		}
	}

	/**
	 * Adds 90 degrees and swaps width and height, so the body keeps the same footprint while the
	 * texture stays horizontal.
	 */
	private void rotateItem(ItemNode node)
	{
		node.Angle += 90.0f;
		float temp = node.Width;
		node.Width = node.Height;
		node.Height = temp;

		texture.setWidth(node.Width);
		texture.setHeight(node.Height);
	}

	@Override
	public float getRadius()
	{
		// Half the shorter side; a 100 by 20 brick gives 10.
		return 0.5f * Math.min(texture.getWidth(), texture.getHeight());
	}

	@Override
	public boolean hitTest(float x, float y)
	{
		// Rotates the offset by minus the brick's angle to express the point in the brick's own
		// axes. Sign does not matter because of the absolute values, and points exactly on an edge
		// do not count.
		Vector2 v = new Vector2(getX() - x, getY() - y);
		v.RotateVector(-MathUtils.degToRad(getAngle()));
		return Math.abs(v.X) < texture.getWidth() * 0.5f && Math.abs(v.Y) < texture.getHeight() * 0.5f;
	}
}
