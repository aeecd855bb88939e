/*
 * A spring between a root body and a rectangular board body, simulated by a FixedSpring. The board
 * starts at the second anchor and is turned to face along the line from the first anchor. Each
 * frame, update reads both anchors from the spring and stretches and places the spring texture
 * between them, with the board texture at the second anchor. The entity owns the board body and
 * destroys it on dispose.
 */
package com.brarotra.ragdollblaster.entities;

import com.box2d.b2Body;
import com.brarotra.framework.Skeleton.PhysicsBodyUtil;
import com.brarotra.framework.Skeleton.RenderableListenerEntity;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.textures.StaticTexture;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.physics.FixedSpring;
import com.brarotra.framework.physics.PhysicsManager;
import com.game.sgnjc.R;

import javax.microedition.khronos.opengles.GL10;

public class StraightSpring extends RenderableListenerEntity {
	/**
	 * Board thickness, 2% of screen width plus height.
	 */
	private static final float blockWidth = 0.02f * GraphicsManager.screenWidthPlusHeight();

	/**
	 * Reused in update to avoid allocating each frame.
	 */
	private Vector2 v = new Vector2();

	private StaticTexture springTexture;
	private StaticTexture springBoardTexture;

	private b2Body blockBody;

	private float density = 1.5f;
	/**
	 * A restitution above 1 makes the board push bodies back harder than they hit it.
	 */
	private float friction = 0, restitution = 2f;
	private float damping = 0.2f;

	private FixedSpring spring;

	public StraightSpring(b2Body rootBody, Vector2 anchorWorld1, Vector2 anchorWorld2, float blockHeight, float k) {
		// The spring's rest length comes from the anchor distance, and the texture height is half
		// that length.
		float springWidth = Vector2.substract(anchorWorld1, anchorWorld2).getLength();
		float springHeight = 0.5f * springWidth;
		springTexture = new StaticTexture(springWidth, springHeight);
		springTexture.setAltasResourceId(R.array.altas4_spring);

		springBoardTexture = new StaticTexture(blockWidth, blockHeight);
		springBoardTexture.setAltasResourceId(R.array.altas4_springboard);

		// The board is created unrotated at the second anchor, then turned to the angle of the
		// axis from anchor1 to anchor2.
		blockBody = PhysicsBodyUtil.createBody(anchorWorld2, 0f);
		PhysicsManager.getInstance().createRect(blockBody, blockWidth, blockHeight, density, friction, restitution);
		Vector2 axis = Vector2.substract(anchorWorld2, anchorWorld1);
		PhysicsBodyUtil.setAngle(blockBody, axis.getAngleInDegree());

		spring = new FixedSpring(rootBody, blockBody, k, damping, anchorWorld1, anchorWorld2);
	}

	@Override
	protected void disposeInternal() {
		if (blockBody != null) {
			// Nulling the field means a second dispose does not destroy the body twice.
			PhysicsBodyUtil.destroyBody(blockBody);
			blockBody = null;
		}
		super.disposeInternal();
	}

	@Override
	public void render(GL10 gl, float elapsedTime) {
		springTexture.render(gl, elapsedTime);
		springBoardTexture.render(gl, elapsedTime);
	}

	@Override
	public void HandleEvent(AbstractEvent e) {
	}

	@Override
	public void update(float elapsedTime) {
		if (spring != null) {
			// Steps the spring first so the anchors read below are current.
			spring.update(elapsedTime);
			Vector2 anchor1 = spring.getAnchor1();
			Vector2 anchor2 = spring.getAnchor2();
			// For example, anchors (0, 0) and (30, 40) give a texture width of 50 with its centre
			// at (15, 20), and the board sits at (30, 40).
			v.set(anchor2.X - anchor1.X, anchor2.Y - anchor1.Y);
			springTexture.setWidth(v.getLength());
			springTexture.setAngle(v.getAngleInDegree());
			springTexture.setPosition((anchor1.X + anchor2.X) * 0.5f, (anchor1.Y + anchor2.Y) * 0.5f);
			springBoardTexture.setPosition(anchor2.X, anchor2.Y, v.getAngleInDegree());
		}
	}
}
