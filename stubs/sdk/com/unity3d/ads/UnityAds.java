// Stand-in for the Unity Ads SDK's UnityAds: keeps what it was given readable (initialized,
// gameId, testMode, debugMode). The listener is taken as any object (the caller passes itself).
package com.unity3d.ads;

import android.content.Context;

public class UnityAds {
    public static volatile boolean initialized;
    public static volatile String gameId;
    public static volatile boolean testMode;
    public static volatile boolean debugMode;

    /**
     * Sets initialized at once and ignores the listener, unlike the Unity Ads SDK, which finishes
     * initializing asynchronously and reports to its listener.
     */
    public static void initialize(Context context, String unityGameId, Object listener, boolean testModeEnabled) {
        gameId = unityGameId;
        testMode = testModeEnabled;
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setDebugMode(boolean enabled) {
        debugMode = enabled;
    }
}
