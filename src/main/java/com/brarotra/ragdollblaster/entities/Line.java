/*
 * Draws the dashed aiming line from a point shootOffset along the aim from the start toward the
 * target. update() derives its angle, length, centre and dash texture coordinates, or hides it
 * when the target is too close, and render() draws a scaled, rotated textured quad.
 */
package com.brarotra.ragdollblaster.entities;

import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.textures.TextureManager;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.utilities.IOUtility;
import com.game.sgnjc.R;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Line {

	/**
	 * With width plus height of 2000, each dash repeat is 60 long.
	 */
	private static final float unitLength = 0.03f * GraphicsManager.screenWidthPlusHeight();

	private float angle;
	private float length;
	private Vector2 shootFromPos = new Vector2();
	private Vector2 shootToPos = new Vector2();
	private Vector2 center = new Vector2();
	private FloatBuffer textureCoordsBuffer;
	private final float shootOffset;

	public Line(float shootOffset) {
		this.shootOffset = shootOffset;
		textureCoordsBuffer = IOUtility.createFloatBuffer(GraphicsManager.defaultTexture);		
	}

	public float getAngle() {
		return angle;
	}

	/**
	 * Both getters return internal vectors that each update() overwrites.
	 */
	public Vector2 getShootFromPoint() {
		return shootFromPos;
	}

	public Vector2 getShootToPoint() {
		return shootToPos;
	}

	public void update(Vector2 shootFromPosition, Vector2 shootToPosition) {
		Vector2 axis = Vector2.substract(shootToPosition, shootFromPosition);
		length = axis.normalize();
		angle = axis.getAngleInDegree();

		shootToPos.set(shootToPosition);
		// Rotating (shootOffset, 0) by the aim angle moves the start point shootOffset along the
		// aim.
		shootFromPos.set(shootOffset, 0);
		shootFromPos.RotateVector(MathUtils.degToRad(angle));
		shootFromPos.add(shootFromPosition);

		// From (0,0) to (300,0) with shootOffset 120: length 300 > 132, start (120,0), length 180,
		// centre (210,0), texLength 180/60 = 3.
		if (length > shootOffset * 1.1f)
		{
			length -= shootOffset;			
			center.set((shootFromPos.X + shootToPosition.X) * 0.5f, (shootFromPos.Y + shootToPosition.Y) * 0.5f);
		
			float texLength = length / unitLength; 
			texLength = Math.max(1, texLength);
			
			// Rewriting in place and rewinding to 0 lets GL read the four coordinate pairs from
			// the start.
			textureCoordsBuffer.position(0);
			textureCoordsBuffer.put(0.0f);
			textureCoordsBuffer.put(0.0f);
			textureCoordsBuffer.put(0.0f);
			textureCoordsBuffer.put(1.0f);
			textureCoordsBuffer.put(texLength);
			textureCoordsBuffer.put(0.0f);
			textureCoordsBuffer.put(texLength);
			textureCoordsBuffer.put(1.0f);
			textureCoordsBuffer.position(0);
		}
		else {
			// A length of 0 tells render to draw nothing.
			length = 0;
		}
	}
	
	public void render(GL10 gl, float elapsedTime) {	
		if (length > 0) {
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glColor4f(0.125f, 0.2770f, 0.4690f, 1.0f);			
			// Scales the unit quad to the visible length and to 0.3 of a dash unit in thickness,
			// rotated by angle around centre.
			GraphicsManager.getInstance().setupWorldMatrix(center.X, center.Y, length, unitLength * 0.3f, angle);
			TextureManager.getInstance().bindTexture(R.drawable.dashline, TextureManager.getInstance().getRepeatSTexParameterSetter());
			GraphicsManager.getInstance().drawTexture(GraphicsManager.getInstance().getDefaultVertexBuffer(), textureCoordsBuffer);
	    
		}
	}
}
