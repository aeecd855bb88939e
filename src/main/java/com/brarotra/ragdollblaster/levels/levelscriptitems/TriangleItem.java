/*
 * Collects each child Item of a triangle node as an ItemNode during parse(). On load() it builds
 * one Triangle per node and registers the triangle with GroupsManager when its group id is
 * positive, so it can be jointed to the other members of that group.
 */
package com.brarotra.ragdollblaster.levels.levelscriptitems;

import android.content.res.XmlResourceParser;

import com.brarotra.framework.levels.LevelScriptItem;
import com.brarotra.framework.levels.NodeParser;
import com.brarotra.ragdollblaster.entities.Triangle;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TriangleItem implements NodeParser, LevelScriptItem {
	private static final String nodeName = "TriangleMItem";

	private ArrayList<ItemNode> nodes = new ArrayList<ItemNode>();

	public void load() {
		for (ItemNode itemNode : nodes)
			createTriangle(itemNode);
	}

	public String getNodeName() {
		return nodeName;
	}

	public LevelScriptItem parse(XmlResourceParser parser) throws XmlPullParserException, IOException {
		// Clearing first means a second parse replaces the earlier triangles instead of appending
		// to them.
		nodes.clear();

		while (parser.nextTag() == XmlPullParser.START_TAG) {
			ItemNode itemNode = new ItemNode();
			itemNode.parse(parser);
			nodes.add(itemNode);
		}

		return this;
	}

	private void createTriangle(ItemNode itemNode) {
		Triangle triangle = new Triangle(itemNode);
		// Group id 0, which ItemNode passes as the default, leaves the triangle ungrouped.
		if (itemNode.GroupId > 0) {
			GroupsManager.getInstance().add(itemNode.GroupId, triangle);
		}
	}
}
