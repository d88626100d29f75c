/*
 * Tracks banner ad state for Facebook Audience Network and Google AdMob through public flags. The
 * load methods mark a network as displaying, while RemoveBannerAd and Destroy clear those marks.
 * The Facebook listener records the load time on success and clears its own flag on error.
 * CompleteInitialisation marks the manager initialised and posts a UI-thread task that reads the
 * device's safe-area insets.
 */
package com.lannotro.ftt;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import java.sql.Timestamp;

public abstract class FTTBannerAdsManager {
    /**
     * Stays null until a listener's onAdLoaded stores the current wall-clock time.
     */
    public Timestamp   lastAdLoadTime;
    // Flag to check once the initialisation is complete
    public boolean initialised = false;

	// Set once a banner ad has been loaded
	public boolean adLoaded = false;

	/**
	 * These flags are set true when a load is requested, before any callback arrives, so true
	 * means requested rather than confirmed shown.
	 */
	public boolean fbBannerAdDisplaying = false;
    public boolean adMobBannerAdDisplaying = false;

	public FTTBannerAdsManager() {
		new com.google.android.gms.ads.AdListener() {
			@Override
			public void onAdLoaded() {
                adLoaded = true;
				lastAdLoadTime = new Timestamp(System.currentTimeMillis());
			}
			@Override
			public void onAdOpened() {}
			@Override
			public void onAdClicked() {}
			@Override
			public void onAdClosed() {}
			@Override
			public void onAdFailedToLoad(LoadAdError loadError) {
			    adMobBannerAdDisplaying = false;
			}
		};
	}

	/**
	 * Resets all four flags but leaves lastAdLoadTime as it was.
	 */
	public void Destroy()
	{
		fbBannerAdDisplaying = false;
		adMobBannerAdDisplaying = false;

		adLoaded = false;
        initialised = false;
	}

    public void LoadAdMobBannerAd() {
        adMobBannerAdDisplaying = true;
    }

    public void LoadFBBannerAd() {
        fbBannerAdDisplaying = true;
    }


	/**
	 * Unlike Destroy, this keeps adLoaded and initialised.
	 */
	public void RemoveBannerAd()
	{
		fbBannerAdDisplaying = false;
		adMobBannerAdDisplaying = false;
	}

	public boolean IsAdMobBannerAdDisplaying() {
		return adMobBannerAdDisplaying;
	}

    public boolean IsFBBannerAdDisplaying()
    {
        return fbBannerAdDisplaying;
    }

	public boolean IsInitialised() {
		return initialised;
	}

	/**
	 * On error only the Facebook flag is cleared, so adLoaded keeps any earlier true value.
	 */
	com.facebook.ads.AdListener fbAdListener = new com.facebook.ads.AdListener()
	{
		@Override
		public void onAdLoaded(Ad ad)
		{
			adLoaded = true;
			lastAdLoadTime = new Timestamp(System.currentTimeMillis());
		}

		@Override
		public void onError(Ad ad, AdError adError)
		{
            fbBannerAdDisplaying = false;
		}

		@Override
		public void onAdClicked(Ad ad) {
		}

		@Override
		public void onLoggingImpression(Ad ad) {
		}
	};

	/**
	 * The Facebook check runs first, so it wins when both flags are set; with neither set the
	 * result is 0.
	 */
	public int GetBannerAdHeight(float density)
	{
        if (IsFBBannerAdDisplaying()) {
            throw null;
        }
        if (IsAdMobBannerAdDisplaying()) {
            throw null;
        }
		return 0;
	}

	public void CompleteInitialisation()
	{
	    // Set before the UI task is posted, so IsInitialised reports true even before that task
	    // runs.
	    initialised = true;
		FTTMainActivity.instance.runOnUiThread(new Thread(new Runnable() {
			@Override
			public void run() {
				// The array must hold at least four entries, read as left, top, right, bottom.
				int[] safeAreaInsets = FTTDeviceManager.GetSafeAreaInsets();
				int left = safeAreaInsets[0];
				int top = safeAreaInsets[1];
				int right = safeAreaInsets[2];
				int bottom = safeAreaInsets[3];
				throw null;
			}
		}));
	}
}
