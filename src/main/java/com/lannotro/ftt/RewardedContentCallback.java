/*
 * Reacts to the full-screen lifecycle of a loaded rewarded ad, using slot 0 of the owning load
 * callback's FTTAdSupport and reporting each step to native code with the provider index taken
 * from slotAdUnitIds[0].
 */
package com.lannotro.ftt;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class RewardedContentCallback extends FullScreenContentCallback {
    public final RewardedLoadCallback owner;

    public RewardedContentCallback(RewardedLoadCallback rewardedLoadCallback) {
        this.owner = rewardedLoadCallback;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        FTTJNI.OnVideoAdEnd(FTTAdSupport.getProviderIndex(this.owner.adSupport.slotAdUnitIds[0]));
        this.owner.adSupport.rewardedAd = null;
        Log.d("FTTAdSupport", "AdMob onAdDismissedFullScreenContent");
        // After dismissal the slot is freed, video status 3 is saved, and requestCaching starts
        // loading the next ad.
        this.owner.adSupport.slotStates[0] = FTTAdSupport.AdSlotState.NONE;
        this.owner.adSupport.videoStatus = 3;
        FTTJNI.SaveVideoStatus(3);
        this.owner.adSupport.requestCaching(true, false);
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError error) {
        // The provider index is computed before the ad is cleared; unlike dismissal, a show
        // failure does not request a new load.
        int providerIndex = FTTAdSupport.getProviderIndex(this.owner.adSupport.slotAdUnitIds[0]);
        Log.d("FTTAdSupport", "onAdFailedToShowFullScreenContent");
        this.owner.adSupport.rewardedAd = null;
        this.owner.adSupport.slotStates[0] = FTTAdSupport.AdSlotState.NONE;
        FTTJNI.cacheRewardedVideoFailed(providerIndex, this.owner.adSupport.pendingRewardSlot, error.getCode(), 4);
        FTTJNI.OnVideoAdError(providerIndex, error.getCode(), error.getMessage());
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        Log.d("FTTAdSupport", "AdMob onAdShowedFullScreenContent");
        // Status 2 is stored and saved before native play is reported.
        this.owner.adSupport.videoStatus = 2;
        FTTJNI.SaveVideoStatus(2);
        FTTJNI.OnVideoAdPlay(FTTAdSupport.getProviderIndex(this.owner.adSupport.slotAdUnitIds[0]));
    }
}
