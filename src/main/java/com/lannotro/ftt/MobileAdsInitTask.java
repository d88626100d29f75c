/*
 * Starts Mobile Ads SDK initialisation and logs both how long the call blocked and how long
 * completion took, each measured from the same start time.
 */
package com.lannotro.ftt;

import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAdsInitTask implements Runnable {
    public final FTTAdSupport adSupport;

    public MobileAdsInitTask(FTTAdSupport adSupport) {
        this.adSupport = adSupport;
    }

    @Override
    public final void run() {
        long time = System.currentTimeMillis();
        MobileAds.initialize(FTTMainActivity.instance, new OnInitializationCompleteListener() {
            @Override
            public final void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.d("FTTAdSupport", "MobileAds.initialize asynchronous part took " + (System.currentTimeMillis() - time));
                // The shared state is set to INITIALIZED before the native end notice is sent.
                MobileAdsInitTask.this.adSupport.initState = FTTAdSupport.AdMobInitState.INITIALIZED;
                FTTJNI.OnAdMobInitEnd();
            }
        });
        Log.d("FTTAdSupport", "MobileAds.initialize blocking part took " + (System.currentTimeMillis() - time));
    }
}
