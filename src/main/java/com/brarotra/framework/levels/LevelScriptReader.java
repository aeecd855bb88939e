/*
 * Walks an XML level resource event by event, giving each start tag whose name has a registered
 * NodeParser to that parser and collecting the returned items in a LevelScript. Static helpers
 * read attributes for the node parsers, scaling positions from screen fractions to pixels. The
 * resource parser is closed when read ends, so each one can be read only once.
 */
package com.brarotra.framework.levels;

import android.content.res.XmlResourceParser;

import com.brarotra.framework.graphics.GraphicsManager;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a level file with the registered parsers. Level values are fractions of the screen.
 */
public class LevelScriptReader
{
	private final HashMap<String, NodeParser> parsers = new HashMap<String, NodeParser>();

	public void addParser(NodeParser parser)
	{
		// A later parser for the same node name replaces the earlier one.
		parsers.put(parser.getNodeName(), parser);
	}

	/**
	 * Hands each start tag that has a parser to it; null if the file is broken.
	 */
	public LevelScript read(XmlResourceParser parser)
	{
		LevelScript script = new LevelScript();
		try
		{
			// After a node parser returns, next() moves on from wherever it left the parser, so
			// the loop resumes past what the parser consumed.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
			{
				if (event == XmlPullParser.START_TAG)
				{
					NodeParser nodeParser = parsers.get(parser.getName());
					if (nodeParser != null)
						script.add(nodeParser.parse(parser));
				}
			}
			return script;
		}
		catch (XmlPullParserException e)
		{
			// Any parse or read error discards the items gathered so far.
			return null;
		}
		catch (IOException e)
		{
			return null;
		}
		finally
		{
			parser.close();
		}
	}

	public static String getString(XmlPullParser parser, String name)
	{
		return parser.getAttributeValue(null, name);
	}

	public static float getFloat(XmlPullParser parser, String name, float defaultValue)
	{
		String value = getString(parser, name);
		return value != null ? Float.parseFloat(value) : defaultValue;
	}

	/**
	 * A fractional value is truncated.
	 */
	public static int getInt(XmlPullParser parser, String name, int defaultValue)
	{
		String value = getString(parser, name);
		// Parsing as double accepts "3.7", which becomes 3, and "-2.5", which becomes -2.
		return value != null ? (int) Double.parseDouble(value) : defaultValue;
	}

	public static boolean getBoolean(XmlPullParser parser, String name)
	{
		// A missing attribute or any text other than true, in any case, gives false.
		return "true".equalsIgnoreCase(getString(parser, name));
	}

	public static float getScreenX(XmlPullParser parser, String name)
	{
		// A value of 0.5 on a 1080-pixel-wide screen gives 540; a missing attribute gives 0.
		return getFloat(parser, name, 0) * GraphicsManager.screenWidth();
	}

	public static float getScreenY(XmlPullParser parser, String name)
	{
		return getFloat(parser, name, 0) * GraphicsManager.screenHeight();
	}

	public static void xmlRequireStartTag(XmlPullParser parser, String name) throws XmlPullParserException, IOException
	{
		parser.require(XmlPullParser.START_TAG, null, name);
	}

	public static void xmlRequireEndTag(XmlPullParser parser, String name) throws XmlPullParserException, IOException
	{
		parser.require(XmlPullParser.END_TAG, null, name);
	}
}
