package com.brarotra.framework.utilities;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public final class IOUtility
{
	private IOUtility()
	{
	}

	/**
	 * A direct, native-order copy of the array, at position 0.
	 */
	public static FloatBuffer createFloatBuffer(float[] array)
	{
		FloatBuffer buffer = ByteBuffer.allocateDirect(array.length * Float.BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(array);
		buffer.position(0);
		return buffer;
	}

	public static ShortBuffer createShortBuffer(short[] array)
	{
		ShortBuffer buffer = ByteBuffer.allocateDirect(array.length * Short.BYTES).order(ByteOrder.nativeOrder()).asShortBuffer();
		buffer.put(array);
		buffer.position(0);
		return buffer;
	}

	/**
	 * The static int field of that name in rClass, or -1 if there is none.
	 */
	public static int getResourceIdByName(Class<?> rClass, String name)
	{
		try
		{
			return rClass.getField(name).getInt(null);
		}
		catch (NoSuchFieldException e)
		{
			return -1;
		}
		catch (IllegalAccessException e)
		{
			return -1;
		}
	}
}
