/*
 * Small wrapper around the static Adjust API that sends events by token and switches Adjust on or
 * off; its nested lifecycle callbacks forward activity resume and pause to Adjust.
 */
package com.lannotro.ftt;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

/**
 * The tokens are filled in by FTTAnalyticsManager.Init.
 */
public class FTTAdjustTracker {
    public Application application;
    /**
     * Null until Init fills it in; nothing in this class reads these tokens.
     */
    public String appToken = null;
    public String inAppEventToken = null;

    public FTTAdjustTracker(Application application) {
        this.application = application;
    }

    /**
     * Each call builds a fresh AdjustEvent with only the token, so no revenue, currency or
     * parameters are attached.
     */
    public void TrackEvent(String token) {
        Adjust.trackEvent(new AdjustEvent(token));
    }

    /**
     * The analytics test shows Adjust disabled after Init until EnableAdjust(true) reaches this
     * call.
     */
    public void EnableAdjust(boolean enable) {
        Adjust.setEnabled(enable);
    }

    /**
     * Tells Adjust when any activity of the app resumes or pauses.
     */
    public static final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        /**
         * The remaining lifecycle events need no Adjust call and are left empty.
         */
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
