/*
 * Base for level items built from an ItemNode. A subclass constructor calls initiate first; it
 * keeps the node, builds a physics body of the chosen shape and places it. Movable items that do
 * not move on their own also listen for joint creation and attach themselves to a new joint that
 * has no body yet. Each frame, update moves an auto-moving item back and forth between its start
 * and end points, then syncs the physics position.
 */
package com.brarotra.ragdollblaster.entities;

import com.brarotra.framework.Skeleton.PhysicsalRenderableListenerEntity;
import com.brarotra.framework.entities.EntityManager;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EntityEvent;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.math.ArrayVectorUtils;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.physics.PhysicsManager;
import com.brarotra.ragdollblaster.levels.levelscriptitems.ItemNode;

public abstract class SingleItem extends PhysicsalRenderableListenerEntity {
	/**
	 * One percent of screen width plus height; LinearSpeed from the level is multiplied by it, so
	 * speeds scale with the screen.
	 */
	protected final static float speedUnit = GraphicsManager.screenWidthPlusHeight() * 0.01f;
	/**
	 * Subclasses compare item sizes against this to pick a texture for small items.
	 */
	protected final static float smallThreshold = 0.06f * GraphicsManager.screenWidthPlusHeight();

	enum Shape {
		Circle, Rect, Triangle,
	}

	private ItemNode itemNode;
	private Vector2 movingDirection;
	private float movingDistance;
	private boolean towardStart;

	@Override
	public void HandleEvent(AbstractEvent e) {
		switch (e.getType()) {
		case JointCreated:
			EntityEvent ee = (EntityEvent) e;
			// Looks up the new joint by the id in the event; an already jointed joint is left
			// alone, so a joint ends up with only one attached item.
			AutoRevoluteJoint joint = (AutoRevoluteJoint) EntityManager.getInstance().getEntityFromID(ee.getEntityId());
			if (joint != null) {
				if (!joint.isJointed()) {
					joint.attached(this);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Physics is built before listening starts. Static and auto-moving items never register for
	 * JointCreated, so joints cannot attach to them.
	 */
	protected void initiate(Shape shape, ItemNode itemNode) {
		this.itemNode = itemNode;
		initiatePhysics(shape);
		if (!itemNode.IsStatic && !itemNode.AutoMove) {
			addEventType(EventType.JointCreated);
			addListener();
		}
		setVisible(true);
	}

	public int getItemNodeId() {
		return itemNode.Id;
	}

	@Override
	public void update(float elapsedTime) {
		if (itemNode.AutoMove) {
			// Distance covered this frame. For example, LinearSpeed 2, elapsedTime 0.016 and
			// speedUnit 10 give a step of 0.32.
			float movingStep = itemNode.LinearSpeed * elapsedTime * speedUnit;
			if (towardStart) {
				// movingDistance is the distance still left to the target. When it is no more than
				// one step, the item snaps to the target and turns around instead of overshooting.
				if (movingDistance <= movingStep) {
					setPosition(itemNode.StartX, itemNode.StartY);
					headToEnd();
				} else {
					movingDistance -= movingStep;
					// movingDirection points from the target toward the item, so target plus
					// direction times remaining distance gives the new position.
					setPosition(itemNode.StartX + movingDirection.X * movingDistance, itemNode.StartY + movingDirection.Y * movingDistance);
				}
			} else {
				if (movingDistance <= movingStep) {
					setPosition(itemNode.EndX, itemNode.EndY);
					headToStart();
				} else {
					movingDistance -= movingStep;
					setPosition(itemNode.EndX + movingDirection.X * movingDistance, itemNode.EndY + movingDirection.Y * movingDistance);
				}
			}
			// Negated because movingDirection points away from the target; the velocity points
			// toward it.
			float velocityX = -itemNode.LinearSpeed * speedUnit * movingDirection.X;
			float velocityY = -itemNode.LinearSpeed * speedUnit * movingDirection.Y;
			setLinearVelocity(velocityX, velocityY);
		}
		SyncPhysicsPosition();
	}

	// Physics
	protected float getPhysicsRadius() {
		// Slightly under the average half size: a 40 by 40 item gets radius 18.8 rather than 20.
		return 0.235f * (itemNode.Width + itemNode.Height);
	}

	protected float getPhysicsWidth() {
		// The physics shape is 90% of the item's size.
		return itemNode.Width * 0.9f;
	}

	protected float getPhysicsHeight() {
		return itemNode.Height * 0.9f;
	}

	protected float getDensity() {
		return 0.2f * itemNode.Density;
	}

	protected float getFriction() {
		return itemNode.Friction;
	}

	protected float getRestitution() {
		return itemNode.Restitution;
	}

	protected boolean isStatic() {
		return itemNode.IsStatic;
	}

	private void initiatePhysics(Shape shape) {
		// The body must exist before a shape is attached to it.
		createBody();
		switch (shape) {
		case Circle:
			PhysicsManager.getInstance().createCircle(getBody(), getPhysicsRadius(), getDensity(), getFriction(), getRestitution());
			break;
		case Rect:
			PhysicsManager.getInstance().createRect(getBody(), getPhysicsWidth(), getPhysicsHeight(), getDensity(), getFriction(), getRestitution());
			break;
		case Triangle:
			PhysicsManager.getInstance().createPolygon(getBody(), getTriangleVertices(getPhysicsWidth(), getPhysicsHeight()), 3, getDensity(), getFriction(), getRestitution());
			break;
		default:
			break;
		}
		if (itemNode.IsStatic) {
			setStatic();
		}
		if (itemNode.IsGoThrough) {
			// Go-through items get their own collision filter data.
			setFilterData(0, 0, 2);
		}
		// Direction for auto-move is computed from the current position, so the position must be
		// set before headToEnd. Auto-moving items start at X, Y and head to the end point first.
		setPosition(itemNode.X, itemNode.Y);
		setAngle(itemNode.Angle);
		if (itemNode.AutoMove) {
			headToEnd();
		}
	}

	private float[] getTriangleVertices(float width, float height) {
		// A fresh array on every call holds the apex at (0, -0.5) and the base corners at (0.5,
		// 0.5) and (-0.5, 0.5), then scales them for width and height.
		float[] triangleVertices = { 0.0f, -0.5f, 0.5f, 0.5f, -0.5f, 0.5f };
		ArrayVectorUtils.scale(triangleVertices, 3, width, height);
		return triangleVertices;
	}

	private void headToStart() {
		movingDirection = new Vector2(getX() - itemNode.StartX, getY() - itemNode.StartY);
		// normalize turns the vector into a unit direction, and its return value is kept as the
		// distance left.
		movingDistance = movingDirection.normalize();
		towardStart = true;
	}

	private void headToEnd() {
		movingDirection = new Vector2(getX() - itemNode.EndX, getY() - itemNode.EndY);
		movingDistance = movingDirection.normalize();
		towardStart = false;
	}

	public abstract float getRadius();

	public abstract boolean hitTest(float worldX, float worldY);
}
