/*
 * Collects the int values of a class's public static fields named prefix plus digits, ordered by
 * that number.
 */
package com.brarotra.framework.levels;

import java.lang.reflect.Field;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The level files named prefix + number in an R.xml class, ordered by the number.
 */
public class LevelCategory
{
	private final int[] levelIds;

	public LevelCategory(Class<?> rXmlClass, String prefix)
	{
		// Quoting makes the prefix literal, and matches needs the whole name, so a name with
		// trailing characters is skipped.
		Pattern pattern = Pattern.compile(Pattern.quote(prefix) + "(\\d+)");
		TreeMap<Integer, Integer> ids = new TreeMap<Integer, Integer>();
		try
		{
			for (Field field : rXmlClass.getFields())
			{
				Matcher matcher = pattern.matcher(field.getName());
				if (matcher.matches())
					ids.put(Integer.valueOf(matcher.group(1)), field.getInt(null));
			}
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}

		levelIds = new int[ids.size()];
		int i = 0;
		// The TreeMap sorted keys numerically, so 10 follows 2; equal numbers, as in level2 and
		// level02, keep one id.
		for (int id : ids.values())
			levelIds[i++] = id;
	}

	public int getLevelsCount()
	{
		return levelIds.length;
	}

	public int[] getLevelIds()
	{
		return levelIds;
	}
}
