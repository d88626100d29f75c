/*
 * Receives the result of loading the non-rewarded ad, an InterstitialAd kept in slot 1 of an
 * FTTAdSupport. On success it stores the ad, marks the slot LOADED and reports the provider index
 * to native code. It then attaches the paid listener and the full-screen callback. On failure it
 * reports first, then clears the ad, resets the slot and records the failure time.
 */
package com.lannotro.ftt;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Follows the interstitial load flow but on slot 1, looks providers up with getProviderIndex, and
 * leaves pingbackSent untouched.
 */
public final class NonRewardedLoadCallback extends InterstitialAdLoadCallback
{
	public final FTTAdSupport adSupport;

	public NonRewardedLoadCallback(FTTAdSupport adSupport_)
	{
		adSupport = adSupport_;
	}

	@Override
	public void onAdLoaded(Object ad)
	{
		int providerIndex = -1;

		adSupport.nonRewardedVideo = (InterstitialAd)ad;
		Log.d("FTTAdSupport", "Ad was loaded.");

		adSupport.slotStates[1] = FTTAdSupport.AdSlotState.LOADED;
		if (adSupport.nonRewardedVideo.getResponseInfo() != null)
		{
			providerIndex = FTTAdSupport.getProviderIndex(adSupport.nonRewardedVideo.getResponseInfo().getMediationAdapterClassName());
		}
		// The index stays -1 when the ad has no response info.
		FTTJNI.OnNonRewardedVideoLoadSuccess(providerIndex);

		adSupport.nonRewardedVideo.setOnPaidEventListener(new NonRewardedPaidListener(this));

		adSupport.nonRewardedVideo.setFullScreenContentCallback(new NonRewardedFullScreenCallback(this));
	}

	@Override
	public void onAdFailedToLoad(LoadAdError loadAdError)
	{
		int providerIndex = -1;
		{
			ResponseInfo responseInfo = loadAdError.getResponseInfo();
			if (responseInfo != null)
			{
				providerIndex = FTTAdSupport.getProviderIndex(responseInfo.getMediationAdapterClassName());
			}
		}

		FTTJNI.OnNonRewardedVideoLoadFail(providerIndex, loadAdError.getCode(), loadAdError.getMessage());

		Log.d("FTTAdSupport", loadAdError.getMessage());
		adSupport.nonRewardedVideo = null;
		adSupport.slotStates[1] = FTTAdSupport.AdSlotState.NONE;
		// Time of the failed load, in epoch milliseconds, kept per slot.
		adSupport.slotTimes[1] = System.currentTimeMillis();
	}
}
