/*
 * Passes tag and message unchanged to Android's debug log level.
 */
package com.lannotro.ftt;

import android.util.Log;

/**
 * Debug logging for the Java layer.
 */
public class FTTLog {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
