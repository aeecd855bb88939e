package com.brarotra.framework.physics;

import com.box2d.b2Body;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.math.Vector2;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.joints.RevoluteJointDef;

/**
 * One Box2D revolute joint; nothing exists in the world until jointBodies.
 */
public class RevoluteJoint
{
	private b2Body body1, body2;
	private float anchorX, anchorY;
	private org.jbox2d.dynamics.joints.RevoluteJoint joint;

	public void setBody1(b2Body body)
	{
		body1 = body;
	}

	public void setBody2(b2Body body)
	{
		body2 = body;
	}

	public b2Body getBody1()
	{
		return body1;
	}

	public b2Body getBody2()
	{
		return body2;
	}

	/**
	 * World anchor in pixels.
	 */
	public void setAnchor(float xPx, float yPx)
	{
		anchorX = xPx;
		anchorY = yPx;
	}

	/**
	 * Joins the stored bodies at the stored anchor with the motor on. Angles in radians.
	 */
	public void jointBodies(float motorSpeed, float maxMotorTorque, float lowerAngle, float upperAngle, boolean enableLimit)
	{
		RevoluteJointDef def = createDef();
		def.enableMotor = true;
		def.motorSpeed = motorSpeed;
		def.maxMotorTorque = maxMotorTorque;
		def.lowerAngle = lowerAngle;
		def.upperAngle = upperAngle;
		def.enableLimit = enableLimit;
		create(def);
	}

	/**
	 * Joins b1 and b2 at the pixel anchor with limits on (radians, relative to the current pose).
	 */
	public void jointBodies(b2Body b1, b2Body b2, float anchorXPx, float anchorYPx, float lowerAngle, float upperAngle)
	{
		body1 = b1;
		body2 = b2;
		setAnchor(anchorXPx, anchorYPx);
		RevoluteJointDef def = createDef();
		def.enableLimit = true;
		def.lowerAngle = lowerAngle;
		def.upperAngle = upperAngle;
		create(def);
	}

	private RevoluteJointDef createDef()
	{
		RevoluteJointDef def = new RevoluteJointDef();
		def.initialize(body1.getBody(), body2.getBody(), new Vec2(PhysicsManager.toWorld(anchorX), PhysicsManager.toWorld(anchorY)));
		return def;
	}

	private void create(RevoluteJointDef def)
	{
		joint = (org.jbox2d.dynamics.joints.RevoluteJoint) PhysicsManager.getInstance().getWorld().createJoint(def);
	}

	public boolean isJointed()
	{
		return joint != null;
	}

	/**
	 * Current anchor in pixels.
	 */
	public Vector2 getPosition()
	{
		Vec2 v = new Vec2();
		joint.getAnchorA(v);
		return new Vector2(PhysicsManager.toPixels(v.x), PhysicsManager.toPixels(v.y));
	}

	/**
	 * Rotation of body2 in degrees.
	 */
	public float getAngle()
	{
		return MathUtils.radToDeg(body2.GetAngle());
	}
}
