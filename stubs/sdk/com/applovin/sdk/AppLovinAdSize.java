// Stand-in for the AppLovin SDK's AppLovinAdSize (only the interstitial size is used).
package com.applovin.sdk;

public final class AppLovinAdSize {
    public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize();

    private AppLovinAdSize() {
    }
}
