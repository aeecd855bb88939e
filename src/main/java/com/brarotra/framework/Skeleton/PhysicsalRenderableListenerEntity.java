package com.brarotra.framework.Skeleton;

import com.box2d.b2Body;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.physics.PhysicsManager;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.Filter;
import org.jbox2d.dynamics.Fixture;

/**
 * An entity that may own a physics body tagged with its id. Without a body (a ragdoll), the pose
 * is the entity's own.
 */
public abstract class PhysicsalRenderableListenerEntity extends RenderableListenerEntity
{
	/**
	 * Collides with nothing: no category, no mask, no group.
	 */
	private static final Filter NO_COLLISION = createFilter(0, 0, 0);

	private b2Body body;
	/**
	 * The filter set by setFilterData, restored by setCollision(true).
	 */
	private Filter filter = new Filter();

	private static Filter createFilter(int categoryBits, int maskBits, int groupIndex)
	{
		Filter filter = new Filter();
		filter.categoryBits = categoryBits;
		filter.maskBits = maskBits;
		filter.groupIndex = groupIndex;
		return filter;
	}

	/**
	 * A dynamic body at the current position and angle.
	 */
	protected void createBody()
	{
		body = PhysicsManager.getInstance().createBody(getX(), getY(), getAngle(), getId());
	}

	public b2Body getBody()
	{
		return body;
	}

	protected void setStatic()
	{
		body.getBody().setType(BodyType.STATIC);
	}

	protected void setFilterData(int categoryBits, int maskBits, int groupIndex)
	{
		filter = createFilter(categoryBits, maskBits, groupIndex);
		applyFilter(filter);
	}

	private void applyFilter(Filter filter)
	{
		for (Fixture fixture = body.getBody().getFixtureList(); fixture != null; fixture = fixture.getNext())
			fixture.setFilterData(filter);
	}

	public void setCollision(boolean isCollision)
	{
		applyFilter(isCollision ? filter : NO_COLLISION);
	}

	/**
	 * A fixed body is static, so it keeps still and has zero velocity.
	 */
	public void setFixedPosition(boolean isFixed)
	{
		body.getBody().setType(isFixed ? BodyType.STATIC : BodyType.DYNAMIC);
	}

	public void setActive(boolean isActive)
	{
		body.SetActive(isActive);
	}

	/**
	 * Pixels per second.
	 */
	public void setLinearVelocity(float velocityX, float velocityY)
	{
		body.getBody().setLinearVelocity(new Vec2(PhysicsManager.toWorld(velocityX), PhysicsManager.toWorld(velocityY)));
	}

	public void zeroVelocity()
	{
		body.getBody().setLinearVelocity(new Vec2());
		body.getBody().setAngularVelocity(0);
	}

	public void move(float dx, float dy)
	{
		setPosition(getX() + dx, getY() + dy);
	}

	@Override
	public void setPosition(float x, float y)
	{
		super.setPosition(x, y);
		body.getBody().setTransform(new Vec2(PhysicsManager.toWorld(x), PhysicsManager.toWorld(y)), body.getBody().getAngle());
	}

	@Override
	public void setAngle(float angle)
	{
		super.setAngle(angle);
		PhysicsBodyUtil.setAngle(body, angle);
	}

	/**
	 * Copies the body pose into the fields, without calling the overridable setters.
	 */
	protected void SyncPhysicsPosition()
	{
		PhysicsBodyUtil.getPosition(body, position);
		angle = MathUtils.radToDeg(body.GetAngle());
	}

	@Override
	protected void disposeInternal()
	{
		PhysicsManager.getInstance().destroyBody(body);
		body = null;
		super.disposeInternal();
	}
}
