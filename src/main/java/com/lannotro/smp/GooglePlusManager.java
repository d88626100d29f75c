package com.lannotro.smp;

import android.content.SharedPreferences;

import com.lannotro.ftt.FTTGooglePlusManager;
import com.lannotro.ftt.FTTMainActivity;

public class GooglePlusManager extends FTTGooglePlusManager {
	
 
	// Google+ Stuff
	@Override
    public void Init(FTTMainActivity activ)
	{
		SharedPreferences mPrefs = activ.getSharedPreferences("com.lannotro.smp", 0); /* MODE_PRIVATE */
		// A missing key means first launch; it is then stored as false so later launches skip
		// this.
		boolean firstboot = mPrefs.getBoolean("firstboot", true);
		if ( firstboot ) {	
			mbFirstBoot = true;
		    SharedPreferences.Editor editor = mPrefs.edit();
		    editor.putBoolean("firstboot", false).commit();
		    editor.apply();
		}
		
		super.Init(activ, null, "", R.mipmap.ic_launcher_foreground);
	}
}
