/*
 * Reads the child Items of a joint node and, on load(), constructs one AutoRevoluteJoint per item,
 * passing the whole ItemNode with fields such as AttachedId1 and AttachedId2. No reference to the
 * created joints is kept here.
 */
package com.brarotra.ragdollblaster.levels.levelscriptitems;

import android.content.res.XmlResourceParser;

import com.brarotra.framework.levels.LevelScriptItem;
import com.brarotra.framework.levels.NodeParser;
import com.brarotra.ragdollblaster.entities.AutoRevoluteJoint;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class JointItem implements NodeParser, LevelScriptItem {
	private static final String nodeName = "JointMItem";

	private ArrayList<ItemNode> nodes = new ArrayList<ItemNode>();

	public void load() {
		for (ItemNode itemNode : nodes)
			createJoint(itemNode);
	}

	public String getNodeName() {
		return nodeName;
	}

	public LevelScriptItem parse(XmlResourceParser parser) throws XmlPullParserException, IOException {
		// Clearing first means a second parse replaces the earlier joints instead of appending to
		// them.
		nodes.clear();

		while (parser.nextTag() == XmlPullParser.START_TAG) {
			ItemNode itemNode = new ItemNode();
			itemNode.parse(parser);
			nodes.add(itemNode);
		}

		return this;
	}

	private void createJoint(ItemNode itemNode) {
		new AutoRevoluteJoint(itemNode);
	}
}
