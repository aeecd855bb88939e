/*
 * Draws text from a font texture laid out as square glyph cells, baseSize pixels wide with 16
 * cells per row, and copies each glyph to the screen through GraphicsManager.drawTexiOES. OESText
 * objects are kept in a list without duplicates; render binds the font texture, sets
 * premultiplied-alpha blending and has each text draw itself with this builder. drawString and
 * drawFpsString bind the texture themselves and then place glyphs one cell at a time. Every glyph
 * lookup rewrites one shared rectangle array, so its contents hold only until the next lookup.
 */
package com.brarotra.framework.graphics.font;

import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.textures.TextureManager;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public class TextBuilder
{
	private Integer resourceId;
	private ArrayList<OESText> texts;
	private int baseSize;
	private int offset;
	private float fontMargin;

	public TextBuilder(Integer resourceId, int baseSize)
	{
		this(resourceId, baseSize, 0);
	}

	public TextBuilder(Integer resourceId, int baseSize, int offset)
	{
		fontMargin = 0.5f;
		texts = new ArrayList<OESText>();
		this.resourceId = resourceId;
		this.baseSize = baseSize;
		this.offset = offset;

		// The glyph rectangle's width and height never change, so they are set once here and only
		// its origin is rewritten per glyph. The height is negative, so the rectangle runs back
		// one cell from its origin.
		imageFontRec[2] = baseSize;
		imageFontRec[3] = -baseSize;
	}

	public void render(GL10 gl, float elapsedTime)
	{
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glColor4f(1, 1, 1, 1);
		TextureManager.getInstance().bindTexture(resourceId);

		for (int i = 0; i < texts.size(); i++)
			texts.get(i).draw(gl, this);
	}

	public void setResourceId(Integer value)
	{
		resourceId = value;
	}

	public void add(OESText text)
	{
		if (!texts.contains(text))
			texts.add(text);
	}

	public void remove(OESText text)
	{
		texts.remove(text);
	}

	public void clear()
	{
		texts.clear();
	}

	public float getFontMargin()
	{
		return fontMargin;
	}

	public int getStringWidth(StringBuffer text, int fontSize, float marginPersent)
	{
		// The width is the per-character advance times the count, plus half a glyph. For example,
		// 4 chars at size 20 with margin 0.5 give 40 + 10 = 50 pixels.
		int width = (int) (text.length() * fontSize * marginPersent);
		width += fontSize / 2;

		return width;
	}

	public void drawFpsString(GL10 gl, int fps, int startX, int startY, int fontSize, float marginPersent)
	{
		GL11 gl11 = (GL11) gl;
		GL11Ext gl11Ext = (GL11Ext) gl;

		gl.glColor4f(1, 1, 1, 1);
		TextureManager.getInstance().bindTexture(resourceId);

		drawString(gl11, gl11Ext, FPS_LABEL, startX, startY, fontSize, marginPersent);
		startX += FPS_LABEL.length() * fontSize * marginPersent;

		// draw fps counter
		fps = Math.max(0, fps);
		// Together with the clamp above, this keeps the value in 0..999 so each digit index stays
		// inside numbers. For example, 1234 becomes 234 and is drawn as 2, 3, 4.
		fps %= 1000;
		GraphicsManager.getInstance().drawTexiOES(getImageFontRec(numbers[fps / 100]), startX, startY, fontSize, fontSize);

		startX += fontSize * marginPersent;
		GraphicsManager.getInstance().drawTexiOES(getImageFontRec(numbers[(fps / 10) % 10]), startX, startY, fontSize,
				fontSize);
		startX += fontSize * marginPersent;

		GraphicsManager.getInstance().drawTexiOES(getImageFontRec(numbers[fps % 10]), startX, startY, fontSize, fontSize);
		startX += fontSize * marginPersent;
	}

	public void drawString(GL10 gl, String text, int left, int top, int fontSize)
	{
		drawString(gl, text, left, top, fontSize, fontMargin);
	}

	public void drawString(GL10 gl, String text, int left, int top, int charWidth, float fontMargin)
	{
		GL11 gl11 = (GL11) gl;
		GL11Ext gl11Ext = (GL11Ext) gl;
		TextureManager.getInstance().bindTexture(resourceId);

		drawString(gl11, gl11Ext, text, left, top, charWidth, fontMargin);
	}

	private void drawString(GL11 gl11, GL11Ext gl11Ext, String text, int left, int top, int charWidth, float fontMargin)
	{
		if (text == null)
			return;

		// Glyphs advance sideways by charWidth times the margin, but each is drawn charWidth
		// square and rows step by the full charWidth. At size 20 and margin 0.5, glyphs sit 10
		// pixels apart and overlap.
		int width = (int) (charWidth * fontMargin);
		int x = 0;
		int row = 0;
		for (int i = 0; i < text.length(); i++)
		{
			if (text.charAt(i) == '\n')
			{
				x = 0;
				row++;
				continue;
			}

			GraphicsManager.getInstance().drawTexiOES(getImageFontRec(text.charAt(i)), width * x + left,
					row * charWidth + top, charWidth, charWidth);
			x++;
		}
	}

	private int[] imageFontRec = new int[4];
	private static final char numbers[] =
	{ '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
	private static final String FPS_LABEL = "FPS:";

	private int[] getImageFontRec(char ch)
	{
		// The character code plus offset picks the cell, 16 per row. The origin sits at the cell's
		// far edge (row + 1) and the negative height reaches back across the cell. For example,
		// 'A' (65) at offset 0 and baseSize 32 gives column 1, row 5 and origin (32, 160).
		int index = offset + ch;
		int column = index % 16;
		int row = index / 16 + 1;
		imageFontRec[0] = baseSize * column;
		imageFontRec[1] = baseSize * row;

		return imageFontRec;
	}

	public void setOffset(int value) // shifts the glyph index within the font texture
	{
		this.offset = value;
	}

	public int getOffset()
	{
		return offset;
	}
}
