// Stand-in for Facebook Audience Network's InterstitialAd: loadAd answers the listener on the
// main looper (loaded, or the error a test asked for with failNextLoad); show plays a loaded ad
// at once (displayed, impression, dismissed).
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private static AdError nextLoadError;

    public final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public static void failNextLoad(int code, String message) {
        nextLoadError = new AdError(code, message);
    }

    public void setAdListener(InterstitialAdListener adListener) {
        listener = adListener;
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    /**
     * Nothing is fetched: every load succeeds on the next main-looper turn unless failNextLoad
     * armed an error, which one load then uses up.
     */
    public void loadAd(InterstitialLoadAdConfig config) {
        if (config.listener != null) {
            listener = config.listener;
        }
        final AdError error = nextLoadError;
        nextLoadError = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = error == null;
            if (listener != null) {
                if (error != null) {
                    listener.onError(this, error);
                } else {
                    listener.onAdLoaded(this);
                }
            }
        });
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        // No screen opens: displayed, impression and dismissed all fire before show returns.
        loaded = false;
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
            listener.onLoggingImpression(this);
            listener.onInterstitialDismissed(this);
        }
        return true;
    }

    public static final class InterstitialLoadAdConfig {
        final InterstitialAdListener listener;

        InterstitialLoadAdConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }

    public static final class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener listener;

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener adListener) {
            listener = adListener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(listener);
        }
    }
}
