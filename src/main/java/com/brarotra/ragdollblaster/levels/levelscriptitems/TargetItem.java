/*
 * Parses a level's target node into item nodes. On load it creates a Star for each node and
 * registers the star with its group when the group id is positive. parse must run before load.
 * Each parse replaces the earlier list, and each load creates new stars.
 */
package com.brarotra.ragdollblaster.levels.levelscriptitems;

import android.content.res.XmlResourceParser;

import com.brarotra.framework.levels.LevelScriptItem;
import com.brarotra.framework.levels.NodeParser;
import com.brarotra.ragdollblaster.entities.Star;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the Items of a "TargetMItem" node; each becomes a target star on load.
 */
public class TargetItem implements NodeParser, LevelScriptItem {
	private static final String nodeName = "TargetMItem";

	private ArrayList<ItemNode> nodes = new ArrayList<ItemNode>();

	public void load() {
		for (ItemNode itemNode : nodes) {
			Star star = new Star(itemNode);
			if (itemNode.GroupId > 0) {
				GroupsManager.getInstance().add(itemNode.GroupId, star);
			}
		}
	}

	public String getNodeName() {
		return nodeName;
	}

	public LevelScriptItem parse(XmlResourceParser parser) throws XmlPullParserException, IOException {
		nodes.clear();

		// Reads child elements until the next tag is not a start tag, which is the node's own end
		// tag.
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			ItemNode itemNode = new ItemNode();
			itemNode.parse(parser);
			nodes.add(itemNode);
		}

		return this;
	}
}
