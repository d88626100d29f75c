/*
 * Rebuilds a fixed package name from shifted character codes and reports whether it equals the
 * installer that PackageManager gives for this app.
 */
package com.lannotro.ftt;

import android.text.TextUtils;

public abstract class InstallerVerifier {
    public static boolean isExpectedInstaller() {
        int[] encoded = new int[]{792, 888, 872, 368, 776, 880, 800, 912, 888, 840, 800, 368, 944, 808, 880, 800, 840, 880, 824};
        boolean matches = false;
        try {
            String installingPackageName = FTTMainActivity.instance.getPackageManager().getInstallerPackageName(FTTMainActivity.instance.getPackageName());
            StringBuffer stringBuffer = new StringBuffer();
            // Each value holds one character shifted left by three bits
            for (int i = 0; i < encoded.length; i++) {
                stringBuffer.append((char) (encoded[i] >> 3));
            }
            String expected = stringBuffer.toString();
            // A null or empty installer never matches, and any thrown exception leaves matches
            // false.
            if (!TextUtils.isEmpty(installingPackageName) && installingPackageName.equals(expected)) {
                matches = true;
            }
        } catch (Throwable e) {
        }
        return matches;
    }

    /**
     * Every attempt to instantiate throws, so the check runs only through the static method.
     */
    public InstallerVerifier() {
        throw null;
    }
}
