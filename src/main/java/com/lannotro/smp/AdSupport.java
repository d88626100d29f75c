/*
 * Sets up the app's ad SDKs on top of FTTAdSupport. The constructor fills the inherited placement,
 * ad unit, reward and video-type fields. OnCreate configures AdColony, OnStart initialises Mobile
 * Ads, and the other methods guard or start initialisation and caching. Public flags record what
 * is already set up. The Flurry methods do nothing, and IsFlurryAdAvailable always returns false.
 */
package com.lannotro.smp;

import com.adcolony.sdk.AdColony;
import com.lannotro.ftt.FTTAdSupport;
import com.lannotro.ftt.FTTLog;
import com.lannotro.ftt.FTTMainActivity;
import com.google.android.gms.ads.MobileAds;
import com.unity3d.ads.UnityAds;

public class AdSupport extends FTTAdSupport {

	private final String LOG_TAG = "AdSupport";

	/**
	 * Set on the first InitialiseAdMob call and never reset by this class, so the base
	 * initialisation runs at most once.
	 */
	public boolean m_bAdMobInitialised = false;
	public boolean m_bAdColonyConfigured = false;
	public boolean m_bUnityAdsCaching = false;
	public boolean m_bAdMobRewardedVideoAdLoaded = false;
	public boolean m_bAdMobVideoCaching = false;
	public String[] m_strAdColonyZoneIDsGoogle;
	public String m_sFacebookNonRewardedPlacementID;

    public AdSupport(){
        placement = "YOUR_FACEBOOK_REWARDED_PLACEMENT_ID";
    	m_sFacebookNonRewardedPlacementID = "";
		adUnitId = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
    	rewardAmounts = new int[] { 1, 1, 1, 0 };
    	videoTypes = new int[] { 0, 0, 0, 0 };
    	m_strAdColonyZoneIDsGoogle = new String[] { "YOUR_ADCOLONY_ZONE_ID" };
    }


    public void InitialiseFlurryAds() {}


	@Override
	public void InitialiseAdMob() {
		if (!m_bAdMobInitialised) {
			m_bAdMobInitialised = true;
			super.InitialiseAdMob();
		}
	}



    public void InitialiseUnityAds()
    {
        // Skipped once the SDK reports it is initialised, so the caching flag is only raised by
        // the first call.
        if(!UnityAds.isInitialized()) {
            UnityAds.initialize(FTTMainActivity.instance, "YOUR_UNITY_ADS_GAME_ID", this, false);
            m_bUnityAdsCaching = true;
        }
    }



    public void LoadAdMobVideoAd(boolean bVideo, boolean bMuted)
    {
        FTTMainActivity.instance.runOnUiThread(new Thread(new Runnable() {
            public void run() {
				m_bAdMobRewardedVideoAdLoaded = false;
				m_bAdMobVideoCaching = true;
				requestCaching(true, false);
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
			// Only the first zone ID is passed, and any exception is logged, leaving
			// m_bAdColonyConfigured false.
			AdColony.configure(act, "YOUR_ADCOLONY_APP_ID", m_strAdColonyZoneIDsGoogle[0]);
			m_bAdColonyConfigured = true;
		}
		catch(Exception e)
		{
			FTTLog.d(LOG_TAG, "AdColony configure failed" + e.toString());
			m_bAdColonyConfigured = false;
		}
	}


	public void OnStart()
    {
    	MobileAds.initialize(FTTMainActivity.instance, "YOUR_ADMOB_APP_ID");
    }

}
