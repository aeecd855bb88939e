/*
 * Collects each child Item of a block node as an ItemNode during parse(). On load() it builds one
 * Brick per node and registers the brick under its group id when that id is positive, so
 * GroupsManager can later joint it to other members of that group.
 */
package com.brarotra.ragdollblaster.levels.levelscriptitems;

import android.content.res.XmlResourceParser;

import com.brarotra.framework.levels.LevelScriptItem;
import com.brarotra.framework.levels.NodeParser;
import com.brarotra.ragdollblaster.entities.Brick;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BrickItem implements NodeParser, LevelScriptItem {
	private static final String nodeName = "BlockMItem";

	private ArrayList<ItemNode> nodes = new ArrayList<ItemNode>();

	public void load() {
		for (ItemNode itemNode : nodes)
			createBrick(itemNode);
	}

	public String getNodeName() {
		return nodeName;
	}

	public LevelScriptItem parse(XmlResourceParser parser) throws XmlPullParserException, IOException {
		// Clearing first means a second parse replaces the earlier bricks instead of appending to
		// them.
		nodes.clear();

		// Stops at the first tag that is not a start tag, which is the closing tag of the block
		// node.
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			ItemNode itemNode = new ItemNode();
			itemNode.parse(parser);
			nodes.add(itemNode);
		}

		return this;
	}

	private void createBrick(ItemNode itemNode) {
		Brick brick = new Brick(itemNode);
		// Group id 0, which ItemNode passes as the default, leaves the brick ungrouped.
		if (itemNode.GroupId > 0) {
			GroupsManager.getInstance().add(itemNode.GroupId, brick);
		}
	}
}
