/*
 * Models a cannon level item: a base (a table if static, a wheel if movable) plus a barrel drawn
 * at shootAngle, which launches a queue of ragdolls in turn. fire() stores the aim points and
 * either launches at once or starts the fire animation; update() launches when that animation
 * stops on a nonzero frame. The barrel position is recomputed from position, shootAngle and the
 * static offsets on each move or angle change, and every frame for movable cannons. Each launch
 * posts a Shoot event, and a movable cannon also gets a recoil velocity.
 */
package com.brarotra.ragdollblaster.entities;

import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.textures.SequentialTexture;
import com.brarotra.framework.graphics.textures.StaticTexture;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.math.Vector2;
import com.brarotra.ragdollblaster.entities.ragdoll.Ragdoll;
import com.brarotra.ragdollblaster.levels.levelscriptitems.ItemNode;
import com.game.sgnjc.R;

import java.util.LinkedList;

import javax.microedition.khronos.opengles.GL10;

public class Cannon extends SingleItem {
	
	/**
	 * Multiplies the unit aim vector, so the ragdoll starts half a unit back from shootFromPos
	 * along the aim.
	 */
	private final static float fireGap = -0.5f;
	/**
	 * Launch speed is the aim distance times this factor.
	 */
	private final static float strengthRate = 1.8f;
	
	/**
	 * Computed once when the class is first loaded, so GraphicsManager must already know the
	 * screen size; with width plus height of 2000, cannonSize is 300 and shootOffset is 120.
	 */
	private static float cannonSize = GraphicsManager.screenWidthPlusHeight() * 0.15f;
	private static float shootOffset = cannonSize * 0.4f;
	private static Vector2 cannonOffset = new Vector2(cannonSize * 0.2f, cannonSize * 0.12f);
	private static Vector2 jointOffset = new Vector2(0, -cannonSize * 0.12f);
	
	private float shootAngle;
	private Vector2 shootFromPos;
	private Vector2 shootToPos;
	private Vector2 cannonPos = new Vector2();
	private Vector2 jointPos = new Vector2();
	
	private StaticTexture baseTexture = new StaticTexture(cannonSize * 0.5f, cannonSize * 0.5f);
	private SequentialTexture cannonTexture;
	private LinkedList<Ragdoll> ragdolls = new LinkedList<Ragdoll>();
	
	private float responseRate;

	public Cannon(ItemNode itemNode) {
		if (itemNode.IsStatic) {
			initiate(Shape.Rect, itemNode);		
			baseTexture.setAltasResourceId(R.array.altas4_cannontable);
		}
		else {
			initiate(Shape.Circle, itemNode);
			baseTexture.setAltasResourceId(R.array.altas4_cannonwheel);
			// Recoil scale: the cannon's own mass times 0.8, later divided by the launched
			// ragdoll's mass.
			responseRate = getBody().GetMass() * 0.8f;
		}
				
		cannonTexture = new SequentialTexture(cannonSize, cannonSize);
		cannonTexture.setDimention(2);
		cannonTexture.setLoop(false);
		cannonTexture.setFrozen(true);
		cannonTexture.setChangeTime(0.05f);
		cannonTexture.setStop(true);
		cannonTexture.setDefaultWorld(false);
		cannonTexture.setAltasResourceId(R.array.altas4_fire);
		
		// Needs position already set by initiate, since it places the barrel relative to it.
		setShootAngle(itemNode.Angle);
	}
	
	@Override
	protected void disposeInternal()
	{
		// The cannon owns its ragdolls and deletes them before its own disposal.
		for (Ragdoll ragdoll : ragdolls)
			ragdoll.delete();
		ragdolls.clear();
		
		super.disposeInternal();
	}
	
	public void setShootAngle(float value) {
		shootAngle = value;
		updateCannonPosition();
	}
	
	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);		
		updateCannonPosition();
	}

	@Override
	public void setAngle(float value) {		
		// A static cannon keeps its base angle; only movable ones follow angle changes.
		if (!isStatic())
			super.setAngle(value);
	}
	
	/**
	 * Rotates cannonOffset by shootAngle into cannonPos, then shifts it by the body position and
	 * jointOffset.
	 */
	private void updateCannonPosition() {
		Vector2.RotateVector(cannonOffset, cannonPos, MathUtils.degToRad(shootAngle));
		cannonPos.add(position);	
		cannonPos.add(jointOffset);
	}
	
	public void update(float elapsedTime) {
		super.update(elapsedTime);
		if (!isStatic())
			updateCannonPosition();
		
		baseTexture.setPosition(getX(), getY(), getAngle());
		
		cannonTexture.update(elapsedTime);
		// The fire animation has finished playing: reset it and launch the ragdoll
		if (cannonTexture.isStoped()) {
			// Stopped on frame 0 is the idle state; a nonzero frame means the animation just
			// ended, and resetting to 0 makes it fire only once.
			if (cannonTexture.getCurrentFrame() != 0) {
				cannonTexture.setCurrentFrame(0);
				fireRagdoll();
			}
		}
		
	}
	
	public boolean isOutOfScreen() {
		return cannonPos.X < -cannonSize 
			|| cannonPos.X > GraphicsManager.getInstance().getScreenWidth() + cannonSize
			|| cannonPos.Y > GraphicsManager.getInstance().getScreenHeight() + cannonSize;
	}

	/**
	 * The barrel is drawn first so the base covers its pivot.
	 */
	public void render(GL10 gl, float elapsedTime) {
		renderCannon(gl, elapsedTime);		
		baseTexture.render(gl, elapsedTime);
	}
	
	private void renderCannon(GL10 gl, float elapsedTime) {
		// The barrel builds its own matrix because setDefaultWorld(false) was set on its texture.
		gl.glLoadIdentity();
		gl.glTranslatef(cannonPos.X, cannonPos.Y, 0);
		gl.glRotatef(shootAngle, 0, 0, 1.0f);
		gl.glScalef(cannonTexture.getWidth(), cannonTexture.getHeight(), 1.0f);
		cannonTexture.render(gl, elapsedTime);
	}
	
	@Override
	public void HandleEvent(AbstractEvent e) {
		
	}

	/**
	 * Returns the same reused vector on every call; callers that keep it must copy it.
	 */
	public Vector2 getJointPos() {
		jointPos.set(position);
		jointPos.add(jointOffset);
		return jointPos;
	}
	public void addRagdolls(Ragdoll.Config[] configs) {
		for (Ragdoll.Config config : configs) {
			Ragdoll ragdoll = new Ragdoll(config);
			ragdoll.standTo(false);
			ragdolls.add(ragdoll);
		}
	}
		
	/**
	 * If the animation is still running, the shot goes off at once; otherwise clearing the stop
	 * flag starts it, and update() fires when it ends.
	 */
	public void fire(Vector2 shootFromPos, Vector2 shootToPos) {
		this.shootFromPos = shootFromPos;
		this.shootToPos = shootToPos;
		
		if (!cannonTexture.isStoped())
			fireRagdoll();
		else 
			cannonTexture.setStop(false);
	}
	
	public static float getShootOffset() {
		return shootOffset;
	}
	
	@Override
	public float getRadius() {
		return 0.5f * cannonSize;
	}
	
	@Override
	public boolean hitTest(float screenX, float screenY) {
		// Clicks use the visual radius, wider than the physics shape below.
		return MathUtils.length(getX() - screenX, getY() - screenY) < getRadius();
	}
	@Override
	protected float getPhysicsRadius() {
		// With cannonSize 300, the physics radius is 45, against a hit radius of 150.
		return 0.5f * cannonSize * 0.3f;
	}
	@Override
	protected float getPhysicsWidth() {
		return 0.5f * cannonSize * 0.3f;
	}
	@Override
	protected float getPhysicsHeight() {
		return 0.5f * cannonSize * 0.8f;
	}
	@Override
	protected float getDensity() {
		return 0.5f;
	}
	@Override
	protected float getFriction() {
		return 0.5f;
	}
	
	private void fireRagdoll() {
		Ragdoll ragdoll = getNextRagdoll();
		// Aiming from (0,0) to (100,0) gives length 100, strength 180, a start at (-0.5,0) and
		// velocity (180,0).
		Vector2 shootVector = Vector2.substract(shootToPos, shootFromPos);
		float shootStrength = shootVector.normalize() * strengthRate;
		ragdoll.prepareToFire(shootFromPos.X + shootVector.X * fireGap, shootFromPos.Y + shootVector.Y * fireGap, shootVector.getAngle() + (float)Math.PI / 2);
		shootVector.multiply(shootStrength);	
		ragdoll.fire(shootVector.X, shootVector.Y);
		
		// A movable cannon recoils opposite to the shot
		if (!isStatic()) {
			// With a cannon mass of 2 (responseRate 1.6) and a ragdoll mass of 4, rate is 0.4, so
			// a shot of (180,0) gives the cannon (-72,0).
			float rate = responseRate / ragdoll.getMass();
			setLinearVelocity(-shootVector.X * rate, -shootVector.Y * rate);
		}
		
		EventManager.getInstance().postEvent(EventType.Shoot);
	}
	
	// Takes the head of the queue and puts it back at the end, cycling through the ragdolls
	private Ragdoll getNextRagdoll() {
		// Needs at least one ragdoll added through addRagdolls.
		Ragdoll ragdoll = ragdolls.poll();
		ragdolls.add(ragdoll);
		
		return ragdoll;
	}
	
}
