/*
 * Reads the child Items of a bridge node and, on load(), builds one FixedBridge per item between
 * its two anchor points. Both ends are tied to the physics ground body fetched at load time, so
 * the world's ground must exist before load() runs. ItemNode only fills the anchor fields when the
 * item's IsBridge flag is set.
 */
package com.brarotra.ragdollblaster.levels.levelscriptitems;

import android.content.res.XmlResourceParser;

import com.box2d.b2Body;
import com.brarotra.framework.levels.LevelScriptItem;
import com.brarotra.framework.levels.NodeParser;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.physics.PhysicsManager;
import com.brarotra.ragdollblaster.entities.FixedBridge;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BridgeItem implements NodeParser, LevelScriptItem {
	private static final String nodeName = "BridgeMItem";

	private ArrayList<ItemNode> nodes = new ArrayList<ItemNode>();

	public void load() {
		for (ItemNode itemNode : nodes)
			createBridge(itemNode);
	}

	public String getNodeName() {
		return nodeName;
	}

	public LevelScriptItem parse(XmlResourceParser parser) throws XmlPullParserException, IOException {
		nodes.clear();

		while (parser.nextTag() == XmlPullParser.START_TAG) {
			ItemNode itemNode = new ItemNode();
			itemNode.parse(parser);
			nodes.add(itemNode);
		}

		return this;
	}

	private void createBridge(ItemNode itemNode) {
		b2Body groundBody = PhysicsManager.getInstance().getGroundBody();
		Vector2 anchor1 = new Vector2(itemNode.Anchor1X, itemNode.Anchor1Y);
		Vector2 anchor2 = new Vector2(itemNode.Anchor2X, itemNode.Anchor2Y);

		FixedBridge fixedBridge = new FixedBridge();
		// The same ground body is passed for both ends, so the bridge attaches to the ground
		// rather than to any level object.
		fixedBridge.initiate(groundBody, anchor1, groundBody, anchor2, 0.5f, 0.3f, 0);
	}
}
