/*
 * Keeps one static AppLovin interstitial ready. Init marks the manager ready and starts a load,
 * and the load callback stores the received ad. ShowInterstitial renders the ad and clears it. The
 * shared display listener tracks whether the ad is visible and queues the next load when it
 * closes. activity must be set before Init, or no load starts.
 */
package com.lannotro.ftt;

import android.util.Log;
import android.view.View;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

public class FTTAppLovinManager {
    /**
     * Must be assigned before Init or CacheInterstitial, since the SDK instance and the ad dialog
     * are both obtained from it.
     */
    public static FTTMainActivity activity = null;
    public static boolean initialised = false;
    public static boolean displaying = false;
    public static AppLovinAd ad = null;

    /**
     * True only once Init has run and activity is set, the same two conditions CacheInterstitial
     * checks before loading.
     */
    public static boolean IsInitialised()
    {
        return initialised && activity != null;
    }
    public static void Init()
    {
        initialised = true;
        CacheInterstitial();
    }

    public static boolean IsAvailable() { return ad != null; }
    public static boolean IsDisplaying() { return displaying; }

    public static void CacheInterstitial()
    {
        if(initialised && activity != null) {
            // Loads asynchronously, so ad stays null until adReceived fires; a failure only logs,
            // leaving ad null with no retry scheduled here.
            AppLovinSdk.getInstance(activity).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd loadedAd) {
                    Log.d("AppLovinManager", "adReceived");
                    ad = loadedAd;
                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                    Log.d("AppLovinManager", "failedToReceiveAd, error code: " + errorCode);
                }
            });
        }
    }

    public static boolean ShowInterstitial() {
        AppLovinInterstitialAdDialog interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity), activity);
        interstitialAd.setAdDisplayListener(displayListener);
        interstitialAd.showAndRender(ad);
        // An ad is shown once, so it is no longer available until the next one loads.
        ad = null;

        // Reflects only what adDisplayed has set so far; showAndRender does not change the flag
        // itself.
        return displaying;
    }

    public static AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            Log.d("AppLovinManager", "adDisplayed");
            displaying = true;
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            Log.d("AppLovinManager", "adHidden");
            // Requests the next ad as soon as this one closes, so IsAvailable turns true again
            // once it arrives.
            CacheInterstitial();
            displaying = false;
            // Reapplies the stable, fullscreen layout flags to the activity's window after the ad
            // dialog goes away.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            // Tells the native side the ad is closed, after displaying has been reset.
            FTTJNI.interstitialClosed();
        }
    };
}
