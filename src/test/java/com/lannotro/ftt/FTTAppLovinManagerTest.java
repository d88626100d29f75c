/*
 * Runs FTTAppLovinManager through a first load that fails, a successful re-cache, a show, and the
 * re-cache that follows when the ad closes. Its static fields are reset first because they keep
 * their values between tests.
 */
package com.lannotro.ftt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdService;
import com.lannotro.smp.MainActivity;

import host.EngineStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FTTAppLovinManagerTest {
	@Test
	public void interstitialLoadsAfterInitShowsAndIsCachedAgain() {
		EngineStandIn.reset();
		FTTMainActivity.safeMode = FTTMainActivity.isDisabled = false;
		FTTAppLovinManager.initialised = FTTAppLovinManager.displaying = false;
		FTTAppLovinManager.ad = null;
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first load attempt fails with 204, so nothing is available after Init and a drain;
		// the second CacheInterstitial succeeds.
		AppLovinAdService.failNextLoad(204);
		FTTAppLovinManager.CacheInterstitial();
		FTTAppLovinManager.Init();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(FTTAppLovinManager.IsAvailable());
		FTTAppLovinManager.CacheInterstitial();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(FTTAppLovinManager.IsAvailable());
		AppLovinAd shown = FTTAppLovinManager.ad;
		assertTrue(FTTAppLovinManager.ShowInterstitial());
		assertTrue(FTTAppLovinManager.IsDisplaying());
		// Closing clears the displaying flag, caches a different ad, restores the window's system
		// UI flags and tells the engine interstitialClosed.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(FTTAppLovinManager.IsDisplaying());
		assertNotSame(shown, FTTAppLovinManager.ad);
		assertEquals(1792, activity.getWindow().getDecorView().getSystemUiVisibility());
		assertEquals(1, EngineStandIn.count("interstitialClosed"));
	}
}
