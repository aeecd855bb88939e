/*
 * Keeps a process-wide map from group id to the entities that the item loaders register under it.
 * jointGroups() links each group's members into a chain with revolute joints. Entries persist
 * until clear() is called, and jointGroups() only sees entities added before it runs.
 */
package com.brarotra.ragdollblaster.levels.levelscriptitems;

import com.brarotra.framework.Skeleton.PhysicsalRenderableListenerEntity;
import com.brarotra.framework.physics.RevoluteJoint;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupsManager {
	private static GroupsManager instance = new GroupsManager();
	public static GroupsManager getInstance() {
		return instance;
	}

	private HashMap<Integer, ArrayList<PhysicsalRenderableListenerEntity>> groups = new HashMap<Integer, ArrayList<PhysicsalRenderableListenerEntity>>();

	private GroupsManager() {
	}

	public void add(int groupId, PhysicsalRenderableListenerEntity item) {
		if (!groups.containsKey(groupId))
			groups.put(groupId, new ArrayList<PhysicsalRenderableListenerEntity>());
		groups.get(groupId).add(item);
	}

	public void clear() {
		groups.clear();
	}

	/**
	 * HashMap gives no fixed order across groups, while each group's list keeps its insertion
	 * order.
	 */
	public void jointGroups() {
		for (ArrayList<PhysicsalRenderableListenerEntity> items : groups.values())
			jointGroup(items);
	}

	private void jointGroup(ArrayList<PhysicsalRenderableListenerEntity> items) {
		if (items.size() < 2)
			return;

		// Each neighbouring pair gets one joint, so n items give n-1 joints in a chain rather than
		// a joint between every pair. The anchor is the midpoint of the two positions, so items at
		// (0,0) and (2,4) are joined at (1,2).
		for (int i = 0; i < items.size() - 1; i++) {
			PhysicsalRenderableListenerEntity item1 = items.get(i);
			PhysicsalRenderableListenerEntity item2 = items.get(i + 1);
			float anchorX = 0.5f * (item1.getX() + item2.getX());
			float anchorY = 0.5f * (item1.getY() + item2.getY());

			RevoluteJoint revoluteJoint = new RevoluteJoint();
			revoluteJoint.jointBodies(item1.getBody(), item2.getBody(), anchorX, anchorY, 0f, 0.001f);
		}
	}
}
