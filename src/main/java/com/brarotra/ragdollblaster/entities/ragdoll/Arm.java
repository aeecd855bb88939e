/*
 * Builds a limb piece with a rectangle collider sized from its PieceInfo physics size, and filter
 * category 0, mask 0 and group 1.
 */
package com.brarotra.ragdollblaster.entities.ragdoll;

public class Arm extends Piece
{
	public Arm(Ragdoll.Config.PieceInfo data)
	{
		super(data.getTexture());

		initiateRectPhysics(data.getPhysicsWidth(), data.getPhysicsHeight());
		setFilterData(0, 0, 1);
	}
}
