package com.brarotra.framework.math;

public final class MathUtils
{
	private MathUtils()
	{
	}

	public static float degToRad(float deg)
	{
		return (float) Math.toRadians(deg);
	}

	public static float radToDeg(float rad)
	{
		return (float) Math.toDegrees(rad);
	}

	/**
	 * Rotates (v[0], v[1]) in place by rad, as Vector2.RotateVector does.
	 */
	public static void RotateVector(float[] v, float rad)
	{
		float c = (float) Math.cos(rad), s = (float) Math.sin(rad);
		float x = v[0] * c - v[1] * s;
		v[1] = v[0] * s + v[1] * c;
		v[0] = x;
	}

	public static float length(float dx, float dy)
	{
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Uniform in [min, max).
	 */
	public static float random(float min, float max)
	{
		return min + (float) Math.random() * (max - min);
	}

	/**
	 * Uniform in [0, n).
	 */
	public static int randomInt(int n)
	{
		return (int) (Math.random() * n);
	}
}
