/*
 * Root check based on build tags and a fixed list of file paths.
 */
package com.lannotro.ftt;

import android.os.Build;

import java.io.File;

public class FTTRootUtil {
	/**
	 * A device counts as rooted when it runs a test-keys build or has a su binary.
	 */
	public static boolean DeviceRooted() {
		// Build.TAGS can be null, so it is checked first; any tag string containing test-keys,
		// such as release-keys,test-keys, counts.
		String tags = Build.TAGS;
		if (tags != null && tags.contains("test-keys"))
			return true;

		String[] paths = { "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk" };
		// The scan stops at the first path that exists.
		for (String path : paths) {
			if (new File(path).exists())
				return true;
		}
		return false;
	}
}
