/*
 * Checks that launching MainActivity sets up the ad networks through AdSupport. It also checks
 * that the AdColony, Unity Ads and AdMob initialisers act only when their state allows. Static
 * flags on the SDK classes and on FTTMainActivity are cleared first so the launch starts from
 * nothing.
 */
package com.lannotro.smp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.adcolony.sdk.AdColony;
import com.google.android.gms.ads.MobileAds;
import com.lannotro.ftt.FTTAdSupport;
import com.lannotro.ftt.FTTAdSupportTest;
import com.lannotro.ftt.FTTMainActivity;
import com.unity3d.ads.UnityAds;

import host.EngineStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdSupportTest {
	@Test
	public void startConfiguresNetworksAndOwnInitialisersRunOnce() throws InterruptedException {
		FTTAdSupportTest.stopGameThreads();
		EngineStandIn.reset();
		FTTMainActivity.safeMode = FTTMainActivity.isDisabled = false;
		AdColony.configured = UnityAds.initialized = false;
		MobileAds.appId = null;
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		AdSupport ads = (AdSupport) FTTMainActivity.GetAdSupport();
		assertTrue(ads.m_bAdColonyConfigured);
		assertArrayEquals(new String[] { "YOUR_ADCOLONY_ZONE_ID" }, AdColony.zoneIds);
		assertEquals("YOUR_ADMOB_APP_ID", MobileAds.appId);
		// An empty zone-id list makes OnCreate leave AdColony unconfigured.
		ads.m_strAdColonyZoneIDsGoogle = new String[0];
		ads.OnCreate(activity);
		assertFalse(ads.m_bAdColonyConfigured);

		ads.InitialiseUnityAds();
		assertTrue(UnityAds.initialized && ads.m_bUnityAdsCaching);
		// Once Unity Ads is initialised, a second call doesn't start caching again.
		ads.m_bUnityAdsCaching = false;
		ads.InitialiseUnityAds();
		assertFalse(ads.m_bUnityAdsCaching);

		// The AdMob initialiser leaves the state UNINITIALIZED here, and a forced INITIALIZED
		// state survives a repeat call.
		ads.InitialiseAdMob();
		assertEquals(FTTAdSupport.AdMobInitState.UNINITIALIZED, ads.initState);
		ads.initState = FTTAdSupport.AdMobInitState.INITIALIZED;
		ads.InitialiseAdMob();
		assertEquals(FTTAdSupport.AdMobInitState.INITIALIZED, ads.initState);

		ads.LoadAdMobVideoAd(true, false);
		// Idling runs any work the request posted to the main looper before the slot state is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(FTTAdSupport.AdSlotState.REQUESTED, ads.slotStates[0]);
	}
}
