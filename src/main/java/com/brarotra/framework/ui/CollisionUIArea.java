package com.brarotra.framework.ui;

import com.box2d.b2Body;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.CollisionEvent;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.textures.StaticTexture;
import com.brarotra.framework.physics.PhysicsManager;

import org.jbox2d.dynamics.Body;

import javax.microedition.khronos.opengles.GL10;

/**
 * A button with a dynamic body that can be knocked around. While active, the first reported
 * collision of its body deactivates it and runs its action.
 */
public class CollisionUIArea extends UIArea implements EventListener
{
	/**
	 * The design resolution the menu was laid out for; set by the game, not read here.
	 */
	public static int originalScreenWidth, originalScreenHeight;

	/**
	 * The body's id in collision events; entity ids start at 1.
	 */
	private static final int BODY_ID = -1;

	private final float originX, originY;
	private final float density, restitution;
	private final StaticTexture texture;
	private b2Body body;
	private float angle;

	public CollisionUIArea(int resourceId, float x, float y, float width, float height, float density, float restitution,
			Excutable excutable)
	{
		super(x, y, width, height, excutable);
		originX = x;
		originY = y;
		this.density = density;
		this.restitution = restitution;
		texture = new StaticTexture(width, height);
		texture.setResourceId(resourceId);
	}

	/**
	 * A new body at the original place, replacing any old one.
	 */
	public void createPhysics()
	{
		destroyPhysics();
		body = PhysicsManager.getInstance().createBody(originX, originY, 0, BODY_ID);
		PhysicsManager.getInstance().createRect(body, width, height, density, 0, restitution);
		body.SetCollisionCallback(true);
	}

	public void destroyPhysics()
	{
		PhysicsManager.getInstance().destroyBody(body);
		body = null;
	}

	public void syncPosition()
	{
		Body b = body.getBody();
		x = PhysicsManager.toPixels(b.getPosition().x);
		y = PhysicsManager.toPixels(b.getPosition().y);
		angle = (float) Math.toDegrees(b.getAngle());
	}

	@Override
	public void setActive(boolean isActive)
	{
		super.setActive(isActive);
		if (isActive)
			EventManager.getInstance().addListener(EventType.Collide, this);
		else
			EventManager.getInstance().removeListener(EventType.Collide, this);
	}

	@Override
	public void HandleEvent(AbstractEvent e)
	{
		if (isActive() && ((CollisionEvent) e).tryGetOtherId(BODY_ID) != -100)
		{
			setActive(false);
			excute();
		}
	}

	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		texture.setPosition(x, y, angle);
		texture.render(gl, elapsedTime);
	}
}
