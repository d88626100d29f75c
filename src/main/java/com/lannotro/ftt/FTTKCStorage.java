package com.lannotro.ftt;

import android.content.Context;
import android.content.SharedPreferences;

public class FTTKCStorage
{
	public static String settingsName = "MySettings";
	
	public static void SetSettingName(String name)
		{ settingsName = name; }
	
	// Load a given setting by key
	public static String LoadSetting(String key)
	{
		SharedPreferences prefs = FTTMainActivity.instance.getSharedPreferences(settingsName, Context.MODE_PRIVATE);
		
		// A missing key reads as "", the same as a key that was saved empty.
		return prefs.getString(key, "");
	}
	
	// Save setting with key value
	public static void SaveSetting(String key, String value)
	{
		SharedPreferences prefs = FTTMainActivity.instance.getSharedPreferences(settingsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	// Not meant to be instantiated
	public FTTKCStorage()
	{
		// This throws NullPointerException.
		throw null;
	}
}
