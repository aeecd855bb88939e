/*
 * Reads the X and Y attributes of one Point element through the screen-coordinate readers, then
 * steps the parser to the next tag, which is its end tag when the Point is empty.
 */
package com.brarotra.ragdollblaster.levels.levelscriptitems;

import android.content.res.XmlResourceParser;

import com.brarotra.framework.levels.LevelScriptReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class PointNode {
	public float X;
	public float Y;

	public void parse(XmlResourceParser parser) throws XmlPullParserException, IOException {
		LevelScriptReader.xmlRequireStartTag(parser, "Point");

		X = LevelScriptReader.getScreenX(parser, "X");
		Y = LevelScriptReader.getScreenY(parser, "Y");

		parser.nextTag();
	}
}
