/*
 * Handles show, dismiss and show-failure events for the interstitial held by the owner's
 * FTTAdSupport. It forwards each event to native code through FTTJNI with a provider index taken
 * from the mediation adapter class name. On dismissal or show failure it clears the ad and the
 * displayed flag and resets the slot to NONE. It then starts loading the next interstitial and
 * notifies native code that the interstitial closed. Showing only reports playback and saves the
 * status.
 */
package com.lannotro.ftt;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.ResponseInfo;

/**
 * Full-screen events for the interstitial, slot index 2. Provider lookups here go through
 * getAdapterIndex with adSupport, not getProviderIndex.
 */
public final class InterstitialFullScreenCallback extends FullScreenContentCallback
{
	/**
	 * Load callback that created this instance; its adSupport holds the shared ad state.
	 */
	public final InterstitialLoadCallback owner;

	public InterstitialFullScreenCallback(InterstitialLoadCallback owner_)
	{
		owner = owner_;
	}

	@Override
	public void onAdDismissedFullScreenContent()
	{
		// Stays -1 when the ad carries no response info.
		int providerIndex = -1;
		{
			ResponseInfo responseInfo = owner.adSupport.interstitial.getResponseInfo();
			if (responseInfo != null)
			{
				providerIndex = FTTAdSupport.getAdapterIndex(owner.adSupport, responseInfo.getMediationAdapterClassName());
			}
		}

		FTTJNI.OnInterstitialEnd(providerIndex);

		// Cleared only after the provider lookup above, which reads it.
		owner.adSupport.interstitial = null;
		Log.d("FTTAdSupport", "AdMob onAdDismissedFullScreenContent");

		FTTAdSupport.sendInterstitialPingback(owner.adSupport, 2);
		FTTJNI.SaveInterstitialStatus(false);
		owner.adSupport.interstitialDisplayed = false;
		owner.adSupport.slotStates[2] = FTTAdSupport.AdSlotState.NONE;
		// The slot is set to NONE before the new load begins.
		owner.adSupport.LoadAdMobInterstitial();
		FTTJNI.interstitialClosed();
	}

	@Override
	public void onAdFailedToShowFullScreenContent(AdError adError)
	{
		int providerIndex = -1;
		{
			ResponseInfo responseInfo = owner.adSupport.interstitial.getResponseInfo();
			if (responseInfo != null)
			{
				providerIndex = FTTAdSupport.getAdapterIndex(owner.adSupport, responseInfo.getMediationAdapterClassName());
			}
		}

		FTTJNI.OnInterstitialError(providerIndex, adError.getCode(), adError.getMessage());

		Log.d("FTTAdSupport", "onAdFailedToShowFullScreenContent");
		owner.adSupport.interstitial = null;
		owner.adSupport.interstitialDisplayed = false;
		owner.adSupport.slotStates[2] = FTTAdSupport.AdSlotState.NONE;
		owner.adSupport.LoadAdMobInterstitial();
		// Unlike dismissal, this path sends no pingback and leaves the saved interstitial status
		// untouched.
		FTTJNI.interstitialClosed();
	}

	@Override
	public void onAdShowedFullScreenContent()
	{
		int providerIndex = -1;
		{
			ResponseInfo responseInfo = owner.adSupport.interstitial.getResponseInfo();
			if (responseInfo != null)
			{
				providerIndex = FTTAdSupport.getAdapterIndex(owner.adSupport, responseInfo.getMediationAdapterClassName());
			}
		}

		FTTJNI.OnInterstitialPlay(providerIndex);

		Log.d("FTTAdSupport", "AdMob onAdShowedFullScreenContent");
		// Saved as true here and set back to false on dismissal.
		FTTJNI.SaveInterstitialStatus(true);
	}
}
