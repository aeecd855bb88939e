package com.brarotra.framework.physics;

import com.box2d.b2Body;
import com.brarotra.framework.math.Vector2;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.joints.DistanceJoint;
import org.jbox2d.dynamics.joints.DistanceJointDef;
import org.jbox2d.dynamics.joints.PrismaticJointDef;

/**
 * A soft distance joint (frequency frequencyHz, damping ratio) between two anchors, its rest length the
 * starting distance, plus a prismatic joint that keeps body2 on the anchor axis.
 */
public class FixedSpring
{
	private final DistanceJoint joint;
	private final Vector2 anchor1 = new Vector2(), anchor2 = new Vector2();
	private final Vec2 v = new Vec2();

	public FixedSpring(b2Body body1, b2Body body2, float frequencyHz, float damping, Vector2 anchor1Px, Vector2 anchor2Px)
	{
		Vec2 a1 = new Vec2(PhysicsManager.toWorld(anchor1Px.X), PhysicsManager.toWorld(anchor1Px.Y));
		Vec2 a2 = new Vec2(PhysicsManager.toWorld(anchor2Px.X), PhysicsManager.toWorld(anchor2Px.Y));
		DistanceJointDef def = new DistanceJointDef();
		def.initialize(body1.getBody(), body2.getBody(), a1, a2);
		def.frequencyHz = frequencyHz;
		def.dampingRatio = damping;
		joint = (DistanceJoint) PhysicsManager.getInstance().getWorld().createJoint(def);

		Vec2 axis = a2.sub(a1);
		axis.normalize();
		PrismaticJointDef slide = new PrismaticJointDef();
		slide.initialize(body1.getBody(), body2.getBody(), a2, axis);
		PhysicsManager.getInstance().getWorld().createJoint(slide);
	}

	/**
	 * The joints do the work; nothing to do per frame.
	 */
	public void update(float elapsedTime)
	{
	}

	/**
	 * Current anchor on body1 in pixels (reused object).
	 */
	public Vector2 getAnchor1()
	{
		joint.getAnchorA(v);
		anchor1.set(PhysicsManager.toPixels(v.x), PhysicsManager.toPixels(v.y));
		return anchor1;
	}

	/**
	 * Current anchor on body2 in pixels (reused object).
	 */
	public Vector2 getAnchor2()
	{
		joint.getAnchorB(v);
		anchor2.set(PhysicsManager.toPixels(v.x), PhysicsManager.toPixels(v.y));
		return anchor2;
	}
}
