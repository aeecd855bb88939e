package com.brarotra.framework.math;

/**
 * Mutable 2D vector; angles in radians unless the name says degrees.
 */
public class Vector2
{
	public float X, Y;

	public Vector2()
	{
	}

	public Vector2(float x, float y)
	{
		X = x;
		Y = y;
	}

	/**
	 * A new vector a - b; the arguments are unchanged.
	 */
	public static Vector2 substract(Vector2 a, Vector2 b)
	{
		return new Vector2(a.X - b.X, a.Y - b.Y);
	}

	/**
	 * Scales to unit length in place and returns the old length; a zero vector stays zero.
	 */
	public float normalize()
	{
		float length = getLength();
		if (length > 0)
		{
			X /= length;
			Y /= length;
		}
		return length;
	}

	public float getLength()
	{
		return (float) Math.sqrt(X * X + Y * Y);
	}

	public float getAngle()
	{
		return (float) Math.atan2(Y, X);
	}

	public float getAngleInDegree()
	{
		return (float) Math.toDegrees(Math.atan2(Y, X));
	}

	public void set(Vector2 v)
	{
		X = v.X;
		Y = v.Y;
	}

	public void set(float x, float y)
	{
		X = x;
		Y = y;
	}

	public void add(Vector2 v)
	{
		X += v.X;
		Y += v.Y;
	}

	public void multiply(float s)
	{
		X *= s;
		Y *= s;
	}

	/**
	 * Rotates in place: (1, 0) turned by a becomes (cos a, sin a).
	 */
	public void RotateVector(float rad)
	{
		RotateVector(this, this, rad);
	}

	/**
	 * dst = src rotated by rad; src is unchanged unless it is dst.
	 */
	public static void RotateVector(Vector2 src, Vector2 dst, float rad)
	{
		float c = (float) Math.cos(rad), s = (float) Math.sin(rad);
		float x = src.X * c - src.Y * s;
		dst.Y = src.X * s + src.Y * c;
		dst.X = x;
	}
}
