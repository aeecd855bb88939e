/*
 * A circular goal item. When the ball collides with it, it posts LevelFinished once. When a
 * missing event arrives, it posts LevelFailed once and updates the saved record. Each frame,
 * update checks whether the star has fallen far off screen or the cannon is out of screen, and if
 * so posts StarMissing.
 */
package com.brarotra.ragdollblaster.entities;

import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EntityEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.textures.StaticTexture;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.ragdollblaster.levels.levelscriptitems.ItemNode;
import com.brarotra.ragdollblaster.manipulation.ShootManipulator;
import com.brarotra.record.Record;
import com.game.sgnjc.R;

import javax.microedition.khronos.opengles.GL10;

public class Star extends SingleItem {

	private StaticTexture texture;
	private boolean isCatched;
	private boolean isMissing;

	public Star(ItemNode itemNode) {
		initiate(Shape.Circle, itemNode);

		// Collision callbacks are enabled so that ball hits on this body arrive as BallCollide
		// events.
		getBody().SetCollisionCallback(true);
		addEventType(EventType.BallCollide);
		addListener();

		addEventType(EventType.StarMissing);
		addListener();

		// A square texture whose side is the average of the item's width and height.
		float size = 0.5f * (itemNode.Width + itemNode.Height);
		texture = new StaticTexture(size, size);
		texture.setAltasResourceId(R.array.altas4_target);
	}

	@Override
	public void HandleEvent(AbstractEvent e) {
		// Keeps the base joint handling.
		super.HandleEvent(e);
		if (e.getType() == EventType.BallCollide && !isCatched) {
			EntityEvent entityEvent = (EntityEvent) e;
			// Only a collision that names this star counts. isCatched stops repeated contacts from
			// finishing the level again.
			if (entityEvent.getEntityId() == getId()) {
				isCatched = true;
				EventManager.getInstance().postEvent(EventType.LevelFinished);
			}
		} else if (e.getType() == EventType.StarMissing && !isMissing) {
			isMissing = true;
			EventManager.getInstance().postEvent(EventType.LevelFailed);

			// record
			Record.getInstance().read();
			if (Record.getInstance().bombCount <= 0 && Record.getInstance().loseOne) {
				Record.getInstance().loseOne = false;
			}
			Record.getInstance().write();
		}
	}

	@Override
	public void update(float elapsedTime) {
		super.update(elapsedTime);
		// Runs after super.update so the texture follows the synced body.
		texture.setPosition(getX(), getY(), getAngle());

		// Math.abs catches drifting beyond 1.2 display heights in either vertical direction.
		if (Math.abs(texture.getPosition().Y) > UIUtility.getDisplayHeight(1.2f)) {
			EventManager.getInstance().postEvent(EventType.StarMissing);
		} else if (ShootManipulator.getInstance().cannon.isOutOfScreen()) {
			EventManager.getInstance().postEvent(EventType.StarMissing);
		}
	}

	@Override
	public void render(GL10 gl, float elapsedTime) {
		texture.render(gl, elapsedTime);
	}

	@Override
	public float getRadius() {
		return 0.5f * texture.getWidth();
	}

	@Override
	public boolean hitTest(float worldX, float worldY) {
		return MathUtils.length(getX() - worldX, getY() - worldY) < getRadius();
	}
}
