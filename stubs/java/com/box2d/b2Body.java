// Stand-in for the outside Box2D binding's body class com.box2d.b2Body (not available here): wraps a JBox2D body.
package com.box2d;

import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.Fixture;

public class b2Body
{
	private final Body body;
	private final int id;
	private boolean collisionCallback;

	public b2Body(Body body, int id)
	{
		this.body = body;
		this.id = id;
		body.setUserData(this);
	}

	public Body getBody()
	{
		return body;
	}

	public int getId()
	{
		return id;
	}

	public float GetMass()
	{
		return body.getMass();
	}

	/** Sets the density of every fixture and recomputes the mass at once. */
	public void setDensity(float d)
	{
		for (Fixture f = body.getFixtureList(); f != null; f = f.getNext())
			f.setDensity(d);
		body.resetMassData();
	}

	public void SetCollisionCallback(boolean on)
	{
		collisionCallback = on;
	}

	public boolean GetCollisionCallback()
	{
		return collisionCallback;
	}

	public void SetBullet(boolean b)
	{
		body.setBullet(b);
	}

	public boolean IsActive()
	{
		return body.isActive();
	}

	public void SetActive(boolean a)
	{
		body.setActive(a);
	}

	/** Radians. */
	public float GetAngle()
	{
		return body.getAngle();
	}
}
