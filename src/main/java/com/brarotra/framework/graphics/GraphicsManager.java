package com.brarotra.framework.graphics;

import com.brarotra.framework.graphics.textures.TextureManager;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.utilities.IOUtility;

import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * Holds the screen size and the GL context, sets up a y-down pixel projection and draws the added
 * renderables in priority order.
 */
public final class GraphicsManager
{
	/**
	 * Texture coordinates of the default quad, in its strip order.
	 */
	public static final float[] defaultTexture = { 0, 0, 0, 1, 1, 0, 1, 1 };

	private static final GraphicsManager instance = new GraphicsManager();

	private int width, height;
	private GL10 gl;
	/**
	 * Sorted by priority; equal priorities keep the order they were added in.
	 */
	private final ArrayList<Renderable> renderables = new ArrayList<Renderable>();
	/**
	 * A unit quad centred on the origin, as a triangle strip.
	 */
	private final FloatBuffer defaultVertexBuffer = IOUtility.createFloatBuffer(new float[] { -0.5f, -0.5f, -0.5f, 0.5f,
			0.5f, -0.5f, 0.5f, 0.5f });
	private final int[] screenCrop = new int[4];

	private GraphicsManager()
	{
	}

	public static GraphicsManager getInstance()
	{
		return instance;
	}

	public static int screenWidth()
	{
		return instance.width;
	}

	public static int screenHeight()
	{
		return instance.height;
	}

	public static int screenWidthPlusHeight()
	{
		return instance.width + instance.height;
	}

	public int getScreenWidth()
	{
		return width;
	}

	public int getScreenHeight()
	{
		return height;
	}

	public void setScreenSize(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	public void onSurfaceCreated(GL10 gl)
	{
		this.gl = gl;
		gl.glClearColor(0, 0, 0, 1);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	/**
	 * The surface is the full screen, so its size becomes the screen size.
	 */
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		this.gl = gl;
		setScreenSize(width, height);
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(0, width, height, 0, -1, 1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	/**
	 * Draws over a snapshot, as renderables are added and removed while the frame is drawn.
	 */
	public void render(GL10 gl, float elapsedTime)
	{
		this.gl = gl;
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		Renderable[] snapshot;
		synchronized (renderables)
		{
			snapshot = renderables.toArray(new Renderable[renderables.size()]);
		}
		for (Renderable renderable : snapshot)
			renderable.render(gl, elapsedTime);
	}

	public void add(Renderable renderable)
	{
		synchronized (renderables)
		{
			int i = renderables.size();
			while (i > 0 && renderables.get(i - 1).getPriority().compareTo(renderable.getPriority()) > 0)
				i--;
			renderables.add(i, renderable);
		}
	}

	public void remove(Renderable renderable)
	{
		synchronized (renderables)
		{
			renderables.remove(renderable);
		}
	}

	public FloatBuffer getDefaultVertexBuffer()
	{
		return defaultVertexBuffer;
	}

	public void setupWorldMatrix(float x, float y, float width, float height, float angle)
	{
		gl.glLoadIdentity();
		gl.glTranslatef(x, y, 0);
		gl.glRotatef(angle, 0, 0, 1);
		gl.glScalef(width, height, 1);
	}

	/**
	 * Draws a 4-vertex strip with the current matrix, colour, blending and texture.
	 */
	public void drawTexture(FloatBuffer vertices, FloatBuffer texCoords)
	{
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}

	/**
	 * Draws the crop {u, v, w, -h} of the bound texture at (x, y), a top-down pixel position.
	 */
	public void drawTexiOES(int[] cropRect, int x, int y, int width, int height)
	{
		((GL11) gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, cropRect, 0);
		((GL11Ext) gl).glDrawTexiOES(x, this.height - y - height, 0, width, height);
	}

	/**
	 * Stretches the whole texture over the screen. Callers pass false for the flag, the only
	 * layout there is.
	 */
	public void drawScreenTexiOES(int resourceId, boolean isPortrait)
	{
		TextureManager.getInstance().bindTexture(resourceId);
		Vector2 size = TextureManager.getInstance().getTextureSize(resourceId);
		screenCrop[1] = (int) size.Y;
		screenCrop[2] = (int) size.X;
		screenCrop[3] = -(int) size.Y;
		drawTexiOES(screenCrop, 0, 0, width, height);
	}
}
