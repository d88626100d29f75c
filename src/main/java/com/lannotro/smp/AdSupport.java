package com.lannotro.smp;

import com.adcolony.sdk.AdColony;
import com.lannotro.ftt.FTTAdSupport;
import com.lannotro.ftt.FTTLog;
import com.lannotro.ftt.FTTMainActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.unity3d.ads.UnityAds;

public class AdSupport extends FTTAdSupport {

	private final String LOG_TAG = "AdSupport";

    public AdSupport(){
        m_sFacebookRewardedPlacementID = "YOUR_FACEBOOK_REWARDED_PLACEMENT_ID";
    	m_sFacebookNonRewardedPlacementID = "";
		m_sAdMobInterstitialAdUnitID = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
    	// Both arrays hold four slots indexed alike; only the fourth slot has a reward of 0.
    	m_iRewards = new int[] { 1, 1, 1, 0 };
    	m_iZoneIndexes = new int[] { 0, 0, 0, 0 };
    	m_strAdColonyZoneIDsGoogle = new String[] { "YOUR_ADCOLONY_ZONE_ID" };
    }


    public void InitialiseFlurryAds() {}


	@Override
	public void InitialiseAdMob() {
		// Set before calling the base class, so repeated calls initialise AdMob only once.
		if (!m_bAdMobInitialised) {
			m_bAdMobInitialised = true;
			super.InitialiseAdMob();
		}
	}



    @Override
    public void InitialiseUnityAds()
    {
        // Caching is only flagged by the call that actually initialises Unity Ads.
        if(!UnityAds.isInitialized()) {
            UnityAds.initialize(m_Act, "YOUR_UNITY_ADS_GAME_ID", this, false);
            m_bUnityAdsCaching = true;
        }
    }



    @Override
    public void LoadAdMobVideoAd(boolean bVideo, boolean bMuted)
    {
        // Runs on the UI thread; the Thread wrapper is used only as a Runnable and never started.
        m_Act.runOnUiThread(new Thread(new Runnable() {
            public void run() {
				m_bAdMobRewardedVideoAdLoaded = false;
				m_bAdMobVideoCaching = true;
				// The flags are reset even when an ad is already loaded, in which case no new
				// request is sent.
				if (!mRewardedVideoAd.isLoaded())
				{
					mRewardedVideoAd.loadAd("YOUR_ADMOB_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());
				}
            }
        }));
    }



	public void FlurryDisplayAd(int iAd) {
	}

	public boolean IsFlurryAdAvailable(int iAd, boolean bUseFacebook) {
		return false;
	}


	public void OnCreate(FTTMainActivity act)
	{
		// Configure AdColony in onCreate()
		try
		{			
			// Only the first zone ID is passed to AdColony.
			AdColony.configure(act, "YOUR_ADCOLONY_APP_ID", m_strAdColonyZoneIDsGoogle[0]);
			m_bAdColonyConfigured = true;
		}
		catch(Exception e)
		{
			FTTLog.d(LOG_TAG, "AdColony configure failed" + e.toString());
			m_bAdColonyConfigured = false;
		}
		
		// Runs whether AdColony configuration succeeded or failed.
		super.OnCreate(act);
	}


	@Override
	public void OnStart()
    {
    	// Mobile Ads is initialised before the base OnStart runs.
    	MobileAds.initialize(m_Act, "YOUR_ADMOB_APP_ID");
        super.OnStart();
    }

}
