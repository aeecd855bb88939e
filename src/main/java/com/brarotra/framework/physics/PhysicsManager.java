package com.brarotra.framework.physics;

import com.box2d.b2Body;
import com.brarotra.framework.events.CollisionEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.graphics.GraphicsManager;

import org.jbox2d.callbacks.ContactImpulse;
import org.jbox2d.callbacks.ContactListener;
import org.jbox2d.collision.Manifold;
import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.collision.shapes.EdgeShape;
import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.collision.shapes.Shape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;
import org.jbox2d.dynamics.contacts.Contact;

import java.util.ArrayList;

/**
 * Singleton owning the JBox2D world. World units are pixels / PTM on the screen axes (y down, no
 * flip); gravity, masses, densities and impulses are raw world units.
 */
public final class PhysicsManager
{
	private static final PhysicsManager instance = new PhysicsManager();
	private static float ptm;

	private World world;
	private b2Body ground;
	private boolean stoped;
	private float collisionImpulseThreshold;
	/**
	 * Id pairs found during a step, posted after it.
	 */
	private final ArrayList<int[]> collisions = new ArrayList<int[]>();

	private PhysicsManager()
	{
	}

	public static PhysicsManager getInstance()
	{
		return instance;
	}

	private static float ptm()
	{
		if (ptm == 0)
			ptm = GraphicsManager.screenWidthPlusHeight() / 40f;
		return ptm;
	}

	public static float toWorld(float pixels)
	{
		return pixels / ptm();
	}

	public static float toPixels(float metres)
	{
		return metres * ptm();
	}

	public World getWorld()
	{
		if (world == null)
		{
			world = new World(new Vec2(0, 0));
			world.setContactListener(new ContactListener()
			{
				@Override
				public void postSolve(Contact contact, ContactImpulse impulse)
				{
					b2Body a = (b2Body) contact.getFixtureA().getBody().getUserData();
					b2Body b = (b2Body) contact.getFixtureB().getBody().getUserData();
					if (!a.GetCollisionCallback() || !b.GetCollisionCallback())
						return;
					float max = 0;
					for (int i = 0; i < impulse.count; i++)
						max = Math.max(max, impulse.normalImpulses[i]);
					if (max > collisionImpulseThreshold)
						collisions.add(new int[] { a.getId(), b.getId() });
				}

				@Override
				public void preSolve(Contact contact, Manifold oldManifold)
				{
				}

				@Override
				public void beginContact(Contact contact)
				{
				}

				@Override
				public void endContact(Contact contact)
				{
				}
			});
		}
		return world;
	}

	/**
	 * A dynamic body at the given pixel position.
	 */
	public b2Body createBody(float xPx, float yPx, float angleDeg, int id)
	{
		BodyDef def = new BodyDef();
		def.type = BodyType.DYNAMIC;
		def.position.set(toWorld(xPx), toWorld(yPx));
		def.angle = (float) Math.toRadians(angleDeg);
		return new b2Body(getWorld().createBody(def), id);
	}

	/**
	 * Null-safe.
	 */
	public void destroyBody(b2Body body)
	{
		if (body == null)
			return;
		getWorld().destroyBody(body.getBody());
	}

	public void update(float elapsedTime)
	{
		if (stoped)
			return;
		getWorld().step(elapsedTime, 8, 3);
		for (int[] pair : collisions)
			EventManager.getInstance().postEvent(new CollisionEvent(pair[0], pair[1]));
		collisions.clear();
	}

	private static void addFixture(b2Body body, Shape shape, float density, float friction, float restitution)
	{
		FixtureDef def = new FixtureDef();
		def.shape = shape;
		def.density = density;
		def.friction = friction;
		def.restitution = restitution;
		body.getBody().createFixture(def);
	}

	public void createCircle(b2Body body, float radiusPx, float density, float friction, float restitution)
	{
		CircleShape shape = new CircleShape();
		shape.m_radius = toWorld(radiusPx);
		addFixture(body, shape, density, friction, restitution);
	}

	/**
	 * A box of the full width and height, centred on the body origin.
	 */
	public void createRect(b2Body body, float widthPx, float heightPx, float density, float friction, float restitution)
	{
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(toWorld(widthPx * 0.5f), toWorld(heightPx * 0.5f));
		addFixture(body, shape, density, friction, restitution);
	}

	/**
	 * xy holds interleaved body-local pixel coordinates.
	 */
	public void createPolygon(b2Body body, float[] xy, int vertexCount, float density, float friction, float restitution)
	{
		Vec2[] vertices = new Vec2[vertexCount];
		for (int i = 0; i < vertexCount; i++)
			vertices[i] = new Vec2(toWorld(xy[2 * i]), toWorld(xy[2 * i + 1]));
		PolygonShape shape = new PolygonShape();
		shape.set(vertices, vertexCount);
		addFixture(body, shape, density, friction, restitution);
	}

	/**
	 * One edge fixture on the ground body per segment.
	 */
	public void addEdgesToGround(Edges edges, float friction, float restitution)
	{
		float[] v = edges.vertices;
		for (int i = 0; i + 3 < v.length; i += 2)
		{
			EdgeShape shape = new EdgeShape();
			shape.set(new Vec2(toWorld(v[i]), toWorld(v[i + 1])), new Vec2(toWorld(v[i + 2]), toWorld(v[i + 3])));
			addFixture(getGroundBody(), shape, 0, friction, restitution);
		}
	}

	/**
	 * Static body at the origin, made on first use and again after destoryGround.
	 */
	public b2Body getGroundBody()
	{
		if (ground == null)
			ground = new b2Body(getWorld().createBody(new BodyDef()), 0);
		return ground;
	}

	/**
	 * Destroys the ground body with its edges and the joints attached to it.
	 */
	public void destoryGround()
	{
		destroyBody(ground);
		ground = null;
	}

	public void setStoped(boolean stoped)
	{
		this.stoped = stoped;
	}

	/**
	 * World units; +y pulls down the screen. Wakes every body so resting ones feel the change.
	 */
	public void setGravity(float gx, float gy)
	{
		getWorld().setGravity(new Vec2(gx, gy));
		for (Body b = world.getBodyList(); b != null; b = b.getNext())
			b.setAwake(true);
	}

	public void setCollisionImpulseThreshold(float impulse)
	{
		collisionImpulseThreshold = impulse;
	}
}
