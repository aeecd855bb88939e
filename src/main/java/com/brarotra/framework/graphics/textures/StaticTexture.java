package com.brarotra.framework.graphics.textures;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.ui.UIUtility;

import javax.microedition.khronos.opengles.GL10;

/**
 * A texture drawn as a width x height quad centred on its position, rotated by its angle in
 * degrees and tinted by its colour (white by default).
 */
public class StaticTexture extends OESTexture
{
	private float width, height, angle;
	private final Vector2 position = new Vector2();
	private float red = 1, green = 1, blue = 1;
	private boolean defaultWorld = true;

	public StaticTexture()
	{
	}

	public StaticTexture(float width, float height)
	{
		this.width = width;
		this.height = height;
	}

	/**
	 * A whole texture; the size is kept.
	 */
	public void setResourceId(int resourceId)
	{
		this.resourceId = resourceId;
		altasResourceId = null;
		region = null;
	}

	public int getResourceId()
	{
		return resourceId;
	}

	public boolean isAltas()
	{
		return altasResourceId != null;
	}

	/**
	 * The atlas array id.
	 */
	public Integer getAltasResource()
	{
		return altasResourceId;
	}

	public void setAltasResource(Integer altasResource)
	{
		setAltasResourceId(altasResource);
	}

	/**
	 * An atlas region is cut from the drawable decoded at its stored size.
	 */
	public Bitmap getBitmap()
	{
		if (!isAltas())
			return TextureManager.getInstance().getDrawable(resourceId).getBitmap();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		Bitmap atlas = BitmapFactory.decodeResource(UIUtility.getMainActivity().getResources(), resourceId, options);
		return Bitmap.createBitmap(atlas, region[0], region[1], region[2], region[3]);
	}

	public float getWidth()
	{
		return width;
	}

	public float getHeight()
	{
		return height;
	}

	public void setWidth(float width)
	{
		this.width = width;
	}

	public void setHeight(float height)
	{
		this.height = height;
	}

	/**
	 * Sets the width and a height that keeps the atlas region's proportions.
	 */
	public void setWidthConstrainProportion(float width)
	{
		this.width = width;
		height = width * region[3] / region[2];
	}

	public void setPosition(float x, float y)
	{
		position.set(x, y);
	}

	public void setPosition(float x, float y, float angle)
	{
		position.set(x, y);
		this.angle = angle;
	}

	public void setAngle(float angle)
	{
		this.angle = angle;
	}

	public Vector2 getPosition()
	{
		return position;
	}

	public void setColor(float red, float green, float blue)
	{
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	/**
	 * false: render draws the unit quad with the caller's matrix.
	 */
	public void setDefaultWorld(boolean defaultWorld)
	{
		this.defaultWorld = defaultWorld;
	}

	public void render(GL10 gl, float elapsedTime)
	{
		GraphicsManager graphics = GraphicsManager.getInstance();
		if (defaultWorld)
			graphics.setupWorldMatrix(position.X, position.Y, width, height, angle);
		bindTexture();
		// Set on every draw, since earlier draws leave other colours and blending behind.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glColor4f(red, green, blue, 1);
		graphics.drawTexture(graphics.getDefaultVertexBuffer(), getTexCoords());
	}
}
