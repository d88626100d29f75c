/*
 * Runs one ad load for a numeric slot type on whichever thread executes it: 0 requests a rewarded
 * ad through placement, and 1 and 2 request interstitial ads through adUnitId with different load
 * callbacks. Each branch first notifies native code and builds a request carrying the
 * personalisation flag. It then clears that slot's paid-event fields in the shared FTTAdSupport
 * arrays, starts the load, and logs how long the synchronous part of the call blocked. The load
 * result arrives later through the callback object, not from run.
 */
package com.lannotro.ftt;

import android.os.Bundle;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

public final class AdLoadTask implements Runnable {
    public final FTTAdSupport adSupport;
    public final int adType;

    public AdLoadTask(FTTAdSupport adSupport, int adType) {
        this.adSupport = adSupport;
        this.adType = adType;
    }

    @Override
    public final void run() {
        switch (this.adType) {
            case 0:
                FTTJNI.OnVideoLoadStart();
                Bundle extras = new Bundle();
                // The npa extra is "1" when personalisedAds is false, asking for non-personalised
                // ads, and "0" otherwise.
                extras.putString("npa", !adSupport.personalisedAds ? "1" : "0");
                AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                // Resets slot 0's precision, value, currency and adapter fields to -1 or empty, so
                // until a paid event for this load fills them they hold none of an earlier ad's
                // numbers.
                adSupport.slotPrecisions[0] = -1;
                adSupport.slotValues[0] = -1.0d;
                adSupport.slotCurrencyCodes[0] = "";
                adSupport.slotAdUnitIds[0] = "";
                // The elapsed time covers only the call returning, because the load completes
                // asynchronously through the callback.
                long time = System.currentTimeMillis();
                RewardedAd.load(FTTMainActivity.instance, adSupport.placement, adRequest, new RewardedLoadCallback(adSupport));
                Log.d("FTTAdSupport", "mRewardedVideoAd.load blocking part took " + (System.currentTimeMillis() - time));
                return;
            case 1:
                FTTJNI.OnNonRewardedVideoLoadStart();
                Bundle extras2 = new Bundle();
                extras2.putString("npa", !adSupport.personalisedAds ? "1" : "0");
                AdRequest adRequest2 = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras2).build();
                adSupport.slotPrecisions[1] = -1;
                adSupport.slotValues[1] = -1.0d;
                adSupport.slotCurrencyCodes[1] = "";
                adSupport.slotAdUnitIds[1] = "";
                long time2 = System.currentTimeMillis();
                InterstitialAd.load(FTTMainActivity.instance, adSupport.adUnitId, adRequest2, new NonRewardedLoadCallback(adSupport));
                Log.d("FTTAdSupport", "mNonRewardedVideoAd.load blocking part took " + (System.currentTimeMillis() - time2));
                return;
            case 2:
                FTTJNI.OnInterstitialLoadStart();
                Bundle extras3 = new Bundle();
                extras3.putString("npa", !adSupport.personalisedAds ? "1" : "0");
                AdRequest adRequest3 = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras3).build();
                adSupport.slotPrecisions[2] = -1;
                adSupport.slotValues[2] = -1.0d;
                adSupport.slotCurrencyCodes[2] = "";
                adSupport.slotAdUnitIds[2] = "";
                long time3 = System.currentTimeMillis();
                InterstitialAd.load(FTTMainActivity.instance, adSupport.adUnitId, adRequest3, new InterstitialLoadCallback(adSupport));
                Log.d("FTTAdSupport", "mInterstitialAd.load blocking part took " + (System.currentTimeMillis() - time3));
                return;
            // Any other adType does nothing, not even the native start notification.
            default:
                return;
        }
    }
}
