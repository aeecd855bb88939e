/*
 * Collects each child Item of a circle node as an ItemNode during parse(). On load() it builds one
 * Circle per node and registers the circle with GroupsManager when its group id is positive, so it
 * can be jointed to the other members of that group.
 */
package com.brarotra.ragdollblaster.levels.levelscriptitems;

import android.content.res.XmlResourceParser;

import com.brarotra.framework.levels.LevelScriptItem;
import com.brarotra.framework.levels.NodeParser;
import com.brarotra.ragdollblaster.entities.Circle;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CircleItem implements NodeParser, LevelScriptItem {
	private static final String nodeName = "CircleMItem";

	private ArrayList<ItemNode> nodes = new ArrayList<ItemNode>();

	public void load() {
		for (ItemNode itemNode : nodes)
			createCircle(itemNode);
	}

	public String getNodeName() {
		return nodeName;
	}

	public LevelScriptItem parse(XmlResourceParser parser) throws XmlPullParserException, IOException {
		// Clearing first means a second parse replaces the earlier circles instead of appending to
		// them.
		nodes.clear();

		while (parser.nextTag() == XmlPullParser.START_TAG) {
			ItemNode itemNode = new ItemNode();
			itemNode.parse(parser);
			nodes.add(itemNode);
		}

		return this;
	}

	private void createCircle(ItemNode itemNode) {
		Circle circle = new Circle(itemNode);
		// Group id 0, which ItemNode passes as the default, leaves the circle ungrouped.
		if (itemNode.GroupId > 0) {
			GroupsManager.getInstance().add(itemNode.GroupId, circle);
		}
	}
}
