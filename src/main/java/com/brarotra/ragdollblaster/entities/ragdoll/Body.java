/*
 * Builds the torso piece, which collides as a circle of a screen-scaled radius and ignores the
 * PieceInfo physics size. It is the one piece set to report collisions and to move as a bullet.
 */
package com.brarotra.ragdollblaster.entities.ragdoll;

import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.physics.PhysicsManager;

public class Body extends Piece
{
	/**
	 * Scales with the screen: a width plus height of 2000 gives 32. It is computed once, when the
	 * class loads.
	 */
	public static final float radius = GraphicsManager.screenWidthPlusHeight() * 0.016f;
	
	public static final int categoryBits = 0x0001;
	public static final int filterGroup = 0x0002;
	public static final int maskBits = 0x0003;
	
	public Body(Ragdoll.Config.PieceInfo data)
	{
		super(data.getTexture());

		initiateBoundaryCirclePhysics(radius);
		setFilterData(categoryBits, maskBits, filterGroup);
	}
	
	private void initiateBoundaryCirclePhysics(float radius) 
	{
		initiateCirclePhysics(radius);
		getBody().SetCollisionCallback(true);
		getBody().SetBullet(true);
		// The threshold is global on PhysicsManager, so each new Body resets it to twice that
		// body's own mass.
		PhysicsManager.getInstance().setCollisionImpulseThreshold(getBody().GetMass() * 2.0f);
	}
}
