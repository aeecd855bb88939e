package com.brarotra.framework.physics;

/**
 * A ground polyline in screen pixels, interleaved x0, y0, x1, y1, ...
 */
public class Edges
{
	public float[] vertices;
}
