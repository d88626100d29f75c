/*
 * Default Facebook manager that does nothing: no key hash and an empty setup.
 */
package com.lannotro.ftt;

import android.app.Activity;

/**
 * Base of the app's Facebook manager.
 */
public class FTTFacebookManager {
	public Activity mActivity = null;

	public String GetKeyHash() {
		return null;
	}

	public void Setup() {
	}
}
