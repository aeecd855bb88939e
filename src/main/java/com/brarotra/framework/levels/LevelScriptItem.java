/*
 * A parsed level element; LevelScript.load calls load on each.
 */
package com.brarotra.framework.levels;

public interface LevelScriptItem
{
	void load();
}
