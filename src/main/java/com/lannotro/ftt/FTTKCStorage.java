package com.lannotro.ftt;

import android.content.SharedPreferences;

public class FTTKCStorage
{
	public static String settingsName = "MySettings";
	
	public static void SetSettingName(String name)
		{ settingsName = name; }
	
	// Load a given setting by key
	public static String LoadSetting(String key)
	{
		SharedPreferences message = FTTMainActivity.instance.getSharedPreferences(settingsName, 0);
		
		String value;
			// A missing key reads as "", the same as a key that was saved empty.
			value = message.getString(key, "");
		
		return value;
	}
	
	// Save setting with key value
	public static void SaveSetting(String key, String value)
	{
		SharedPreferences message = FTTMainActivity.instance.getSharedPreferences(settingsName, 0);
		SharedPreferences.Editor editor = message.edit();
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
