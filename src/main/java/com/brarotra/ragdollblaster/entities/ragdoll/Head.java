/*
 * Builds the head piece with a fixed circle collider of radius 4, not screen-scaled, and the same
 * filter values as Arm.
 */
package com.brarotra.ragdollblaster.entities.ragdoll;

public class Head extends Piece
{
	private static final float radius = 4.0f;

	public Head(Ragdoll.Config.PieceInfo data)
	{
		super(data.getTexture());

		initiateCirclePhysics(radius);
		setFilterData(0, 0, 1);
	}
}
