/*
 * Builds the level ground from edge lists: each Edges becomes a thick strip for drawing and is
 * also added to the physics ground. The strips share one static quad index buffer, which is
 * regrown by doubling when a strip needs more quads. render binds the ground texture once with S
 * repeat, then draws every strip.
 */
package com.brarotra.ragdollblaster.entities;

import com.brarotra.framework.Skeleton.AbstractRenderable;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.textures.TextureManager;
import com.brarotra.framework.math.ArrayVectorUtils;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.physics.Edges;
import com.brarotra.framework.physics.PhysicsManager;
import com.brarotra.framework.utilities.IOUtility;
import com.game.sgnjc.R;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class Ground extends AbstractRenderable {
		
	/**
	 * With width plus height of 2000, strips are 80 thick.
	 */
	private final static float lineThick = 0.04f * GraphicsManager.screenWidthPlusHeight();
	/**
	 * Quad capacity of the shared index buffer; it only grows.
	 */
	private static int MAX_POLYGON_COUNT = 64;
	private static ShortBuffer indexRectBuffer;
	private Line[] lines;
	
	public Ground(List<Edges> shapes) {
		lines = new Line[shapes.size()];
		for (int i = 0; i < shapes.size(); ++i) 
		{
			lines[i] = new Line(shapes.get(i).vertices);
		}
		
		// 0.3 and 0.0 are passed to the physics ground for every shape.
		for (Edges shape : shapes)
			PhysicsManager.getInstance().addEdgesToGround(shape, 0.3f, 0.0f);
    }
	
	@Override
	public void render(GL10 gl, float elapsedTime) {
        gl.glLoadIdentity();
		// Premultiplied-alpha blending.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		TextureManager.getInstance().bindTexture(R.drawable.ground, TextureManager.getInstance().getRepeatSTexParameterSetter());
		for (Line line : lines)
			line.render(gl, elapsedTime);
	}
	
	// Two triangles per quad, four vertices per quad
    private static void setupIndexBuffer() {
		// Quad i uses vertices 4i..4i+3 as triangles (0,1,2) and (1,3,2). Indices are
		// GL_UNSIGNED_SHORT, so they reach past 255 when the buffer grows.
		short[] indexArrayRect = new short[MAX_POLYGON_COUNT * 2 * 3];
    	for (int i = 0; i < MAX_POLYGON_COUNT; ++i) {
    		indexArrayRect[i * 6 + 0] = (short)(i * 4 + 0);
    		indexArrayRect[i * 6 + 1] = (short)(i * 4 + 1);
    		indexArrayRect[i * 6 + 2] = (short)(i * 4 + 2);
    		indexArrayRect[i * 6 + 3] = (short)(i * 4 + 1);
    		indexArrayRect[i * 6 + 4] = (short)(i * 4 + 3);
    		indexArrayRect[i * 6 + 5] = (short)(i * 4 + 2);
    	}

    	// Strips built earlier still draw correctly, because render reads this static field at
    	// draw time.
    	indexRectBuffer = IOUtility.createShortBuffer(indexArrayRect);    	
	}
    
    static {setupIndexBuffer();}
    
    private static class Line {
    	private float[] verticesRect;
    	private FloatBuffer vertexRectBuffer;    	
    	private float[] textureRect;
    	private FloatBuffer textureRectBuffer;
    	private int count;
    	
    	
		public Line(float[] coords) {
	        // One point per coordinate pair; each point has 8 floats (four 2D vertices), and quad
	        // i uses the floats starting at i*8.
	        count = coords.length / 2;
	        verticesRect = new float[count * 8];
	        ArrayVectorUtils.lineToRectStraight(verticesRect, coords, count, lineThick * 0.5f);
	        vertexRectBuffer = IOUtility.createFloatBuffer(verticesRect);
	        
	        textureRect = new float[count * 8];
	        for (int i = 0; i < count - 1; ++i) {
	        	// The u coordinate repeats the texture once per lineThick of length, at least
	        	// once: a 200-long segment with lineThick 80 gives 2.5.
	        	float texLength = MathUtils.length(coords[i * 2] - coords[(i + 1) * 2], 
	        			coords[i * 2 + 1] - coords[(i + 1) * 2 + 1]) / lineThick;
	        	texLength = Math.max(1, texLength);
	        	textureRect[i * 8 + 0] = 0.0f;
	        	textureRect[i * 8 + 1] = 0.0f;
	        	textureRect[i * 8 + 2] = 0.0f;
	        	textureRect[i * 8 + 3] = 1.0f;
	        	textureRect[i * 8 + 4] = texLength;
	        	textureRect[i * 8 + 5] = 0.0f;
	        	textureRect[i * 8 + 6] = texLength;
	        	textureRect[i * 8 + 7] = 1.0f;
	        }
	        textureRectBuffer = IOUtility.createFloatBuffer(textureRect);
	        
	        // Grows the shared index buffer when this line has as many points as it covers; the
	        // capacity is doubled until it does, and the buffer is rebuilt once for all lines.
	        if (count >= MAX_POLYGON_COUNT) {
	        	// For example, a count of 64 raises the capacity to 128.
	        	while (count >= MAX_POLYGON_COUNT)
	        		MAX_POLYGON_COUNT *= 2;
	        	setupIndexBuffer();
	        }
		}
		
		public void render(GL10 gl, float elapsedTime) {
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexRectBuffer);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureRectBuffer);
			// Draws only count-1 segments, so the last point's texture slot is never read.
			gl.glDrawElements(GL10.GL_TRIANGLES, (count - 1) * 2 * 3, GL10.GL_UNSIGNED_SHORT, indexRectBuffer);
		}
    	
    };
}
