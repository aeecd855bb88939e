package com.brarotra.framework.graphics.textures;

import android.content.res.TypedArray;

import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.IOUtility;

import java.nio.FloatBuffer;

/**
 * A texture source: a whole TextureManager resource, or a region of an atlas drawable named by an
 * array resource (drawable, left, top, width, height in bitmap pixels).
 */
public abstract class OESTexture
{
	private static final float[] WHOLE = { 0, 0, 1, 1 };

	/**
	 * The TextureManager id bound: the atlas drawable, or a drawable or file id.
	 */
	protected Integer resourceId;
	/**
	 * The atlas array id, or null for a whole texture.
	 */
	protected Integer altasResourceId;
	protected int[] region;
	private final FloatBuffer texCoords = IOUtility.createFloatBuffer(GraphicsManager.defaultTexture);

	/**
	 * Reads the array at once; no GL is needed.
	 */
	public void setAltasResourceId(int arrayResourceId)
	{
		TypedArray array = UIUtility.getMainActivity().getResources().obtainTypedArray(arrayResourceId);
		resourceId = array.getResourceId(0, 0);
		region = new int[] { array.getInt(1, 0), array.getInt(2, 0), array.getInt(3, 0), array.getInt(4, 0) };
		array.recycle();
		altasResourceId = arrayResourceId;
	}

	public void bindTexture()
	{
		TextureManager.getInstance().bindTexture(resourceId);
	}

	/**
	 * The part drawn, as fractions of the region: left, top, width, height.
	 */
	protected float[] getFrame()
	{
		return WHOLE;
	}

	/**
	 * Texture coordinates of the current frame, in the default quad's order.
	 */
	public FloatBuffer getTexCoords()
	{
		float left = 0, top = 0, width = 1, height = 1;
		if (region != null)
		{
			Vector2 size = TextureManager.getInstance().getTextureSize(resourceId);
			left = region[0] / size.X;
			top = region[1] / size.Y;
			width = region[2] / size.X;
			height = region[3] / size.Y;
		}
		float[] frame = getFrame();
		float u0 = left + frame[0] * width, v0 = top + frame[1] * height;
		float u1 = u0 + frame[2] * width, v1 = v0 + frame[3] * height;
		texCoords.put(0, u0).put(1, v0).put(2, u0).put(3, v1).put(4, u1).put(5, v0).put(6, u1).put(7, v1);
		return texCoords;
	}
}
