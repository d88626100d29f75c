/*
 * Handles a paid event for the current rewarded ad: it logs the impression, forwards the revenue
 * to Adjust, and copies precision, adapter, currency and value into slot 0 of FTTAdSupport.
 */
package com.lannotro.ftt;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;

public final class RewardedPaidListener implements OnPaidEventListener {
    public final RewardedLoadCallback owner;

    public RewardedPaidListener(RewardedLoadCallback rewardedLoadCallback) {
        this.owner = rewardedLoadCallback;
    }

    @Override
    public final void onPaidEvent(AdValue adValue) {
        FTTAdSupport.logPaidImpression(this.owner.adSupport, adValue, this.owner.adSupport.rewardedAd.getResponseInfo().getMediationAdapterClassName(), "Rewarded", this.owner.adSupport.rewardedAd.getAdUnitId());
        AdjustAdRevenue adRevenue = new AdjustAdRevenue("admob_sdk");
        // Micros are divided by one million, so 2,500,000 micros becomes 2.5 in the reported
        // currency; slotValues[0] gets the same figure.
        adRevenue.setRevenue(adValue.getValueMicros() / 1000000.0d, adValue.getCurrencyCode());
        Adjust.trackAdRevenue(adRevenue);
        // These fields replace the -1 and empty placeholders set when the load began.
        this.owner.adSupport.slotPrecisions[0] = adValue.getPrecisionType();
        // slotAdUnitIds[0] receives the mediation adapter class name and slotCurrencyCodes[0] the
        // currency code. Both are read later as the provider and currency for slot 0.
        this.owner.adSupport.slotAdUnitIds[0] = this.owner.adSupport.rewardedAd.getResponseInfo().getMediationAdapterClassName();
        this.owner.adSupport.slotCurrencyCodes[0] = adValue.getCurrencyCode();
        this.owner.adSupport.slotValues[0] = adValue.getValueMicros() / 1000000.0d;
    }
}
