/*
 * Drives FTTAdSupport under Robolectric through consent, initialisation in stages, slot loading
 * one frame at a time, showing, paid events and shutdown. Each test starts from the state start()
 * rebuilds. It then moves forward either by calling FTTMainActivity.updateAds once per frame and
 * draining the main looper, or by moving the looper clock forward to pass retry delays and init
 * timeouts. Results are read from slotStates (index 0 rewarded, 1 non-rewarded, 2 interstitial, as
 * the assertions use them), from initState, and from engine callbacks looked up by name with
 * EngineStandIn.count (how many calls) and last (arguments of the latest call). The ad classes
 * expose static switches such as adapterClassName and failNextLoad, and the tests set these before
 * the step they should affect.
 */
package com.lannotro.ftt;

import static com.lannotro.ftt.FTTAdSupport.AdMobInitState.*;
import static com.lannotro.ftt.FTTAdSupport.AdSlotState.*;
import static com.lannotro.ftt.FTTAdSupport.AdSlotState.NONE;
import static host.EngineStandIn.count;
import static host.EngineStandIn.last;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lannotro.smp.MainActivity;
import com.unity3d.ads.metadata.MetaData;
import com.vungle.warren.Vungle;

import host.EngineStandIn;
import mediation.ConsentStore;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FTTAdSupportTest {
	/**
	 * Adapter class names that the rewarded and interstitial classes report as their source; the
	 * tests expect them echoed back in rewardUser, paid events and pingbacks.
	 */
	static final String UNITY = "com.google.ads.mediation.unity.UnityAdapter", APPLOVIN = "com.google.ads.mediation.applovin.AppLovinMediationAdapter";
	MainActivity activity;
	FTTAdSupport ads;

	/**
	 * Static fields keep their values from earlier tests, so every flag the ads code and the ad
	 * classes read is reset before the activity is built. The activity's setup must see these
	 * fresh values. pass(120) then lets the startup work queued on the main looper finish.
	 */
	@Before
	public void start() throws InterruptedException {
		stopGameThreads();
		EngineStandIn.reset();
		FTTMainActivity.safeMode = FTTMainActivity.isDisabled = false;
		RewardedAd.adapterClassName = UNITY;
		InterstitialAd.adapterClassName = APPLOVIN;
		Vungle.initialized = false;
		Vungle.consent = ConsentStore.consent = null;
		MetaData.committed.clear();
		AppLovinPrivacySettings.hasUserConsent = null;
		Adjust.config = new AdjustConfig(null, "token", "sandbox");
		Adjust.enabled = true;
		Adjust.adRevenues.clear();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// GetAdSupport is cast so the tests can read FTTAdSupport fields such as slotStates,
		// initState and timeoutMs.
		ads = (FTTAdSupport) FTTMainActivity.GetAdSupport();
		pass(120);
	}

	/**
	 * Moves the main looper clock forward and runs whatever falls due, which is how the tests get
	 * past the one-minute retry and the init timeout without real waiting.
	 */
	static void pass(int seconds) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds)); }

	/** Render threads left running by earlier tests would run updateAds on this test's ads. */
	public static void stopGameThreads() throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof GameSurfaceView.RenderThread)
				((GameSurfaceView.RenderThread) t).requestExit();
			// These threads wait on threadManager, so the exit flag is set and the waiters woken
			// while holding that lock; join gives the thread up to two seconds to end.
			if (t instanceof GLRenderSurface.RenderThread) {
				synchronized (GLRenderSurface.threadManager) {
					((GLRenderSurface.RenderThread) t).exitRequested = true;
					GLRenderSurface.threadManager.notifyAll();
				}
				t.join(2000);
			}
		}
	}

	/**
	 * Runs only what is already due, without moving the clock, so delayed retries stay pending.
	 */
	static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	/**
	 * Each updateAds call is followed by a drain, so the callbacks posted by that frame arrive
	 * before the next frame runs.
	 */
	static void frames(int n) {
		for (int i = 0; i < n; i++) {
			FTTMainActivity.updateAds();
			idle();
		}
	}

	/**
	 * StartAdMob without consent and with no webview stage, then InitialiseAdMob. Two frames reach
	 * INITIALIZED and each later frame loads one slot, so ready(3) leaves all three slots LOADED.
	 */
	void ready(int loads) {
		ads.StartAdMob(false, false, 0);
		ads.InitialiseAdMob();
		frames(2 + loads);
	}

	/**
	 * The AdMob npa extra is expected to be "1" before EnablePersonalisedAds(true) and "0" after
	 * it.
	 */
	static String npa(AdRequest request) { return request.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"); }

	List<Pair<String, Bundle>> events() { return ((FTTAnalyticsManager) FTTMainActivity.GetAnalyticsManager()).firebaseAnalytics.events; }

	@Test
	public void startGivesConsentAndInitialisesThroughWebViewAndMobileAds() {
		Vungle.initialized = true;
		// Consent given and the webview stage asked for: consent reaches AppLovin, Unity metadata
		// and Vungle at once, and all three slots become REQUESTED even though init has not yet
		// run.
		ads.StartAdMob(true, true, 2000);
		assertEquals(Boolean.TRUE, AppLovinPrivacySettings.hasUserConsent);
		assertEquals(true, MetaData.committed.get("gdpr.consent"));
		assertEquals(Vungle.Consent.OPTED_IN, Vungle.consent);
		assertArrayEquals(new Object[] { REQUESTED, REQUESTED, REQUESTED }, ads.slotStates);
		assertFalse(ads.IsAdMobInitialised());
		// IsAdMobInitialised turns true as soon as InitialiseAdMob is called, but the init itself
		// takes one stage per frame: webview first, then the mobile ads SDK.
		ads.InitialiseAdMob();
		assertTrue(ads.IsAdMobInitialised());
		frames(1);
		assertEquals(WEBVIEW_DONE, ads.initState);
		assertEquals(1, count("OnWebViewInitStart"));
		assertEquals(1, count("OnWebViewInitEnd"));
		frames(1);
		assertEquals(INITIALIZED, ads.initState);
		assertEquals(1, count("OnAdMobInitStart"));
		assertEquals(1, count("OnAdMobInitEnd"));
	}

	@Test
	public void initWaitsForARequestAndTheTimeoutSkipsWebViewWhenNotAskedAndAlwaysInitialisesMobileAds() {
		// Without a StartAdMob request, init stays UNINITIALIZED however many frames pass.
		ads.InitialiseAdMob();
		frames(2);
		assertEquals(UNINITIALIZED, ads.initState);
		ready(0);
		assertEquals(INITIALIZED, ads.initState);
		assertEquals(0, count("OnWebViewInitStart"));
		assertEquals(1, count("OnAdMobInitEnd"));
		// resetAdConsent withdraws consent and makes init wait again. Once 61 seconds pass the
		// 60000 ms timeout, the next frames initialise without a new request.
		ads.timeoutMs = 60000;
		ads.resetAdConsent(activity);
		assertEquals(Boolean.FALSE, AppLovinPrivacySettings.hasUserConsent);
		assertEquals(false, MetaData.committed.get("gdpr.consent"));
		assertArrayEquals(new Object[] { false }, last("SaveInterstitialStatus"));
		frames(2);
		assertEquals(UNINITIALIZED, ads.initState);
		pass(61);
		frames(2);
		assertEquals(INITIALIZED, ads.initState);
	}

	@Test
	public void initializedLoadsOneSlotPerFrameWithConsentAndReportsProviders() {
		ready(0);
		// One updateAds call starts only the first REQUESTED slot, which shows as CACHING until
		// the next drain delivers the load and makes it LOADED.
		FTTMainActivity.updateAds();
		assertArrayEquals(new Object[] { CACHING, REQUESTED, REQUESTED }, ads.slotStates);
		assertTrue(ads.IsAdMobVideoCaching());
		idle();
		assertEquals(LOADED, ads.slotStates[0]);
		assertEquals("1", npa(RewardedAd.lastRequest));
		assertArrayEquals(new Object[] { 1 }, last("OnVideoLoadSuccess"));
		assertEquals(1, last("cacheRewardedVideoSucceeded")[0]);
		assertEquals(1, ads.GetRewardedAdProvider());
		// With personalised ads enabled, the next two frames load slots 1 and 2, and their
		// requests carry npa "0".
		ads.EnablePersonalisedAds(true);
		frames(2);
		assertEquals("0", npa(InterstitialAd.lastRequest));
		assertArrayEquals(new Object[] { 2 }, last("OnNonRewardedVideoLoadSuccess"));
		assertArrayEquals(new Object[] { 1 }, last("OnInterstitialLoadSuccess"));
		assertArrayEquals(new Object[] { LOADED, LOADED, LOADED }, ads.slotStates);
		assertFalse(ads.IsAdMobVideoCaching());
	}

	@Test
	public void failedLoadsReportAndWaitAMinuteBeforeTheNextTry() {
		ready(0);
		// The three slots fail one per frame. Each goes back to NONE, and its fail callback
		// carries -1, the error code and the message.
		RewardedAd.failNextLoad(3, "no fill");
		frames(1);
		InterstitialAd.failNextLoad(2, "network");
		frames(1);
		InterstitialAd.failNextLoad(1, "invalid");
		frames(1);
		assertArrayEquals(new Object[] { NONE, NONE, NONE }, ads.slotStates);
		assertArrayEquals(new Object[] { -1, 3, "no fill" }, last("OnVideoLoadFail"));
		assertEquals(1, count("cacheRewardedVideoFailed"));
		assertArrayEquals(new Object[] { -1, 2, "network" }, last("OnNonRewardedVideoLoadFail"));
		assertArrayEquals(new Object[] { -1, 1, "invalid" }, last("OnInterstitialLoadFail"));
		assertFalse(ads.IsAdMobVideoAvailable(0, true));
		assertFalse(ads.IsAdMobInterstitialAvailable());
		// Two frames later slots 0 and 2 are REQUESTED again while slot 1 stays NONE; they only
		// load after the minute has passed.
		frames(2);
		assertArrayEquals(new Object[] { REQUESTED, NONE, REQUESTED }, ads.slotStates);
		pass(61);
		frames(2);
		assertArrayEquals(new Object[] { LOADED, NONE, LOADED }, ads.slotStates);
	}

	@Test
	public void rewardedVideoPlaysRewardsAndIsRequestedAgain() {
		ready(3);
		assertTrue(ads.IsAdMobVideoAvailable(2, true));
		// The amount 7 stored for video index 2 comes back in rewardUser, together with the Unity
		// adapter and a value of 0.015 USD with precision 1.
		ads.setRewardAmount(2, 7);
		ads.ShowAdMobVideo(2);
		idle();
		assertArrayEquals(new Object[] { 7, 2, true, "AdMob", UNITY, "USD", 0.015, 1 }, last("rewardUser"));
		assertEquals(1, count("OnVideoAdPlay"));
		assertEquals(2, count("SaveVideoStatus"));
		assertArrayEquals(new Object[] { 1 }, last("OnVideoAdEnd"));
		assertEquals(3, ads.videoStatus);
		assertEquals(REQUESTED, ads.slotStates[0]);
		assertFalse(ads.IsAdMobVideoAvailable(2, true));
	}

	@Test
	public void interstitialPlaysClosesAndIsRequestedAgain() {
		ready(3);
		assertTrue(ads.IsAdMobInterstitialAvailable());
		ads.ShowAdMobInterstitial();
		assertTrue(ads.IsAdMobInterstitialDisplayed());
		idle();
		assertFalse(ads.IsAdMobInterstitialDisplayed());
		assertArrayEquals(new Object[] { 1 }, last("OnInterstitialPlay"));
		assertArrayEquals(new Object[] { 1 }, last("OnInterstitialEnd"));
		assertEquals(2, count("SaveInterstitialStatus"));
		assertArrayEquals(new Object[] { false }, last("SaveInterstitialStatus"));
		assertEquals(1, count("interstitialClosed"));
		assertEquals(REQUESTED, ads.slotStates[2]);
	}

	@Test
	public void paidEventsLogRevenueAndPingOncePerLoadedInterstitial() {
		ready(3);
		ads.ShowAdMobVideo(0);
		idle();
		// Setting videoTypes[1] to 1 makes video index 1 play as a non-rewarded ad through the
		// interstitial class, so the AppLovin adapter is its source.
		ads.videoTypes[1] = 1;
		ads.ShowAdMobVideo(1);
		idle();
		assertEquals(2, events().size());
		Bundle paid = events().get(1).second;
		assertEquals("paid_ad_impression", events().get(1).first);
		// All the paid-event fields are joined with "|" and checked in one assertion; valuemicros
		// 2500 is the 0.0025 value times one million.
		assertEquals("AdMob|" + APPLOVIN + "|NonRewarded|" + ads.adUnitId + "|USD|1", paid.getString("ad_platform") + "|" + paid.getString("ad_source") + "|" + paid.getString("ad_format") + "|" + paid.getString("ad_unit_name") + "|" + paid.getString("currency") + "|" + paid.getInt("precision"));
		assertEquals(0.0025, paid.getDouble("value"), 0);
		assertEquals(2500, paid.getLong("valuemicros"));
		assertEquals("Rewarded", events().get(0).second.getString("ad_format"));
		assertEquals(0.015, Adjust.adRevenues.get(0).revenue, 0);
		assertEquals("USD", Adjust.adRevenues.get(1).currency);
		assertArrayEquals(new Object[] { APPLOVIN, "USD", 0.0025, 1 }, last("AdMobInterstitialPingback"));
		assertArrayEquals(new Object[] { 2 }, last("OnNonRewardedVideoAdEnd"));
		// The non-rewarded video still calls rewardUser, but with amount 0, an empty currency and
		// -1 for value and precision.
		assertArrayEquals(new Object[] { 0, 1, true, "AdMob", APPLOVIN, "", -1.0, -1 }, last("rewardUser"));
		// The first interstitial show leaves the pingback count at 1. Only after frames(3) reloads
		// slot 2 and it is shown again does the count reach 2. Adjust holds one revenue per show,
		// four in all.
		ads.ShowAdMobInterstitial();
		idle();
		assertEquals(1, count("AdMobInterstitialPingback"));
		assertEquals(APPLOVIN, ads.slotAdUnitIds[2]);
		assertEquals(0.0025, ads.slotValues[2], 0);
		frames(3);
		ads.ShowAdMobInterstitial();
		idle();
		assertEquals(2, count("AdMobInterstitialPingback"));
		assertEquals(4, Adjust.adRevenues.size());
	}

	@Test
	public void showFailuresReportErrors() {
		ready(3);
		ads.videoTypes[1] = 1;
		// All three shows fail. Each error callback is expected with an index, the code and the
		// message. No reward is given, the interstitial is still reported closed, and only slot 2
		// is requested again.
		RewardedAd.failNextShow(1, "r");
		ads.ShowAdMobVideo(0);
		InterstitialAd.failNextShow(2, "n");
		ads.ShowAdMobVideo(1);
		InterstitialAd.failNextShow(3, "i");
		ads.ShowAdMobInterstitial();
		idle();
		assertArrayEquals(new Object[] { 1, 1, "r" }, last("OnVideoAdError"));
		assertArrayEquals(new Object[] { 2, 2, "n" }, last("OnNonRewardedVideoAdError"));
		assertArrayEquals(new Object[] { 1, 3, "i" }, last("OnInterstitialError"));
		assertEquals(0, count("rewardUser"));
		assertEquals(1, count("interstitialClosed"));
		assertFalse(ads.IsAdMobInterstitialDisplayed());
		assertArrayEquals(new Object[] { NONE, NONE, REQUESTED }, ads.slotStates);
	}

	@Test
	public void shutdownStopsLoadingAndAvailability() {
		ready(1);
		// After shutdown, frames no longer load, so the slots keep the states they had. Nothing
		// reports as available, yet the engine's step is still reached at least twice.
		ads.ShutdownAdMob();
		frames(2);
		assertFalse(ads.IsAdMobInitialised());
		assertFalse(ads.IsAdMobVideoAvailable(0, true));
		assertFalse(ads.IsAdMobInterstitialAvailable());
		assertArrayEquals(new Object[] { LOADED, REQUESTED, REQUESTED }, ads.slotStates);
		assertTrue(count("step") >= 2);
	}
}
