/*
 * The safe mode screen for this app: SafeModeActivity provides the behaviour, and this subclass
 * only sets the app's layout.
 */
package com.lannotro.smp;

import android.os.Bundle;

import com.lannotro.ftt.SafeModeActivity;

/**
 * The safe mode screen; its Exit button calls ExitSafeMode.
 */
public class SafeModeScreen extends SafeModeActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.safe_mode);
	}

	@Override
	public void onPermissionGranted() {
	}
}
