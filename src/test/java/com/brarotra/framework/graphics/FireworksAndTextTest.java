/*
 * Robolectric tests of drawing through a GL10 proxy that also implements GL11 and GL11Ext. The
 * proxy forwards each call and logs its name and arguments. take filters that log and then clears
 * it, so each check sees only the calls made since the previous take. The tests cover the
 * fireworks life cycle, texture uploads after a new surface or an unload, drawing one glyph per
 * character with the y axis flipped, the fps string, and HUD text drawn through the screen's
 * builder at the expected size.
 */
package com.brarotra.framework.graphics;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import com.brarotra.framework.events.*;
import com.brarotra.framework.graphics.font.*;
import com.brarotra.framework.graphics.particles.FireworksEffect;
import com.brarotra.framework.graphics.textures.StaticTexture;
import com.brarotra.framework.graphics.textures.TextureManager;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.host.*;
import com.brarotra.ragdollblaster.levels.LevelManager;
import com.brarotra.record.Record;
import com.game.sgnjc.R;
import java.io.*;
import java.lang.reflect.Proxy;
import java.util.*;
import javax.microedition.khronos.opengles.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class FireworksAndTextTest
{
	private final List<Object[]> calls = new ArrayList<>();
	private Host host;
	private GL10 gl;

	@Before
	public void setUp()
	{
		host = new Host();
		GL10 standIn = GLStandIn.create();
		// records each call as {name, args...}, int arrays copied
		gl = (GL10) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {GL10.class, GL11.class, GL11Ext.class}, (p, m, a) ->
		{
			// Arrays are copied so a logged entry keeps the values as passed, even if the caller
			// later changes the array.
			Object[] call = new Object[a == null ? 1 : a.length + 1];
			call[0] = m.getName();
			for (int i = 1; i < call.length; i++)
				call[i] = a[i - 1] instanceof int[] ? ((int[]) a[i - 1]).clone() : a[i - 1];
			calls.add(call);
			// Returns the forwarded call's result, so GL methods that return values still work.
			return m.invoke(standIn, a);
		});
		GraphicsManager.getInstance().onSurfaceCreated(gl);
	}

	/** The recorded calls of these names as text; forgets all calls. */
	private List<String> take(String... names)
	{
		List<String> found = new ArrayList<>();
		for (Object[] call : calls)
			if (Arrays.asList(names).contains(call[0]))
				found.add(Arrays.deepToString(call));
		calls.clear();
		return found;
	}

	@Test
	public void fireworksRiseWithATrailBurstAndFadeOut()
	{
		StaticTexture texture = new StaticTexture();
		texture.setAltasResourceId(R.array.altas4_font);
		FireworksEffect effect = new FireworksEffect(texture, 8);
		effect.startRising(400, 400, 0, -100, 10);
		effect.render(gl, 0);
		// c[4] is the pointer, the fourth argument, compared by identity with the texture's own
		// buffer.
		assertTrue(calls.stream().anyMatch(c -> c[0].equals("glTexCoordPointer") && c[4] == texture.getTexCoords()));
		assertEquals(8, take("glDrawArrays").size());
		int rising = 0, drawn = 8;
		// rising counts the leading steps in which all eight quads still move at x 400. The number
		// of moved quads must never grow, must reach zero, and the effect must finish within 400
		// steps of 0.05 s.
		for (int step = 0; !effect.isFinished(); step++)
		{
			assertTrue(step < 400);
			effect.update(0.05f);
			effect.render(gl, 0);
			// one moved quad per active particle; straight up (x 400) until the burst
			List<String> moves = take("glTranslatef");
			if (rising == step && moves.stream().allMatch(s -> s.startsWith("[glTranslatef, 400.0, ")))
			{
				assertEquals(8, moves.size());
				rising++;
			}
			assertTrue(moves.size() <= drawn);
			drawn = moves.size();
		}
		assertTrue(rising > 10 && drawn == 0);
		// A finished effect draws nothing.
		effect.render(gl, 0);
		assertEquals(0, take("glDrawArrays").size());
	}

	private static OESText text(String s, int left, int top, int size)
	{
		OESText text = new OESText();
		text.setText(s);
		text.setLeftTop(left, top);
		text.setFontSize(size);
		return text;
	}

	@Test
	public void aNewSurfaceUploadsFileTexturesAndAnUnloadedTextureLoadsAgain() throws Exception
	{
		TextureManager textures = TextureManager.getInstance();
		File file = File.createTempFile("texture", ".png");
		try (OutputStream out = new FileOutputStream(file))
		{
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The file's id is released in the finally block, even if an assertion fails.
		Integer fileId = textures.allocateResourceId(file);
		try
		{
			// Start 0 lets initiate upload again, which shows up as glBindTexture calls.
			textures.initiate(gl, 0, R.drawable.class);
			assertFalse(take("glBindTexture").isEmpty());
			// A texture keeps its boxed id, as OESTexture does; the unload is given another box.
			Integer menu = R.drawable.mainmenu;
			textures.bindTexture(menu);
			textures.unloadTexture(R.drawable.mainmenu);
			// With no names, take only clears the log.
			take();
			textures.bindTexture(menu);
			assertFalse(take("glBindTexture").isEmpty());
		}
		finally
		{
			textures.unloadTexture(fileId);
			file.delete();
		}
	}

	@Test
	public void textsDrawAGlyphPerCharacterAndFpsDrawsThreeDigits()
	{
		TextBuilder builder = new TextBuilder(R.drawable.altas4, 16);
		OESText ab = text("AB C", 100, 50, 20);
		builder.add(ab);
		// ab is added twice but drawn once. "AB C" gives four draws, the space included, advancing
		// half the size of 20. Each sits at y 480 - 50 - 20 = 410. The newline goes down 16 and
		// back to x 10, so y goes from 454 to 438.
		builder.add(ab);
		builder.add(text("x\ny", 10, 10, 16));
		calls.clear();
		builder.render(gl, 0);
		// glDrawTexiOES's y is the bottom edge from below: 480 - top - size
		assertEquals(List.of("[glDrawTexiOES, 100, 410, 0, 20, 20]", "[glDrawTexiOES, 110, 410, 0, 20, 20]",
				"[glDrawTexiOES, 120, 410, 0, 20, 20]", "[glDrawTexiOES, 130, 410, 0, 20, 20]",
				"[glDrawTexiOES, 10, 454, 0, 16, 16]", "[glDrawTexiOES, 10, 438, 0, 16, 16]"), take("glDrawTexiOES"));
		// drawFpsString must match drawString of "FPS:" plus three digits: 1234 keeps 234 and -7
		// gives 000. The 14 calls are two for each of the seven characters.
		for (int fps : new int[] {1234, -7})
		{
			builder.drawFpsString(gl, fps, 5, 5, 20, 0.5f);
			List<String> drawn = take("glTexParameteriv", "glDrawTexiOES");
			builder.drawString(gl, fps > 0 ? "FPS:234" : "FPS:000", 5, 5, 20);
			assertEquals(take("glTexParameteriv", "glDrawTexiOES"), drawn);
			assertEquals(14, drawn.size());
		}
	}

	@Test
	public void hudTextsGoThroughTheScreensTextBuilder() throws Exception
	{
		// Level 0 is loaded through the event queue between the host's frame runs. One frame is
		// then drawn straight into the recording GL.
		host.act("frames 10");
		EventManager.getInstance().postEvent(new LoadLevelEvent(0));
		host.act("frames 100");
		calls.clear();
		((GLSurfaceView.Renderer) host.top().findViewById(R.id.gl_screen_view)).onDrawFrame(gl);
		// HUD glyphs are 3% of width plus height: at 800x480, (int)(1280 * 0.03) = 38. Only draws
		// of that size are counted, one for each HUD character.
		int size = UIUtility.getDisplayWidthPlusHeight(0.03f);
		String hud = LevelManager.getInstance().getLevelInfo() + "MAPQ: 0" + "ghij: " + Record.getInstance().ragdollCount + "oBipqrgh:" + Record.getInstance().bombCount;
		assertEquals(hud.length(), take("glDrawTexiOES").stream().filter(s -> s.endsWith(", " + size + ", " + size + "]")).count());
	}
}
