/*
 * Builds a motor-driven revolute joint from a level item node and draws a gear over it once the
 * joint exists. The constructor picks a JointCreator strategy from which attached ids are
 * positive, then posts a JointCreated event with this entity's id. Each call to attached offers
 * one SingleItem to that creator until it returns a joint. After that, update copies the joint's
 * position and angle onto the entity and its gear texture every frame.
 */
package com.brarotra.ragdollblaster.entities;

import com.box2d.b2Body;
import com.brarotra.framework.Skeleton.RenderableListenerEntity;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EntityEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.textures.StaticTexture;
import com.brarotra.framework.physics.PhysicsManager;
import com.brarotra.framework.physics.RevoluteJoint;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.ragdollblaster.levels.levelscriptitems.ItemNode;
import com.game.sgnjc.R;

import javax.microedition.khronos.opengles.GL10;

public class AutoRevoluteJoint extends RenderableListenerEntity
{
	private RevoluteJoint joint;
	private StaticTexture texture;

	/**
	 * Only affects the gear colour: black when auto-moving, green otherwise.
	 */
	private boolean isAutoMove;
	/**
	 * Chosen once in the constructor; PairToJoint keeps the items it has seen across successive
	 * attached calls.
	 */
	private JointCreator jointCreator;

	public AutoRevoluteJoint(ItemNode itemNode)
	{
		isAutoMove = itemNode.AutoMove;
		jointCreator = getCreator(itemNode);
		setPosition(itemNode.X, itemNode.Y);

		EventManager.getInstance().postEvent(new EntityEvent(EventType.JointCreated, getId()));
	}

	@Override
	protected void disposeInternal()
	{
		joint = null;
		super.disposeInternal();
	}

	/**
	 * Passes the item to the creator and keeps whatever joint it returns; a null result leaves the
	 * entity invisible and waiting for another item.
	 */
	public void attached(SingleItem item)
	{
		// A joint that is already live ignores further items, so a matched item cannot be jointed
		// twice.
		if (isJointed())
			return;
		joint = jointCreator.createJoint(item);

		if (joint != null)
		{
			// The creator sets its radius while building the joint, so it is read only after
			// createJoint succeeds; for example, a radius of 10 gives a 20 by 20 gear.
			float textureSize = jointCreator.getRadius() * 2.0f;
			texture = new StaticTexture(textureSize, textureSize);
			texture.setAltasResourceId(R.array.altas4_gear);
			if (isAutoMove)
				texture.setColor(0, 0, 0);
			else
				texture.setColor(0.1875f, 0.578f, 0.0508f);
			texture.setPosition(getX(), getY());
			setVisible(true);
		}
	}

	/**
	 * A positive id counts as set. For example, AttachedId1 = 0 and AttachedId2 = 5 gives a
	 * SingleToJoint for item 5, and both ids at zero or below fall back to finding the item by hit
	 * test at the node's position.
	 */
	private JointCreator getCreator(ItemNode itemNode)
	{
		if (itemNode.AttachedId1 > 0 && itemNode.AttachedId2 > 0)
			return new PairToJoint(itemNode.X, itemNode.Y, itemNode.AngularSpeed, itemNode.AttachedId1, itemNode.AttachedId2);
		else if (itemNode.AttachedId1 > 0)
			return new SingleToJoint(itemNode.X, itemNode.Y, itemNode.AngularSpeed, itemNode.AttachedId1);
		else if (itemNode.AttachedId2 > 0)
			return new SingleToJoint(itemNode.X, itemNode.Y, itemNode.AngularSpeed, itemNode.AttachedId2);
		else
			return new HitTestToJoint(itemNode.X, itemNode.Y, itemNode.AngularSpeed);
	}

	@Override
	public void HandleEvent(AbstractEvent e)
	{
	}

	@Override
	public void update(float elapsedTime)
	{
		if (isJointed())
		{
			// The joint, not the node, is the source of truth once jointed, so the gear follows
			// the body as it turns.
			setPosition(joint.getPosition());
			setAngle(joint.getAngle());
			texture.setPosition(getX(), getY(), getAngle());
		}
	}

	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		texture.render(gl, elapsedTime);
	}

	/**
	 * Both checks are needed: the field is set before the joint itself may report being jointed,
	 * and disposeInternal clears it.
	 */
	public boolean isJointed()
	{
		return joint != null && joint.isJointed();
	}

	/**
	 * Shared base for the three ways of choosing bodies; subclasses return null when the offered
	 * item does not complete a joint.
	 */
	private static abstract class JointCreator
	{
		/**
		 * Computed once for all creators from the display height, so the gear never shrinks below
		 * a visible size.
		 */
		private static final int minRadius = UIUtility.getDisplayHeight(0.03f);
		private float radius;
		protected final float anchorX, anchorY;
		protected final float motorSpeed;

		public JointCreator(float x, float y, float motorSpeed)
		{
			anchorX = x;
			anchorY = y;
			this.motorSpeed = motorSpeed;
		}

		public float getRadius()
		{
			return radius;
		}

		public void setRadius(float radius)
		{
			// For example, an item radius of 40 gives a requested radius of 10, which is raised to
			// minRadius if that is larger.
			this.radius = Math.max(radius, minRadius);
		}

		/**
		 * Used only when pinning an item to the ground body, where a density of 0.2 makes it
		 * easier for the motor to turn.
		 */
		public static void lightenBody(b2Body body)
		{
			body.setDensity(0.2f);
		}

		public abstract RevoluteJoint createJoint(SingleItem item);
	}

	private static class SingleToJoint extends JointCreator
	{
		private final int attachedId;

		public SingleToJoint(float x, float y, float motorSpeed, int id)
		{
			super(x, y, motorSpeed);
			attachedId = id;
		}

		@Override
		public RevoluteJoint createJoint(SingleItem item)
		{
			// Only the item whose node id matches is pinned; every other item yields null.
			if (item.getItemNodeId() == attachedId)
			{
				RevoluteJoint joint = new RevoluteJoint();
				// Body1 is the static ground body, so the item spins about a fixed anchor.
				joint.setBody1(PhysicsManager.getInstance().getGroundBody());
				joint.setBody2(item.getBody());
				joint.setAnchor(anchorX, anchorY);
				lightenBody(item.getBody());
				// The second argument is 60 times the combined mass of both bodies, so heavier
				// items get a proportionally stronger motor.
				joint.jointBodies(motorSpeed, 60.0f * (joint.getBody1().GetMass() + joint.getBody2().GetMass()), 0, 0, false);
				setRadius(item.getRadius() * 0.25f);
				return joint;
			}
			else
			{
				return null;
			}
		}
	}

	private static class PairToJoint extends JointCreator
	{
		private SingleItem item1;
		private SingleItem item2;

		private final int attachedId1;
		private final int attachedId2;

		public PairToJoint(float anchorX, float anchorY, float motorSpeed, int id1, int id2)
		{
			super(anchorX, anchorY, motorSpeed);
			attachedId1 = id1;
			attachedId2 = id2;
		}

		@Override
		public RevoluteJoint createJoint(SingleItem item)
		{
			// Items arrive one per call, so each match is stored until both sides have been seen.
			if (item.getItemNodeId() == attachedId1)
			{
				item1 = item;
			}
			else if (item.getItemNodeId() == attachedId2)
			{
				item2 = item;
			}

			// Returns null until both items are known; the call that supplies the second one
			// builds the joint.
			if (item1 != null && item2 != null)
			{
				RevoluteJoint joint = new RevoluteJoint();
				joint.setBody1(item1.getBody());
				joint.setBody2(item2.getBody());
				joint.setAnchor(anchorX, anchorY);
				joint.jointBodies(motorSpeed, 60.0f * (joint.getBody1().GetMass() + joint.getBody2().GetMass()), 0, 0, false);
				// The smaller item sets the gear size, so it does not outgrow the lesser of the
				// two parts.
				setRadius(Math.min(item1.getRadius(), item2.getRadius()) * 0.25f);
				return joint;
			}
			else
			{
				return null;
			}
		}
	}

	private static class HitTestToJoint extends JointCreator
	{
		public HitTestToJoint(float x, float y, float motorSpeed)
		{
			super(x, y, motorSpeed);
		}

		@Override
		public RevoluteJoint createJoint(SingleItem item)
		{
			RevoluteJoint joint;
			// The item qualifies only if the anchor point lies inside it, per that item's own
			// hitTest.
			if (item.hitTest(anchorX, anchorY))
			{
				joint = new RevoluteJoint();
				joint.setBody1(PhysicsManager.getInstance().getGroundBody());
				joint.setBody2(item.getBody());
				joint.setAnchor(anchorX, anchorY);
				lightenBody(item.getBody());
				joint.jointBodies(motorSpeed, 60.0f * (joint.getBody1().GetMass() + joint.getBody2().GetMass()), 0, 0, false);
				setRadius(item.getRadius() * 0.25f);
			}
			else
			{
				joint = null;
			}

			return joint;
		}
	}
}
