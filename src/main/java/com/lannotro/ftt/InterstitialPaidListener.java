/*
 * Records revenue each time the loaded interstitial reports a paid event. It logs the event
 * through FTTAdSupport and reports it to Adjust. It then copies precision, adapter class name,
 * currency and value into slot 2 of the shared arrays and sends the slot 2 pingback.
 */
package com.lannotro.ftt;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;

public final class InterstitialPaidListener implements OnPaidEventListener
{
	public final InterstitialLoadCallback owner;

	public InterstitialPaidListener(InterstitialLoadCallback owner_)
	{
		owner = owner_;
	}

	@Override
	public void onPaidEvent(AdValue adValue)
	{
		// Reads the interstitial and its response info directly, so both must still be set when
		// the event arrives.
		FTTAdSupport.logPaidImpression(owner.adSupport, adValue, owner.adSupport.interstitial.getResponseInfo().getMediationAdapterClassName(),
									   "Interstitial", owner.adSupport.interstitial.getAdUnitId());

		AdjustAdRevenue adRevenue = new AdjustAdRevenue("admob_sdk");
		// Micros are millionths of the currency unit: 1,500,000 micros becomes 1.5.
		adRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
		Adjust.trackAdRevenue(adRevenue);

		owner.adSupport.slotPrecisions[2] = adValue.getPrecisionType();

		owner.adSupport.slotAdUnitIds[2] = owner.adSupport.interstitial.getResponseInfo().getMediationAdapterClassName();

		owner.adSupport.slotCurrencyCodes[2] = adValue.getCurrencyCode();

		owner.adSupport.slotValues[2] = adValue.getValueMicros() / 1000000.0;

		FTTAdSupport.sendInterstitialPingback(owner.adSupport, 2);
	}
}
