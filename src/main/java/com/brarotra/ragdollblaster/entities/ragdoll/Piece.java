/*
 * Base for ragdoll parts: it sizes a TextureEntity from a StaticTexture, binds the atlas or plain
 * resource, and gives subclasses helpers that create a rect or circle collider.
 */
package com.brarotra.ragdollblaster.entities.ragdoll;

import com.brarotra.framework.entities.TextureEntity;
import com.brarotra.framework.graphics.textures.StaticTexture;
import com.brarotra.framework.physics.PhysicsManager;

public abstract class Piece extends TextureEntity
{
	/**
	 * Shared public statics are read when each fixture is made, so a change affects only pieces
	 * created afterwards.
	 */
	public static float density = 1.0f;
	public static float friction = 0.3f;
	public static float restitution = 0.8f;

	public Piece(StaticTexture textureInfo)
	{
		super(textureInfo.getWidth(), textureInfo.getHeight());

		if (textureInfo.isAltas())
			setAltasResource(textureInfo.getAltasResource());
		else
			setResourceId(textureInfo.getResourceId());
	}

	protected void initiateRectPhysics(float width, float height)
	{
		// The physics body must exist before PhysicsManager can attach a fixture to it.
		createBody();
		PhysicsManager.getInstance().createRect(getBody(), width, height, density, friction, restitution);
	}

	protected void initiateCirclePhysics(float rad)
	{
		createBody();
		PhysicsManager.getInstance().createCircle(getBody(), rad, density, friction, restitution);
	}
}
