/*
 * Writes the boot attempt number as decimal text to a private app file; each call replaces the
 * previous content.
 */
package com.lannotro.ftt;

import android.content.Context;

import java.io.FileOutputStream;

/**
 * Keeps the count of boot attempts in the "BootAttempts" file. onCreate stores each launch's
 * count, and the engine stores 0 once the game has booted.
 */
public class FTTBootManager {
	public static boolean repeatedBootAttempts = false;

	public static void SetBootNumber(int bootNumber) {
		try {
			// MODE_PRIVATE truncates the file, so it holds only the latest number;
			// FTTMainActivity.instance must already be set.
			FileOutputStream fos = FTTMainActivity.instance.getApplicationContext().openFileOutput("BootAttempts", Context.MODE_PRIVATE);
			fos.write(Integer.toString(bootNumber).getBytes());
			fos.close();
		} catch (Exception e) {
			// Any failure, including a missing instance, is only printed; the caller gets no
			// signal.
			e.printStackTrace();
		}
	}
}
