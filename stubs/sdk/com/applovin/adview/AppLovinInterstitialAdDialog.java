// Stand-in for the AppLovin SDK's AppLovinInterstitialAdDialog: showAndRender displays the ad at
// once (adDisplayed) and it is closed on the main looper (adHidden). A null ad shows nothing.
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

public class AppLovinInterstitialAdDialog {
    private AppLovinAdDisplayListener displayListener;

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void showAndRender(AppLovinAd ad) {
        final AppLovinAdDisplayListener listener = displayListener;
        if (ad == null || listener == null) {
            return;
        }
        // Nothing is drawn; adHidden comes on the next main-looper turn without the user closing
        // the ad.
        listener.adDisplayed(ad);
        new Handler(Looper.getMainLooper()).post(() -> listener.adHidden(ad));
    }
}
