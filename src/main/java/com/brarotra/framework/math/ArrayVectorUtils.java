package com.brarotra.framework.math;

/**
 * Helpers over interleaved x, y float arrays.
 */
public final class ArrayVectorUtils
{
	private ArrayVectorUtils()
	{
	}

	/**
	 * Scales the first count points in place.
	 */
	public static void scale(float[] xy, int count, float sx, float sy)
	{
		for (int i = 0; i < count; i++)
		{
			xy[2 * i] *= sx;
			xy[2 * i + 1] *= sy;
		}
	}

	/**
	 * For each segment i of the count-point polyline, writes the quad p_i + n·h, p_i − n·h,
	 * p_i+1 + n·h, p_i+1 − n·h at dst[8i], where n = (dy, −dx)/len (the upper side for a
	 * left-to-right line, y down). The last slot is left as it is.
	 */
	public static void lineToRectStraight(float[] dst, float[] coords, int count, float halfThick)
	{
		for (int i = 0; i < count - 1; i++)
		{
			float x0 = coords[2 * i], y0 = coords[2 * i + 1];
			float x1 = coords[2 * i + 2], y1 = coords[2 * i + 3];
			float len = MathUtils.length(x1 - x0, y1 - y0);
			float s = halfThick / len;
			float nx = (y1 - y0) * s, ny = (x0 - x1) * s;
			int d = 8 * i;
			dst[d] = x0 + nx;
			dst[d + 1] = y0 + ny;
			dst[d + 2] = x0 - nx;
			dst[d + 3] = y0 - ny;
			dst[d + 4] = x1 + nx;
			dst[d + 5] = y1 + ny;
			dst[d + 6] = x1 - nx;
			dst[d + 7] = y1 - ny;
		}
	}
}
