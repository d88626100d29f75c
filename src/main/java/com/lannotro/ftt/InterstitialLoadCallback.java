/*
 * Receives the result of an interstitial load for slot 2 of an FTTAdSupport. On success it stores
 * the ad, marks the slot LOADED and attaches a paid-event listener and a full-screen callback that
 * both refer back to this object. It also reports the provider index to native code. On failure it
 * clears the ad, resets the slot, stamps the failure time and reports the error.
 */
package com.lannotro.ftt;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class InterstitialLoadCallback extends InterstitialAdLoadCallback
{
	public final FTTAdSupport adSupport;

	public InterstitialLoadCallback(FTTAdSupport adSupport_)
	{
		adSupport = adSupport_;
	}

	@Override
	public void onAdLoaded(Object ad)
	{
		int providerIndex = -1;

		// The load result is cast to InterstitialAd.
		adSupport.interstitial = (InterstitialAd)ad;

		// Reset for each newly loaded ad.
		adSupport.pingbackSent = false;

		Log.d("FTTAdSupport", "AdMob interstitial loaded.");

		adSupport.slotStates[2] = FTTAdSupport.AdSlotState.LOADED;
		adSupport.interstitial.setOnPaidEventListener(new InterstitialPaidListener(this));

		if (adSupport.interstitial.getResponseInfo() != null)
		{
			providerIndex = FTTAdSupport.getAdapterIndex(adSupport, adSupport.interstitial.getResponseInfo().getMediationAdapterClassName());
		}
		// The index stays -1 when there is no response info.
		FTTJNI.OnInterstitialLoadSuccess(providerIndex);

		adSupport.interstitial.setFullScreenContentCallback(new InterstitialFullScreenCallback(this));
	}

	@Override
	public void onAdFailedToLoad(LoadAdError loadAdError)
	{
		int providerIndex = -1;
		{
			ResponseInfo responseInfo = loadAdError.getResponseInfo();
			if (responseInfo != null)
			{
				providerIndex = FTTAdSupport.getAdapterIndex(adSupport, responseInfo.getMediationAdapterClassName());
			}
		}

		Log.d("FTTAdSupport", loadAdError.getMessage());
		adSupport.interstitial = null;
		adSupport.slotStates[2] = FTTAdSupport.AdSlotState.NONE;
		// Time of the failed load, in epoch milliseconds, kept per slot.
		adSupport.slotTimes[2] = System.currentTimeMillis();
		FTTJNI.OnInterstitialLoadFail(providerIndex, loadAdError.getCode(), loadAdError.getMessage());
	}
}
