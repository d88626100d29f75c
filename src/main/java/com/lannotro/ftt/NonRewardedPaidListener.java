/*
 * Records revenue from paid events of the non-rewarded ad. It logs the event under the label
 * NonRewarded and reports it to Adjust. It stores precision, adapter class name, currency and
 * value in slot 1 of the shared arrays and sends the slot 1 pingback.
 */
package com.lannotro.ftt;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;

public final class NonRewardedPaidListener implements OnPaidEventListener
{
	public final NonRewardedLoadCallback owner;

	public NonRewardedPaidListener(NonRewardedLoadCallback owner_)
	{
		owner = owner_;
	}

	@Override
	public void onPaidEvent(AdValue adValue)
	{
		// Reads nonRewardedVideo directly, so it must still be set when the event arrives.
		FTTAdSupport.logPaidImpression(owner.adSupport, adValue, owner.adSupport.nonRewardedVideo.getResponseInfo().getMediationAdapterClassName(), "NonRewarded", owner.adSupport.nonRewardedVideo.getAdUnitId());

		AdjustAdRevenue adRevenue = new AdjustAdRevenue("admob_sdk");
		// Converts micros to currency units: 250,000 micros gives 0.25.
		adRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
		Adjust.trackAdRevenue(adRevenue);

		owner.adSupport.slotPrecisions[1] = adValue.getPrecisionType();

		owner.adSupport.slotAdUnitIds[1] = owner.adSupport.nonRewardedVideo.getResponseInfo().getMediationAdapterClassName();

		owner.adSupport.slotCurrencyCodes[1] = adValue.getCurrencyCode();

		owner.adSupport.slotValues[1] = adValue.getValueMicros() / 1000000.0;

		FTTAdSupport.sendInterstitialPingback(owner.adSupport, 1);
	}
}
