/*
 * Receives the result of loading a rewarded ad into slot 0 of an FTTAdSupport. On success it
 * stores the ad, records the mediation adapter class name in slotAdUnitIds[0] and marks the slot
 * LOADED. It reports success twice, as a caching result for the pending reward slot and as a load
 * event, then attaches the paid listener and content callback. On failure it clears the ad, resets
 * the slot, stamps the time and reports both failure events.
 */
package com.lannotro.ftt;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public final class RewardedLoadCallback extends RewardedAdLoadCallback
{
	public final FTTAdSupport adSupport;

	public RewardedLoadCallback(FTTAdSupport adSupport_)
	{
		adSupport = adSupport_;
	}

	@Override
	public void onAdLoaded(Object ad)
	{
		adSupport.rewardedAd = (RewardedAd)ad;
		Log.d("FTTAdSupport", "Ad was loaded.");

		int providerIndex = -1;
		{
			ResponseInfo responseInfo = adSupport.rewardedAd.getResponseInfo();
			if (responseInfo != null)
			{
				// Stored before the lookup, which reads it back; without response info the earlier
				// value remains and the index stays -1.
				adSupport.slotAdUnitIds[0] = responseInfo.getMediationAdapterClassName();
				providerIndex = FTTAdSupport.getProviderIndex(adSupport.slotAdUnitIds[0]);
			}
		}

		adSupport.slotStates[0] = FTTAdSupport.AdSlotState.LOADED;
		FTTJNI.cacheRewardedVideoSucceeded(providerIndex, adSupport.pendingRewardSlot, 4);
		FTTJNI.OnVideoLoadSuccess(providerIndex);

		adSupport.rewardedAd.setOnPaidEventListener(new RewardedPaidListener(this));

		adSupport.rewardedAd.setFullScreenContentCallback(new RewardedContentCallback(this));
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

		Log.d("FTTAdSupport", loadAdError.getMessage());
		adSupport.rewardedAd = null;
		adSupport.slotStates[0] = FTTAdSupport.AdSlotState.NONE;
		// Time of the failed load, in epoch milliseconds, kept per slot.
		adSupport.slotTimes[0] = System.currentTimeMillis();
		FTTJNI.cacheRewardedVideoFailed(providerIndex, adSupport.pendingRewardSlot, loadAdError.getCode(), 4);
		FTTJNI.OnVideoLoadFail(providerIndex, loadAdError.getCode(), loadAdError.getMessage());
	}
}
