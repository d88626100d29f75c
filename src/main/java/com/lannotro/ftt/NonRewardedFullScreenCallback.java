/*
 * Handles full-screen events for the non-rewarded ad kept as nonRewardedVideo in slot 1 of the
 * owner's FTTAdSupport. Each event is reported to native code with a provider index from
 * getProviderIndex. Showing sets videoStatus to 2. Dismissal sets it to 3, clears the ad and slot,
 * calls rewardUser and requests caching again. A show failure clears the ad and slot and reports a
 * caching failure for the pending reward slot.
 */
package com.lannotro.ftt;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.ResponseInfo;

public final class NonRewardedFullScreenCallback extends FullScreenContentCallback
{
	/**
	 * Load callback that created this instance; its adSupport holds the shared ad state.
	 */
	public final NonRewardedLoadCallback owner;

	public NonRewardedFullScreenCallback(NonRewardedLoadCallback owner_)
	{
		owner = owner_;
	}

	@Override
	public void onAdDismissedFullScreenContent()
	{
		// Stays -1 without response info; the lookup must run before nonRewardedVideo is cleared
		// below.
		int providerIndex = -1;
		{
			ResponseInfo responseInfo = owner.adSupport.nonRewardedVideo.getResponseInfo();
			if (responseInfo != null)
			{
				providerIndex = FTTAdSupport.getProviderIndex(responseInfo.getMediationAdapterClassName());
			}
		}

		FTTJNI.OnNonRewardedVideoAdEnd(providerIndex);

		owner.adSupport.nonRewardedVideo = null;

		Log.d("FTTAdSupport", "AdMob nonRewarded onAdDismissedFullScreenContent");

		owner.adSupport.slotStates[1] = FTTAdSupport.AdSlotState.NONE;
		// Status 3 follows the 2 set when the ad showed; each change is saved to native code.
		owner.adSupport.videoStatus = 3;
		FTTJNI.SaveVideoStatus(owner.adSupport.videoStatus);
		FTTJNI.SaveInterstitialStatus(false);
		owner.adSupport.rewardUser(0, 1);
		owner.adSupport.requestCaching(false, true);
	}

	@Override
	public void onAdFailedToShowFullScreenContent(AdError adError)
	{
		int providerIndex = -1;
		{
			ResponseInfo responseInfo = owner.adSupport.nonRewardedVideo.getResponseInfo();
			if (responseInfo != null)
			{
				providerIndex = FTTAdSupport.getProviderIndex(responseInfo.getMediationAdapterClassName());
			}
		}

		FTTJNI.OnNonRewardedVideoAdError(providerIndex, adError.getCode(), adError.getMessage());

		Log.d("FTTAdSupport", "nonRewarded onAdFailedToShowFullScreenContent");
		owner.adSupport.nonRewardedVideo = null;
		owner.adSupport.slotStates[1] = FTTAdSupport.AdSlotState.NONE;
		// Unlike dismissal, this path requests no new caching.
		FTTJNI.cacheRewardedVideoFailed(4, owner.adSupport.pendingRewardSlot, adError.getCode(), -1);
	}

	@Override
	public void onAdShowedFullScreenContent()
	{
		{
			int providerIndex = -1;
			{
				ResponseInfo responseInfo = owner.adSupport.nonRewardedVideo.getResponseInfo();
				if (responseInfo != null)
				{
					providerIndex = FTTAdSupport.getProviderIndex(responseInfo.getMediationAdapterClassName());
				}
			}

			FTTJNI.OnNonRewardedVideoAdPlay(providerIndex);
		}

		Log.d("FTTAdSupport", "AdMob nonRewarded onAdShowedFullScreenContent");

		owner.adSupport.videoStatus = 2;
		FTTJNI.SaveVideoStatus(owner.adSupport.videoStatus);
		// Marked true while showing and set back to false on dismissal.
		FTTJNI.SaveInterstitialStatus(true);
	}
}
