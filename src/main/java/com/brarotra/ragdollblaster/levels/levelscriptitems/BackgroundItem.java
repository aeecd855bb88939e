/*
 * Reads the root node of a level script and turns its optional Text attribute into an OESText
 * placed by screen fractions. load() then switches the shared Background on and hands it that
 * text. parse() must run before load(), because load() only reads the drawingText field that
 * parse() sets or clears.
 */
package com.brarotra.ragdollblaster.levels.levelscriptitems;

import android.content.res.XmlResourceParser;

import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.font.OESText;
import com.brarotra.framework.levels.LevelScriptItem;
import com.brarotra.framework.levels.LevelScriptReader;
import com.brarotra.framework.levels.NodeParser;
import com.brarotra.ragdollblaster.entities.Background;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class BackgroundItem implements NodeParser, LevelScriptItem {
	private static final String nodeName = "ROOT";

	/**
	 * Null when the last parsed root had no Text attribute, in which case load() adds no text.
	 */
	private OESText drawingText;

	public void load() {
		Background.getInstance().setActive(true);
		if (drawingText != null)
			Background.getInstance().addText(drawingText);
	}

	public String getNodeName() {
		return nodeName;
	}

	public LevelScriptItem parse(XmlResourceParser parser) throws XmlPullParserException, IOException {
		String text = LevelScriptReader.getString(parser, "Text");
		if (text != null) {
			float x = LevelScriptReader.getFloat(parser, "X", 0.5f);
			float y = LevelScriptReader.getFloat(parser, "Y", 0.5f);
			int fontSize = LevelScriptReader.getInt(parser, "Font", 30);
			// X and Y are fractions of the screen, and the left edge moves back a quarter font
			// size per character using integer division. For example, text "Hi" at font 30 and x
			// 0.5 on an 800-wide screen gives 400 - 60/4 = 385, and y 0.5 on a 480-high screen
			// gives top 240 + 15 = 255.
			int top = (int) (y * GraphicsManager.screenHeight() + fontSize * 0.5f);
			int left = (int) (x * GraphicsManager.getInstance().getScreenWidth() - text.length() * fontSize / 4);

			drawingText = new OESText();
			drawingText.setLeftTop(left, top);
			drawingText.setFontSize(fontSize);
			drawingText.setText(text);
		}
		else {
			drawingText = null;
		}

		return this;
	}
}
