/*
 * One shared instance keeps integer settings in the private "configuration" preferences file.
 * initiate must run with a Context before putInt or getInt, since both use the preferences it
 * opens.
 */
package com.brarotra.framework;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept across runs in SharedPreferences.
 */
public final class ConfigurationManager
{
	private static final ConfigurationManager instance = new ConfigurationManager();

	public static ConfigurationManager getInstance()
	{
		return instance;
	}

	private SharedPreferences preferences;

	private ConfigurationManager()
	{
	}

	public void initiate(Context context)
	{
		preferences = context.getSharedPreferences("configuration", Context.MODE_PRIVATE);
	}

	public void putInt(String key, int value)
	{
		// apply saves in the background, but a later getInt already sees the new value.
		preferences.edit().putInt(key, value).apply();
	}

	public int getInt(String key, int defaultValue)
	{
		return preferences.getInt(key, defaultValue);
	}
}
