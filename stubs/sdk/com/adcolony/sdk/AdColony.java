// Stand-in for the AdColony SDK's AdColony: configure keeps the app id and zone ids readable.
package com.adcolony.sdk;

import android.content.Context;

public class AdColony {
    public static volatile boolean configured;
    public static volatile String appId;
    public static volatile String[] zoneIds;

    /**
     * The context is ignored and the call always returns true; the real AdColony.configure can
     * fail and return false.
     */
    public static boolean configure(Context context, String applicationId, String... zones) {
        appId = applicationId;
        zoneIds = zones;
        configured = true;
        return true;
    }
}
