package com.brarotra.framework.physics;

import com.box2d.b2Body;
import com.brarotra.framework.math.Vector2;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.joints.RevoluteJointDef;

import java.util.ArrayList;
import java.util.List;

/**
 * A chain of dynamic bricks hung between two anchors by revolute joints.
 */
public class Bridge
{
	private final List<b2Body> bodies = new ArrayList<b2Body>();

	/**
	 * The count bricks are laid, bridgeLength in all, along a V between the anchors that sags
	 * toward +y, so the chain starts slack and with no joint stretched.
	 */
	public static Bridge createFixedBridge(float brickW, float brickH, b2Body body1, Vector2 anchor1, b2Body body2,
			Vector2 anchor2, float bridgeLength, int count, float density, float friction, float restitution)
	{
		Bridge bridge = new Bridge();
		Vector2 dir = Vector2.substract(anchor2, anchor1);
		float halfGap = dir.normalize() * 0.5f;
		float side = bridgeLength * 0.5f;
		float sag = (float) Math.sqrt(Math.max(0, side * side - halfGap * halfGap));
		// The V's corner lies off the midpoint along the normal that points down the screen.
		float sign = dir.X < 0 ? -1 : 1;
		Vector2 corner = new Vector2(anchor1.X + dir.X * halfGap - dir.Y * sag * sign, anchor1.Y + dir.Y * halfGap + dir.X * sag * sign);
		float pitch = bridgeLength / count;
		PhysicsManager physics = PhysicsManager.getInstance();
		b2Body prev = body1;
		Vector2 p = anchor1;
		for (int i = 1; i <= count; i++)
		{
			float s = i * pitch;
			Vector2 q = s < side ? lerp(anchor1, corner, s / side) : lerp(corner, anchor2, (s - side) / side);
			b2Body brick = physics.createBody((p.X + q.X) * 0.5f, (p.Y + q.Y) * 0.5f, Vector2.substract(q, p).getAngleInDegree(), 0);
			physics.createRect(brick, brickW, brickH, density, friction, restitution);
			join(prev, brick, p);
			bridge.bodies.add(brick);
			prev = brick;
			p = q;
		}
		join(prev, body2, anchor2);
		return bridge;
	}

	private static Vector2 lerp(Vector2 a, Vector2 b, float t)
	{
		return new Vector2(a.X + (b.X - a.X) * t, a.Y + (b.Y - a.Y) * t);
	}

	private static void join(b2Body a, b2Body b, Vector2 anchorPx)
	{
		RevoluteJointDef def = new RevoluteJointDef();
		def.initialize(a.getBody(), b.getBody(), new Vec2(PhysicsManager.toWorld(anchorPx.X), PhysicsManager.toWorld(anchorPx.Y)));
		PhysicsManager.getInstance().getWorld().createJoint(def);
	}

	/**
	 * The bricks only, not the end bodies.
	 */
	public List<b2Body> getBodies()
	{
		return bodies;
	}

	/**
	 * Destroys the bricks and with them their joints.
	 */
	public void dispose()
	{
		for (b2Body body : bodies)
			PhysicsManager.getInstance().destroyBody(body);
		bodies.clear();
	}
}
