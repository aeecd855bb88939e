/*
 * Parses a ground node whose Node children each hold a list of Point children, and flattens every
 * Node into one Edges vertex array. On load() it builds a single Ground from all of them and adds
 * it to the shared Background.
 */
package com.brarotra.ragdollblaster.levels.levelscriptitems;

import android.content.res.XmlResourceParser;

import com.brarotra.framework.levels.LevelScriptItem;
import com.brarotra.framework.levels.LevelScriptReader;
import com.brarotra.framework.levels.NodeParser;
import com.brarotra.framework.physics.Edges;
import com.brarotra.ragdollblaster.entities.Background;
import com.brarotra.ragdollblaster.entities.Ground;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GroundItem implements NodeParser, LevelScriptItem {
	private static final String nodeName = "Ground";

	private ArrayList<Edges> edges = new ArrayList<Edges>();

	public void load() {
		Ground ground = new Ground(edges);
		Background.getInstance().addGround(ground);
	}

	public String getNodeName() {
		return nodeName;
	}

	public LevelScriptItem parse(XmlResourceParser parser) throws XmlPullParserException, IOException {
		edges.clear();

		while (parser.nextTag() == XmlPullParser.START_TAG) {
			ArrayList<PointNode> points = new ArrayList<PointNode>();
			// Every child of the ground node must be a Node element, and xmlRequireStartTag checks
			// that name before the points are read.
			LevelScriptReader.xmlRequireStartTag(parser, "Node");
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				PointNode pointNode = new PointNode();
				pointNode.parse(parser);
				points.add(pointNode);
			}

			LevelScriptReader.xmlRequireEndTag(parser, "Node");
			Edges edge = new Edges();
			// Vertices are stored interleaved as x0, y0, x1, y1 and so on. Three points give a
			// length-6 array with the third point at indices 4 and 5, and a Node with no points
			// gives an empty array.
			edge.vertices = new float[points.size() * 2];
			for (int i = 0; i < points.size(); i++) {
				edge.vertices[i * 2] = points.get(i).X;
				edge.vertices[i * 2 + 1] = points.get(i).Y;
			}
			edges.add(edge);
		}

		return this;
	}
}
