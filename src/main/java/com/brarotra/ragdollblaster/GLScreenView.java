/*
 * Holds the game's GL surface and acts as its own renderer. When the surface is created, it sets
 * up graphics and textures and starts the game. On each frame it takes the time since the previous
 * frame, flushes queued touches, dispatches events, steps physics and entities, then draws the
 * scene with the current manipulator on top. The text builder and the manipulator are static, so
 * every caller shares them.
 */
package com.brarotra.ragdollblaster;

import android.content.Context;
import android.content.res.TypedArray;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brarotra.framework.Manipulator;
import com.brarotra.framework.entities.EntityManager;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.font.TextBuilder;
import com.brarotra.framework.graphics.textures.TextureManager;
import com.brarotra.framework.physics.PhysicsManager;
import com.brarotra.framework.touch.TouchManager;
import com.brarotra.ragdollblaster.game.GameManager;
import com.brarotra.shootu1.MainActivity;
import com.game.sgnjc.R;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's surface. Its renderer runs the frame loop: input, events, physics, entities, drawing.
 */
public class GLScreenView extends GLSurfaceView implements GLSurfaceView.Renderer
{
	/**
	 * Ids handed out for texture files start here, above every drawable id.
	 */
	private static final int FILE_RESOURCE_ID_START = 0x10000000;

	public static TextBuilder textBuilder;
	private static Manipulator manipulator;

	private long lastFrameTime;

	public GLScreenView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// The font is the altas4_font region: 16 cells per row, its top-left cell giving the
		// glyph offset within the atlas grid.
		TypedArray font = getResources().obtainTypedArray(R.array.altas4_font);
		// Item 3 of the font array is split into 16 cells, and items 2 and 1 give the cell row and
		// column. For example, 512 gives 32-pixel cells, and items 128 and 64 give offset
		// 128/32*16 + 64/32 = 66.
		int baseSize = font.getInt(3, 0) / 16;
		int offset = font.getInt(2, 0) / baseSize * 16 + font.getInt(1, 0) / baseSize;
		textBuilder = new TextBuilder(font.getResourceId(0, 0), baseSize, offset);
		font.recycle();
		setRenderer(this);
	}

	/**
	 * Only one manipulator is registered with TouchManager at a time. The old one is removed
	 * first, and the new one is unstopped before it is added. Passing null only removes the
	 * current one.
	 */
	public static void changeManipulator(Manipulator m)
	{
		if (manipulator != null)
			TouchManager.getInstace().remove(manipulator);
		manipulator = m;
		if (m != null)
		{
			m.setStoped(false);
			TouchManager.getInstace().add(m);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		TouchManager.getInstace().addTouch((int) event.getX(), (int) event.getY(), event.getAction());
		return true;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		GraphicsManager.getInstance().onSurfaceCreated(gl);
		TextureManager.getInstance().initiate(gl, FILE_RESOURCE_ID_START, R.drawable.class);
		// Custom heads are uploaded as textures, so the game starts once GL is there.
		GameManager.getInstance().initiate(MainActivity.getInstance());
		// Starting the clock here keeps setup time out of the first frame's elapsed time.
		lastFrameTime = SystemClock.uptimeMillis();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		GraphicsManager.getInstance().onSurfaceChanged(gl, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		long now = SystemClock.uptimeMillis();
		// Milliseconds to seconds: a 16 ms gap gives 0.016.
		float elapsedTime = (now - lastFrameTime) * 0.001f;
		lastFrameTime = now;

		TouchManager.getInstace().flush();
		// Events are dispatched before the physics step, so events posted during the step, such as
		// collisions, wait for the next frame's dispatch.
		EventManager.getInstance().dispatchEvents();
		PhysicsManager.getInstance().update(elapsedTime);
		EntityManager.getInstance().update(elapsedTime);
		GraphicsManager.getInstance().render(gl, elapsedTime);
		if (manipulator != null)
			manipulator.render(gl, elapsedTime);
	}
}
