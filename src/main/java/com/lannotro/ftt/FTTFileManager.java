/*
 * Single helper that maps the game's save location onto Android app-private storage.
 */
package com.lannotro.ftt;

import android.app.Application;

import java.io.File;

public class FTTFileManager {
	/**
	 * The save folder is the app's files folder; null when the app has none.
	 */
	public static File getSaveFolder(Application app) {
		return app.getFilesDir();
	}
}
