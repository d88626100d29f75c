/*
 * Records whether this is the app's first launch, then runs the base init with the launcher icon.
 */
package com.lannotro.smp;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannotro.ftt.FTTGooglePlusManager;
import com.lannotro.ftt.FTTMainActivity;

public class GooglePlusManager extends FTTGooglePlusManager {
	
 
	// Google+ Stuff
	@Override
    public void Init(FTTMainActivity activity)
	{
		SharedPreferences prefs = activity.getSharedPreferences("com.lannotro.smp", Context.MODE_PRIVATE);
		// The flag defaults to true when it is absent, so only the first run sees true, and the
		// flag is then saved as false.
		if ( prefs.getBoolean("firstboot", true) ) {	
			mbFirstBoot = true;
		    SharedPreferences.Editor editor = prefs.edit();
		    editor.putBoolean("firstboot", false).commit();
		    editor.apply();
		}
		
		super.Init(activity, null, "", R.mipmap.ic_launcher_foreground);
	}
}
