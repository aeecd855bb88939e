/*
 * Reads one Item from a cannon node and, on load(), builds the Cannon from it and applies the
 * item's density and friction to the ragdoll Piece settings. It then adds the ragdolls from the
 * game configs, hands the cannon to the shoot manipulator and groups it when GroupId is positive.
 * Only the first child Item is read.
 */
package com.brarotra.ragdollblaster.levels.levelscriptitems;

import android.content.res.XmlResourceParser;

import com.brarotra.framework.levels.LevelScriptItem;
import com.brarotra.framework.levels.NodeParser;
import com.brarotra.ragdollblaster.entities.Cannon;
import com.brarotra.ragdollblaster.entities.ragdoll.Piece;
import com.brarotra.ragdollblaster.game.GameManager;
import com.brarotra.ragdollblaster.manipulation.ShootManipulator;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CannonItem implements NodeParser, LevelScriptItem {
	private static final String nodeName = "CannonMItem";

	private ItemNode itemNode;

	public void load() {
		Cannon cannon = new Cannon(itemNode);
		// These are static fields on Piece, so the values stay in effect for every later reader
		// until another cannon item overwrites them. They are set before addRagdolls runs.
		Piece.density = itemNode.Density;
		Piece.friction = itemNode.Friction;

		cannon.addRagdolls(GameManager.getInstance().getConfigs());

		ShootManipulator.getInstance().setCannon(cannon);

		if (itemNode.GroupId > 0) {
			GroupsManager.getInstance().add(itemNode.GroupId, cannon);
		}
	}

	public String getNodeName() {
		return nodeName;
	}

	public LevelScriptItem parse(XmlResourceParser parser) throws XmlPullParserException, IOException {
		if (parser.nextTag() == XmlPullParser.START_TAG) {
			itemNode = new ItemNode();
			itemNode.parse(parser);
		}

		return this;
	}
}
