package com.brarotra.framework.graphics.font;

import javax.microedition.khronos.opengles.GL10;

/**
 * A line of text a TextBuilder draws, placed by the left and top of its first glyph in pixels.
 */
public class OESText
{
	private int left, top, fontSize;
	private String text;

	public void setLeftTop(int left, int top)
	{
		this.left = left;
		this.top = top;
	}

	public void setFontSize(int fontSize)
	{
		this.fontSize = fontSize;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	/**
	 * The builder has bound the font and set the colour and blending.
	 */
	void draw(GL10 gl, TextBuilder builder)
	{
		builder.drawString(gl, text, left, top, fontSize);
	}
}
