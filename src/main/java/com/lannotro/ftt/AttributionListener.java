/*
 * Runs on Adjust's attribution callback and reaches the store through the activity's analytics
 * manager; if that manager has no store yet, the attribution is dropped and not kept for later.
 */
package com.lannotro.ftt;

import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.OnAttributionChangedListener;

/**
 * Copies Adjust's attribution into the install source store and marks it pending, so
 * FTTAnalyticsManager.CheckInstallSourceEvent records it once.
 */
public final class AttributionListener implements OnAttributionChangedListener {
    @Override
    public final void onAttributionChanged(AdjustAttribution attribution) {
        // The cast assumes the activity's analytics manager is an FTTAnalyticsManager; any other
        // type throws ClassCastException here.
        AnalyticsRecorder store = ((FTTAnalyticsManager) FTTMainActivity.GetAnalyticsManager()).installSourceStore;
        if (store == null) {
            return;
        }
        store.installSource.trackerName = attribution.trackerName;
        store.installSource.network = attribution.network;
        store.installSource.campaignName = attribution.campaign;
        store.installSource.adGroup = attribution.adgroup;
        store.installSource.pending = true;
    }
}
