// Stand-in for the AdMob SDK's MobileAds: initialisation, kept readable (initialized, appId);
// the listener form answers on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static volatile boolean initialized;
    public static volatile String appId;

    /**
     * Starts no adapters, unlike the real SDK; completion comes on the next main-looper turn.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            if (listener != null) {
                listener.onInitializationComplete(new InitializationStatus());
            }
        });
    }

    public static void initialize(Context context, String applicationId) {
        appId = applicationId;
        initialized = true;
    }
}
