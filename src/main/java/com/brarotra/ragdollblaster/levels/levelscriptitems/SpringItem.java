/*
 * Reads the child Items of a spring node and, on load(), turns each into a StraightSpring attached
 * to the ground body. Each spring is a segment centred on the item's X and Y, Width long and
 * rotated by Angle degrees. Height and Density are passed on unchanged.
 */
package com.brarotra.ragdollblaster.levels.levelscriptitems;

import android.content.res.XmlResourceParser;

import com.box2d.b2Body;
import com.brarotra.framework.levels.LevelScriptItem;
import com.brarotra.framework.levels.NodeParser;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.physics.PhysicsManager;
import com.brarotra.ragdollblaster.entities.StraightSpring;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SpringItem implements NodeParser, LevelScriptItem {
	private static final String nodeName = "SpringMItem";

	private ArrayList<ItemNode> nodes = new ArrayList<ItemNode>();

	/**
	 * Fetched in load() rather than parse(), so it is the ground body of the physics world that
	 * exists when the level loads.
	 */
	private b2Body groundBody;

	public void load() {
		groundBody = PhysicsManager.getInstance().getGroundBody();

		for (ItemNode itemNode : nodes)
			createSpring(itemNode);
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

	private void createSpring(ItemNode itemNode) {
		// Half the width is projected onto each axis. Width 100 at Angle 0 gives deltaX 50 and
		// deltaY 0, so the anchors are (X-50, Y) and (X+50, Y), while Angle 90 puts them at about
		// (X, Y-50) and (X, Y+50).
		float deltaX = 0.5f * itemNode.Width * (float) Math.cos(MathUtils.degToRad(itemNode.Angle));
		float deltaY = 0.5f * itemNode.Width * (float) Math.sin(MathUtils.degToRad(itemNode.Angle));
		Vector2 anchor1 = new Vector2(itemNode.X - deltaX, itemNode.Y - deltaY);
		Vector2 anchor2 = new Vector2(itemNode.X + deltaX, itemNode.Y + deltaY);

		StraightSpring spring = new StraightSpring(groundBody, anchor1, anchor2, itemNode.Height, itemNode.Density);
		spring.setVisible(true);
	}
}
