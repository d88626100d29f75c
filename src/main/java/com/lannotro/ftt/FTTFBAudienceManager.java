/*
 * Base for one Audience Network interstitial. A subclass supplies interstitialAd and reloadImpl,
 * and SetInterstitialTestID marks the manager ready and starts the first load. The shared listener
 * keeps available, loading and displaying in step with SDK events. Loads and shows are posted to
 * the UI thread of FTTMainActivity.instance, and closing an ad triggers the next load and notifies
 * the native side.
 */
package com.lannotro.ftt;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public abstract class FTTFBAudienceManager {
    public boolean initialised = false;
    public boolean displaying = false;
    public boolean available = false;
    public boolean loading = false;
    /**
     * Never created here; until a subclass assigns it, CacheInterstitial and ShowInterstitial do
     * nothing.
     */
    public InterstitialAd interstitialAd = null;
    public String testId = null;

    public InterstitialAdListener adListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
            displaying = true;
            // Cleared on display so a shown ad is no longer reported available; dismissal then
            // starts a fresh load.
            available = false;
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            displaying = false;
            CacheInterstitial();
            FTTJNI.interstitialClosed();
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // Ad error callback
            available = false;
            // Clearing loading lets a later CacheInterstitial call retry; the error itself
            // triggers no new load.
            loading = false;
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Interstitial ad is loaded and ready to be displayed
            Log.d("FTTFBAudience", "Interstitial onAdLoaded");
            available = true;
            loading = false;
        }

        @Override
        public void onAdClicked(Ad ad) {
            // Ad clicked callback
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // Ad impression logged callback
        }
    };

    /**
     * Doubles as the initialisation step: until it runs, initialised stays false and
     * CacheInterstitial loads nothing. A null id just skips registering a test device.
     */
    public void SetInterstitialTestID(String test_id) {
        testId = test_id;
        initialised = true;

        CacheInterstitial();
    }

    public void CacheInterstitial() {
        // The Thread is only used as a Runnable: runOnUiThread calls its run on the UI thread, so
        // no extra thread starts.
        FTTMainActivity.instance.runOnUiThread(new java.lang.Thread(new Runnable() {
            public void run() {
                // Skips the request when a load is pending or an ad is already held, so repeated
                // calls do not stack loads.
                if(initialised && !available && !loading && interstitialAd != null) {
                    // Set before loadAd and cleared only by onAdLoaded or onError, which blocks
                    // duplicate requests in between.
                    loading = true;

                    if(testId != null) {
                        AdSettings.addTestDevice(testId);
                    }

                    InterstitialAd.InterstitialLoadAdConfig config =interstitialAd.buildLoadAdConfig()
                            .withAdListener(adListener).build();
                    interstitialAd.loadAd(config);
                }
            }
        }));
    }

    public boolean IsInterstitialAvailable() {
        return available;
    }

    public boolean IsInterstitialDisplaying() { return displaying; }
    public boolean IsInterstitialInitialised() { return initialised; }

    public abstract void reloadImpl();
    public void reload() {
        reloadImpl();
    }

    public void ShowInterstitial() {
        FTTMainActivity.instance.runOnUiThread(new java.lang.Thread(new Runnable() {
            public void run() {
                if(interstitialAd != null) {
                    // Does not check available; that flag is cleared only once
                    // onInterstitialDisplayed fires.
                    interstitialAd.show();
                }
            }
        }));
    }
}
