package com.lannotro.ftt;

import android.os.Bundle;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

public final class AdLoadTask implements Runnable {
    public final FTTAdSupport adSupport;
    /**
     * Selects the slot index into the slot arrays: 0 rewarded, 1 non-rewarded, 2 interstitial. Any
     * other value does nothing.
     */
    public final int adType;

    public AdLoadTask(FTTAdSupport fTTAdSupport, int adType) {
        this.adSupport = fTTAdSupport;
        this.adType = adType;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.adType) {
            case 0:
                FTTAdSupport adSupport = this.adSupport;
                FTTJNI.OnVideoLoadStart();
                Bundle extras = new Bundle();
                // "npa" is "1" when personalisedAds is false, which asks AdMob for
                // non-personalised ads.
                extras.putString("npa", !adSupport.personalisedAds ? "1" : "0");
                AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                // The slot's paid-event data is reset before each load, so values from the
                // previous ad are not carried over to the new one.
                adSupport.slotPrecisions[0] = -1;
                adSupport.slotValues[0] = -1.0d;
                adSupport.slotCampaigns[0] = "";
                adSupport.slotAdUnitIds[0] = "";
                long time = System.currentTimeMillis();
                // load returns before the ad arrives, so the logged time covers only the blocking
                // part. The result reaches the callback.
                RewardedAd.load(FTTMainActivity.instance, adSupport.placement, adRequest, new RewardedLoadCallback(adSupport));
                Log.d("FTTAdSupport", "mRewardedVideoAd.load blocking part took " + (System.currentTimeMillis() - time));
                return;
            case 1:
                FTTAdSupport adSupport2 = this.adSupport;
                FTTJNI.OnNonRewardedVideoLoadStart();
                Bundle extras2 = new Bundle();
                extras2.putString("npa", !adSupport2.personalisedAds ? "1" : "0");
                AdRequest adRequest2 = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras2).build();
                adSupport2.slotPrecisions[1] = -1;
                adSupport2.slotValues[1] = -1.0d;
                adSupport2.slotCampaigns[1] = "";
                adSupport2.slotAdUnitIds[1] = "";
                long time2 = System.currentTimeMillis();
                // Cases 1 and 2 both load an InterstitialAd from adUnitId. Only the start event,
                // the slot index and the callback differ; case 0 uses placement instead.
                InterstitialAd.load(FTTMainActivity.instance, adSupport2.adUnitId, adRequest2, new NonRewardedLoadCallback(adSupport2));
                Log.d("FTTAdSupport", "mNonRewardedVideoAd.load blocking part took " + (System.currentTimeMillis() - time2));
                return;
            case 2:
                FTTAdSupport adSupport3 = this.adSupport;
                FTTJNI.OnInterstitialLoadStart();
                Bundle extras3 = new Bundle();
                extras3.putString("npa", !adSupport3.personalisedAds ? "1" : "0");
                AdRequest adRequest3 = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras3).build();
                adSupport3.slotPrecisions[2] = -1;
                adSupport3.slotValues[2] = -1.0d;
                adSupport3.slotCampaigns[2] = "";
                adSupport3.slotAdUnitIds[2] = "";
                long time3 = System.currentTimeMillis();
                InterstitialAd.load(FTTMainActivity.instance, adSupport3.adUnitId, adRequest3, new InterstitialLoadCallback(adSupport3));
                Log.d("FTTAdSupport", "mInterstitialAd.load blocking part took " + (System.currentTimeMillis() - time3));
                return;
            default:
                return;
        }
    }
}
