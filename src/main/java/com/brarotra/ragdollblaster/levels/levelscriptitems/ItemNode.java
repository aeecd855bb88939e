/*
 * Holds the attributes of one Item element of a level script as public fields, read in one pass by
 * parse() and then handed to the item loaders and entity constructors. Positions and sizes go
 * through the screen-coordinate readers, while ids, angle and speeds are read as integers. The
 * movement and bridge-anchor fields are only read when their flag attribute is true.
 */
package com.brarotra.ragdollblaster.levels.levelscriptitems;

import android.content.res.XmlResourceParser;

import com.brarotra.framework.levels.LevelScriptReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class ItemNode {
	public int Id;
	public int GroupId;
	public float X;
	public float Y;
	public float Angle;
	public float Width;
	public float Height;
	public boolean IsStatic;
	public boolean IsGoThrough;
	public float Friction;
	public float Density;
	public float Restitution;

	public boolean AutoMove;
	public float StartX;
	public float StartY;
	public float EndX;
	public float EndY;
	public float LinearSpeed;
	public float AngularSpeed;

	public boolean IsBridge;
	public float Anchor1X;
	public float Anchor1Y;
	public float Anchor2X;
	public float Anchor2Y;

	public int AttachedId1;
	public int AttachedId2;

	public void parse(XmlResourceParser parser) throws XmlPullParserException, IOException {
		// The parser must be positioned on an Item start tag. Every value comes from that tag's
		// attributes, and none comes from child elements.
		LevelScriptReader.xmlRequireStartTag(parser, "Item");

		// Ids, group id and attached ids are read with 0 passed as the default, and group id 0 is
		// what the loaders treat as ungrouped.
		Id = LevelScriptReader.getInt(parser, "Id", 0);
		GroupId = LevelScriptReader.getInt(parser, "GroupId", 0);

		X = LevelScriptReader.getScreenX(parser, "X");
		Y = LevelScriptReader.getScreenY(parser, "Y");
		// Angle, LinearSpeed and AngularSpeed are read through getInt and widened to float, so
		// they only hold whole numbers. SpringItem treats Angle as degrees.
		Angle = LevelScriptReader.getInt(parser, "Angle", 0);
		Width = LevelScriptReader.getScreenX(parser, "Width");
		Height = LevelScriptReader.getScreenY(parser, "Height");

		IsStatic = LevelScriptReader.getBoolean(parser, "IsStatic");
		IsGoThrough = LevelScriptReader.getBoolean(parser, "IsGoThrough");
		Friction = LevelScriptReader.getFloat(parser, "Friction", 0.3f);
		Density = LevelScriptReader.getFloat(parser, "Density", 1.0f);
		Restitution = LevelScriptReader.getFloat(parser, "Restitution", 0);

		AutoMove = LevelScriptReader.getBoolean(parser, "AutoMove");
		// When AutoMove is false these fields are not assigned, so a fresh node keeps Java's 0 and
		// a reused node keeps its earlier values. The same holds for the anchors under IsBridge.
		if (AutoMove) {
			StartX = LevelScriptReader.getScreenX(parser, "StartX");
			StartY = LevelScriptReader.getScreenY(parser, "StartY");
			EndX = LevelScriptReader.getScreenX(parser, "EndX");
			EndY = LevelScriptReader.getScreenY(parser, "EndY");
			LinearSpeed = LevelScriptReader.getInt(parser, "LinearSpeed", 0);
			AngularSpeed = LevelScriptReader.getInt(parser, "AngularSpeed", 0);
		}

		IsBridge = LevelScriptReader.getBoolean(parser, "IsBridge");
		if (IsBridge) {
			Anchor1X = LevelScriptReader.getScreenX(parser, "Anchor1X");
			Anchor1Y = LevelScriptReader.getScreenY(parser, "Anchor1Y");
			Anchor2X = LevelScriptReader.getScreenX(parser, "Anchor2X");
			Anchor2Y = LevelScriptReader.getScreenY(parser, "Anchor2Y");
		}

		AttachedId1 = LevelScriptReader.getInt(parser, "AttachedId1", 0);
		AttachedId2 = LevelScriptReader.getInt(parser, "AttachedId2", 0);

		// Moves from the start tag to the next tag, which for an empty Item is its own end tag.
		// The caller's next nextTag() then lands on the following sibling or on the parent's end
		// tag.
		parser.nextTag();
	}
}
