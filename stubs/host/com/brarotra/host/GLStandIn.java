// Stands in for the device's OpenGL ES 1.x renderer (there is no GL device on the host).
package com.brarotra.host;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * glGenTextures hands out increasing positive names; every other call does nothing and returns
 * the zero value of its return type.
 */
public final class GLStandIn
{
	public static GL10 create()
	{
		int[] lastName = {0};
		return (GL10) Proxy.newProxyInstance(GLStandIn.class.getClassLoader(), new Class<?>[] {GL10.class, GL11.class, GL11Ext.class}, (proxy, method, args) ->
		{
			switch (method.getName())
			{
			case "equals":
				return proxy == args[0];
			case "hashCode":
				return System.identityHashCode(proxy);
			case "toString":
				return "GLStandIn";
			case "glGenTextures":
				if (args[1] instanceof int[])
					for (int i = 0; i < (Integer) args[0]; i++)
						((int[]) args[1])[(Integer) args[2] + i] = ++lastName[0];
				break;
			default:
				break;
			}
			Class<?> type = method.getReturnType();
			return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
		});
	}
}
