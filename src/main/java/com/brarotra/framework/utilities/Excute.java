/*
 * An action callback with no arguments and a single method.
 */
package com.brarotra.framework.utilities;

public interface Excute
{
	void excute();
}
