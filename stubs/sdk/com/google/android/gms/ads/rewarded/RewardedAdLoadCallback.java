// Stand-in for the AdMob SDK's RewardedAdLoadCallback (onAdLoaded receives a RewardedAd).
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class RewardedAdLoadCallback extends AdLoadCallback {
}
