// Stand-in for the AdMob SDK's AdLoadCallback: receives the loaded ad or the load error.
package com.google.android.gms.ads;

public abstract class AdLoadCallback {
    public void onAdLoaded(Object ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
