/*
 * Static helpers convert positions and angles between the entities' pixels and degrees and the
 * physics world's units and radians, leaving body creation and removal to PhysicsManager.
 */
package com.brarotra.framework.Skeleton;

import com.box2d.b2Body;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.physics.PhysicsManager;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;

/**
 * Body helpers in screen pixels and degrees.
 */
public final class PhysicsBodyUtil
{
	private PhysicsBodyUtil()
	{
	}

	/**
	 * A dynamic body with no owning entity (id 0).
	 */
	public static b2Body createBody(Vector2 posPx, float angleDeg)
	{
		return PhysicsManager.getInstance().createBody(posPx.X, posPx.Y, angleDeg, 0);
	}

	public static void setAngle(b2Body body, float angleDeg)
	{
		Body b = body.getBody();
		// Only the angle changes, because the body's current position is passed back.
		b.setTransform(b.getPosition(), (float) Math.toRadians(angleDeg));
	}

	public static void destroyBody(b2Body body)
	{
		PhysicsManager.getInstance().destroyBody(body);
	}

	public static void getPosition(b2Body body, Vector2 outPx)
	{
		Vec2 p = body.getBody().getPosition();
		// The result goes into the caller's vector, so no new Vector2 is made.
		outPx.set(PhysicsManager.toPixels(p.x), PhysicsManager.toPixels(p.y));
	}
}
