/*
 * Assembles a ten-piece jointed ragdoll, keeps it hidden and fixed off screen between shots, and
 * launches it. Assemblies owns the pieces and joints, and Config supplies their textures and
 * physics sizes. The cycle is prepareToFire, which places and rotates the figure around the body,
 * then fire, which unfixes it and gives every piece one velocity. Next, update or standTo parks it
 * again once it leaves the screen or has flown too long with no bombs. Collisions of the body
 * piece are re-posted as BallCollide events, and standTo checks the shared Record for remaining
 * ragdolls.
 */
package com.brarotra.ragdollblaster.entities.ragdoll;

import com.brarotra.framework.Skeleton.PhysicsalRenderableListenerEntity;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.CollisionEvent;
import com.brarotra.framework.events.EntityEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.graphics.textures.StaticTexture;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.physics.RevoluteJoint;
import com.brarotra.record.Record;

import javax.microedition.khronos.opengles.GL10;

public class Ragdoll extends PhysicsalRenderableListenerEntity
{
	/**
	 * Flying is set by fire and StandTo by standTo; other is only the initial value, and update
	 * treats it like Flying.
	 */
	public enum Status
	{
		Flying, StandTo, other
	}
	/**
	 * Counts elapsedTime while Record reports no bombs left; reaching 10 parks the ragdoll.
	 */
	float timeFlag=0;
	// properties
	private Status status = Status.other;

	private Assemblies assemblies;
	/**
	 * Margin past the screen edges before the ragdoll counts as out of range; it is also the base
	 * for the parking spot.
	 */
	private float boundingRadius;

	public Ragdoll(Config config)
	{
		super();

		assemblies = new Assemblies(config);
		assemblies.assemblyBody();

		// Example: a body 30 wide gives 60, so update parks the ragdoll once x drops below -60,
		// and standTo moves it to x = -120.
		boundingRadius = assemblies.getBodyPiece().getWidth() * 2.0f;

		addEventType(EventType.Collide);
		addListener();

		setPriority(Renderable.PRIORITY.HIGHEST);
		setVisible(true);
	}

	@Override
	protected void disposeInternal()
	{
		assemblies.dispose();
		assemblies = null;
		super.disposeInternal();
	}

	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		assemblies.render(gl, elapsedTime);
	}
	@Override
	public void update(float elapsedTime)
	{
		// Parked ragdolls are skipped, so a flight is ended only once.
		if (status.equals(Status.Flying) || status.equals(Status.other))
		{
			float x = assemblies.getBodyPiece().getX(), y = assemblies.getBodyPiece().getY();
			// Only the left edge, the right edge and the screen-height side are tested; a y below
			// zero is never out of range.
			boolean outRange = x < -boundingRadius || x > GraphicsManager.getInstance().getScreenWidth() + boundingRadius || y > GraphicsManager.getInstance().getScreenHeight() + boundingRadius;
			if (outRange)
				standTo(true);
			else
			{
				// The shared Record is reloaded before bombCount is read and saved back
				// afterwards.
				Record.getInstance().read();
				if(Record.getInstance().bombCount<=0 )
				{
					 timeFlag+=elapsedTime;
					 System.out.println("timeFlag"+timeFlag);
					 // With no bombs left, a shot still in range ends after 10 units of elapsed
					 // time, summed across frames.
					 if(timeFlag>=10){
						 timeFlag=0;
						 standTo(true);
					 }
				}
				Record.getInstance().write();
				
			}
				
		}
	}

	@Override
	public void HandleEvent(AbstractEvent e)
	{
		if (e.getType().equals(EventType.Collide))
		{
			CollisionEvent collisionEvent = (CollisionEvent)e;
			// Only collisions are looked up for the body piece's id; a result of -100 posts
			// nothing, and any other id goes out as a BallCollide event.
			int otherId = collisionEvent.tryGetOtherId(assemblies.getBodyPiece().getId());
			if (otherId != -100)
				EventManager.getInstance().postEvent(new EntityEvent(EventType.BallCollide, otherId));
		}
	}

	public void prepareToFire(float bodyPositionX, float bodyPositionY, float rotation)
	{
		// Pieces are reactivated when any one of them is inactive.
		if (!assemblies.isActive())
			assemblies.setActive(true);

		// The layout is rebuilt upright around the new body position before rotating, so this
		// rotation does not stack on an earlier one.
		assemblies.arrangePieces(bodyPositionX, bodyPositionY);
		assemblies.setRotation(rotation);
	}

	public void setRotation(float rotation)
	{
		assemblies.setRotation(rotation);
	}

	public void fire(float velocityX, float velocityY)
	{
		// Every piece gets the same velocity after zeroing, so the figure starts moving as a
		// single shape.
		assemblies.setFixedPosition(false);
		assemblies.setCollision(true);

		assemblies.zeroVelocity();
		assemblies.setLinearVelocity(velocityX, velocityY);
		status = Status.Flying;
		// Each flight counts its time with no bombs from zero, also after leaving the screen.
		timeFlag = 0;

		setVisible(true);
	}

	public float getMass()
	{
		return assemblies.getMass();
	}

	public Status getStatus()
	{
		return status;
	}

	public void standTo(boolean isfail)
	{
		// Parks the body at x = -2 * boundingRadius, beyond the left margin that update checks.
		// Fixed and without collisions, it stays there until the next fire.
		assemblies.setPositon(-boundingRadius * 2, 0);
		assemblies.setFixedPosition(true);
		assemblies.setCollision(false);
		setVisible(false);
		status = Status.StandTo;
		Record.getInstance().read();
		// The count is only read here; when none remain, StarMissing is posted and loseOne is set
		// before the Record is saved.
		if (Record.getInstance().ragdollCount <= 0)
		{
			EventManager.getInstance().postEvent(EventType.StarMissing);
			Record.getInstance().loseOne = true;
		}
		Record.getInstance().write();
	}

	public boolean isIdInside(int id)
	{
		return assemblies.isIdInside(id);
	}

	/**
	 * Keeps the pieces in a fixed order: 0 head, 1 body, then 2/3, 4/5, 6/7 and 8/9 as limb pairs,
	 * each an upper part and the part placed below it. Each joint links a piece to its parent.
	 */
	private static class Assemblies
	{
		private Head head;
		private Body body;
		private Piece[] pieces;
		private RevoluteJoint[] joints;
		/**
		 * Sum of all piece masses, computed once in assemblyBody.
		 */
		private float mass;

		private Config config;

		public Assemblies(Config config)
		{
			this.config = config;
		}

		/**
		 * Deletes each piece; the joints are only dropped along with their array.
		 */
		public void dispose()
		{
			for (Piece piece : pieces)
				piece.delete();
			pieces = null;
			joints = null;
		}

		public Body getBodyPiece()
		{
			return body;
		}

		public void setCollision(boolean isCollision)
		{
			for (Piece piece : pieces)
				piece.setCollision(isCollision);
		}

		public void setRotation(float angle)
		{
			// The body position is read before the loop. The body has zero offset from itself, so
			// it keeps its place and only turns.
			float oriX = body.getX(), oriY = body.getY();
			for (Piece piece : pieces)
				rotatePiece(piece, oriX, oriY, angle);
		}

		public void render(GL10 gl, float elapsedTime)
		{
			// Starts at 1 to skip the head at index 0, then draws the head last, after the body
			// and limbs.
			for (int i = 1; i < pieces.length; i++)
				pieces[i].render(gl, elapsedTime);

			head.render(gl, elapsedTime);
		}

		public void zeroVelocity()
		{
			for (Piece piece : pieces)
				piece.zeroVelocity();
		}

		public void setActive(boolean isActive)
		{
			for (Piece piece : pieces)
				piece.setActive(isActive);
		}

		public boolean isActive()
		{
			// True only when every piece's physics body is active.
			for (Piece piece : pieces)
				if (!piece.getBody().IsActive())
					return false;
			return true;
		}

		private void arrangePieces(float bodyPositionX, float bodyPositionY)
		{
			// Upper arms sit a quarter of the body width in from each side and hang from the
			// head's bottom. Legs are inset by half their own width from the body's sides.
			// Neighbours are offset by 10% of a height.
			body.setPosition(bodyPositionX, bodyPositionY);
			head.setCenterBottom(bodyPositionX, body.getTop() + body.getHeight() * 0.1f);

			pieces[2].setCenterTop(body.getLeft() + 0.25f * body.getWidth(), head.getBottom() + body.getHeight() * 0.1f);
			pieces[3].setCenterTop(pieces[2].getX(), pieces[2].getBottom() - pieces[3].getHeight() * 0.1f);

			pieces[4].setCenterTop(body.getRight() - 0.25f * body.getWidth(), head.getBottom() + body.getHeight() * 0.1f);
			pieces[5].setCenterTop(pieces[4].getX(), pieces[4].getBottom() - pieces[4].getHeight() * 0.1f);

			pieces[6].setCenterTop(body.getLeft() + 0.5f * pieces[6].getWidth(), body.getBottom() - body.getHeight() * 0.1f);
			pieces[7].setCenterTop(pieces[6].getX(), pieces[6].getBottom() - pieces[6].getHeight() * 0.1f);

			pieces[8].setCenterTop(body.getRight() - 0.5f * pieces[8].getWidth(), body.getBottom() - body.getHeight() * 0.1f);
			pieces[9].setCenterTop(pieces[8].getX(), pieces[8].getBottom() - pieces[9].getHeight() * 0.1f);
		}

		public void setLinearVelocity(float vX, float vY)
		{
			for (Piece piece : pieces)
				piece.setLinearVelocity(vX, vY);
		}

		public float getMass()
		{
			return mass;
		}

		private void setJoint(RevoluteJoint joint, Piece body1, Piece body2, float lowerAngle, float upperAngle)
		{
			// The argument order is swapped so the child, body2, goes first, and the anchor is the
			// child's top center.
			joint.jointBodies(body2.getBody(), body1.getBody(), body2.getX(), body2.getTop(), lowerAngle, upperAngle);
		}

		private void rotatePiece(Piece piece, float oriX, float oriY, float rotation)
		{
			// Rotates the piece's offset from the body, then sets an absolute angle. The rotation
			// is in radians and is converted to degrees for setAngle.
			float[] vector = new float[] { piece.getX() - oriX, piece.getY() - oriY };
			MathUtils.RotateVector(vector, rotation);
			piece.setPosition(vector[0] + oriX, vector[1] + oriY);
			piece.setAngle(MathUtils.radToDeg(rotation));
		}

		public void movePieces(float xDelta, float yDelta)
		{
			for (Piece piece : pieces)
				piece.move(xDelta, yDelta);
		}

		public void setPositon(float x, float y)
		{
			// Moves every piece by the body's delta, so the whole figure shifts without changing
			// its layout.
			float xDelta = (x - body.getX());
			float yDelta = (y - body.getY());
			movePieces(xDelta, yDelta);
		}

		public void setFixedPosition(boolean isFixed)
		{
			for (Piece piece : pieces)
				piece.setFixedPosition(isFixed);
		}

		public void assemblyBody()
		{
			// Rebuilding disposes any earlier pieces first.
			if (pieces != null || joints != null)
				dispose();

			pieces = new Piece[10];
			joints = new RevoluteJoint[9];

			pieces[0] = head = new Head(config.head);
			pieces[1] = body = new Body(config.body);

			// config.arms[i - 2] maps pieces 2 to 9 onto the eight limb entries.
			for (int i = 2; i < pieces.length; i++)
				pieces[i] = new Arm(config.arms[i - 2]);
			// The layout must be set before jointing, because each joint anchor is taken from the
			// child's current top.
			arrangePieces(0, 0);

			for (int i = 0; i < joints.length; i++)
				joints[i] = new RevoluteJoint();

			// joint limits in radians
			setJoint(joints[0], head, body, -1.0471975f, 1.0471975f);

			// Shoulder limits mirror each other, -π to 0 on one side and 0 to π on the other. Hips
			// allow ±π/2, and the lower limb joints share one symmetric range.
			setJoint(joints[1], body, pieces[2], -(float) Math.PI, 0);
			setJoint(joints[2], pieces[2], pieces[3], -2.5132742f, 2.5132742f);

			setJoint(joints[3], body, pieces[4], 0.0f, (float) Math.PI);
			setJoint(joints[4], pieces[4], pieces[5], -2.5132742f, 2.5132742f);

			setJoint(joints[5], body, pieces[6], -(float) Math.PI / 2, (float) Math.PI / 2);
			setJoint(joints[6], pieces[6], pieces[7], -2.5132742f, 2.5132742f);

			setJoint(joints[7], body, pieces[8], -(float) Math.PI / 2, (float) Math.PI / 2);
			setJoint(joints[8], pieces[8], pieces[9], -2.5132742f, 2.5132742f);

			// Mass is summed only after every body exists with its fixture.
			mass = 0;
			for (Piece piece : pieces)
				mass += piece.getBody().GetMass();
		}

		public boolean isIdInside(int id)
		{
			boolean result = false;
			// Linear search over all ten pieces; it stops at the first matching id.
			for (Piece piece : pieces)
			{
				if (piece.getId() == id)
				{
					result = true;
					break;
				}

			}
			return result;
		}
	}

	/**
	 * Both sides share PieceInfo objects: arms[0] and [2] are arm, [1] and [3] arm2, [4] and [6]
	 * leg, [5] and [7] leg2. Changing one entry therefore changes both sides.
	 */
	public static class Config
	{
		public int wholePose;
		public PieceInfo head, body;

		public PieceInfo[] arms = new PieceInfo[8];

		public Config(int wholePose, PieceInfo head, PieceInfo body, PieceInfo arm, PieceInfo arm2, PieceInfo leg, PieceInfo leg2)
		{
			this.wholePose = wholePose;
			this.head = head;
			this.body = body;
			this.arms[0] = arm;
			this.arms[1] = arm2;
			this.arms[2] = arm;
			this.arms[3] = arm2;
			this.arms[4] = leg;
			this.arms[5] = leg2;
			this.arms[6] = leg;
			this.arms[7] = leg2;
		}

		/**
		 * Copies into the existing PieceInfo objects, so each shared entry receives the same data
		 * twice.
		 */
		public void copy(Config copy)
		{
			head.copy(copy.head);
			body.copy(copy.body);

			for (int i = 0; i < arms.length; i++)
				arms[i].copy(copy.arms[i]);
			wholePose = copy.wholePose;
		}

		public static class PieceInfo
		{
			private StaticTexture texture;
			private float physicsWidth, physicsHeight;

			public PieceInfo(int altasResourceId, int width, float physicsWidth, float physicsHeight)
			{
				// k scales sizes with the screen: a width plus height of 2000 gives k = 2.4. A
				// width of 20 then becomes a texture width of 48, and a physicsWidth of 10 becomes
				// 24.
				float k = 0.0012f * GraphicsManager.screenWidthPlusHeight();

				this.texture = new StaticTexture();
				this.texture.setAltasResourceId(altasResourceId);
				this.texture.setWidthConstrainProportion(width * k);

				this.physicsWidth = physicsWidth * k;
				this.physicsHeight = physicsHeight * k;
			}

			public void copy(PieceInfo copy)
			{
				setTexture(copy.getTexture());
				physicsWidth = copy.physicsWidth;
				physicsHeight = copy.physicsHeight;
			}

			public StaticTexture getTexture()
			{
				return texture;
			}

			public void setTexture(StaticTexture texture)
			{
				// Writes the other texture's resource into this PieceInfo's own StaticTexture
				// instead of replacing the reference.
				if (texture.isAltas())
					this.texture.setAltasResource(texture.getAltasResource());
				else
					this.texture.setResourceId(texture.getResourceId());
			}

			public void setPhysicsSize(int width, int height)
			{
				// Stored as given, without the k screen scaling that the constructor applies.
				physicsWidth = width;
				physicsHeight = height;
			}

			public float getPhysicsWidth()
			{
				return physicsWidth;
			}

			public float getPhysicsHeight()
			{
				return physicsHeight;
			}

		}
	}
}
