package com.brarotra.framework.levels;

import java.util.LinkedHashSet;

/**
 * The items parsed in one read, each once, in document order.
 */
public class LevelScript
{
	private final LinkedHashSet<LevelScriptItem> items = new LinkedHashSet<LevelScriptItem>();

	void add(LevelScriptItem item)
	{
		items.add(item);
	}

	public void load()
	{
		for (LevelScriptItem item : items)
			item.load();
	}
}
