/*
 * Creates one FTTAdjustTracker per process when the application starts and hands it out as a plain
 * Object for callers to cast.
 */
package com.lannotro.ftt;

import android.app.Application;

/**
 * The application class; it owns the Adjust tracker that FTTAnalyticsManager configures.
 */
public class FTTGlobalApplication extends Application {
    private static FTTAdjustTracker adjustTracker = null;

    public static Object GetAdjustTracker() {
        return adjustTracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this runs, GetAdjustTracker returns null.
        adjustTracker = new FTTAdjustTracker(this);
    }
}
