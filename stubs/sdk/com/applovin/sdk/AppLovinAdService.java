// Stand-in for the AppLovin SDK's ad service: loadNextAd answers the listener on the main looper
// with an ad of the asked size. Test knob: failNextLoad(errorCode).
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {
    private static Integer nextLoadError;

    public static void failNextLoad(int errorCode) {
        nextLoadError = errorCode;
    }

    /**
     * No request goes out; every load succeeds unless failNextLoad armed an error.
     */
    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        final Integer error = nextLoadError;
        nextLoadError = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                listener.failedToReceiveAd(error);
            } else {
                listener.adReceived(new AppLovinAd(size));
            }
        });
    }
}
