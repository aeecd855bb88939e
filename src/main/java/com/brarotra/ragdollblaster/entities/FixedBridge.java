/*
 * Builds a chain of physics bricks between anchors on two bodies and draws one brick texture at
 * each brick body's position and angle. initiate() replaces any earlier chain, and disposal
 * releases it.
 */
package com.brarotra.ragdollblaster.entities;

import com.box2d.b2Body;
import com.brarotra.framework.Skeleton.PhysicsBodyUtil;
import com.brarotra.framework.Skeleton.RenderableListenerEntity;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.textures.StaticTexture;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.physics.Bridge;
import com.game.sgnjc.R;

import javax.microedition.khronos.opengles.GL10;

public class FixedBridge extends RenderableListenerEntity {
	
	/**
	 * With width plus height of 2000, thick is 24, so each brick is 72 by 24.
	 */
	private static final float thick =  0.012f * GraphicsManager.screenWidthPlusHeight();
	private StaticTexture texture = new StaticTexture(3 * thick, thick);
	private Bridge bridge;
	
	public FixedBridge() {
		texture.setAltasResourceId(R.array.altas4_bridge);
		setVisible(true);
	}
	
	@Override
	protected void disposeInternal()
	{
		if (bridge != null)
		{
			bridge.dispose();
			bridge = null;
		}
		
		super.disposeInternal();
	}
	
	public void initiate(b2Body body1, Vector2 anchorWorld1, b2Body body2,
			Vector2 anchorWorld2, float  density, float  friction, float restitution) {
		if (bridge != null)
			bridge.dispose();
		
		// Anchors 200 apart give bridgeLength 220 and, with 72-wide bricks, count
		// (int)(220/72*1.1) = 3.
		float bridgeLength = Vector2.substract(anchorWorld2, anchorWorld1).getLength() * 1.1f;
		int count = (int)(bridgeLength / getBrickWidth() * 1.1f);
		bridge = Bridge.createFixedBridge(getBrickWidth(), getBrickHeight(), body1, anchorWorld1, body2, anchorWorld2, bridgeLength, count, density, friction, restitution);
	}
	
	/**
	 * Bricks move only by physics, so render reads their bodies directly.
	 */
	public void update(float elapsedTime) {}
	
	@Override
	public void render(GL10 gl, float elapsedTime) {
		if (bridge != null) {
			for (b2Body body : bridge.getBodies()) {
				// Reuses the inherited position and angle fields, which keep the last brick's
				// values after render.
				PhysicsBodyUtil.getPosition(body, position);				
				angle = MathUtils.radToDeg(body.GetAngle());
				texture.setPosition(position.X, position.Y, angle);
				texture.render(gl, elapsedTime);
			}
		}
	}

	
	@Override
	public void HandleEvent(AbstractEvent e) {
		
	}

	public float getBrickWidth() {
		return texture.getWidth();
	}
	
	public float getBrickHeight() {
		return texture.getHeight();
	}
	
}
