/*
 * Drives LicenseCheck through a refused server reply, a failed bind and a bind that throws. It
 * then runs the device checks that go without a server request, with the static result cleared
 * before each test.
 */
package com.lannotro.smp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.util.Base64;

import com.lannotro.ftt.FTTMainActivity;
import host.EngineStandIn;

import java.security.MessageDigest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class LicenseCheckTest {
	MainActivity game;

	@Before
	public void start() {
		EngineStandIn.reset();
		FTTMainActivity.safeMode = false;
		game = Robolectric.buildActivity(MainActivity.class).setup().get();
		LicenseCheck.hasLicenseResult = false;
		LicenseCheck.licenseResult = 0;
	}

	@Test
	public void licenceServerRefusesAndABindThatFailsToo() {
		ShadowApplication app = shadowOf(game.getApplication());
		LicenseCheck.SendGoogleRequest(7, false, false);
		assertEquals(0, LicenseCheck.licensePolicy.e);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(561, LicenseCheck.licensePolicy.f);
		// A refusal leaves result 0 with no response data or server signature, yet committing
		// still writes lastResponse to the ServerManagedPolicy preferences.
		assertEquals(0, LicenseCheck.GetLicenseCheckResult());
		assertNull(LicenseCheck.GetResponseData());
		assertNull(LicenseCheck.GetServerSignature());
		LicenseCheck.CommitLicenseData();
		assertNull(LicenseCheck.licensePolicy.g.c);
		assertTrue(game.getSharedPreferences("com.google.android.vending.licensing.ServerManagedPolicy", 0).contains("lastResponse"));
		// Makes the service that the first request started unbindable; the next request still ends
		// with result 0.
		app.declareActionUnbindable(app.getNextStartedService().getAction());
		LicenseCheck.SendGoogleRequest(8, false, false);
		assertTrue(LicenseCheck.licensePolicy.e > 0);
		assertEquals(0, LicenseCheck.GetLicenseCheckResult());
		// A SecurityException from bindService gives -106 instead.
		app.setThrowInBindService(new SecurityException());
		LicenseCheck.SendGoogleRequest(9, false, false);
		assertEquals(-106, LicenseCheck.GetLicenseCheckResult());
	}

	@Test
	public void deviceChecksAndSkippedServerCheck() throws Exception {
		// Trace: with both flags true, a non-debuggable app gives 1 and a debuggable one gives
		// -13. With both flags false, the checks are skipped and give 1 despite the debuggable
		// flag.
		LicenseCheck.SendGoogleRequest(-1, true, true);
		assertEquals(1, LicenseCheck.GetLicenseCheckResult());
		game.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		LicenseCheck.SendGoogleRequest(-1, true, true);
		assertEquals(-13, LicenseCheck.GetLicenseCheckResult());
		LicenseCheck.SendGoogleRequest(-1, false, false);
		assertEquals(1, LicenseCheck.GetLicenseCheckResult());
		// The emulator fingerprint gives -12 even though the app is still debuggable, so that
		// check wins over the debuggable one.
		ShadowBuild.setFingerprint("generic/sdk/x");
		LicenseCheck.SendGoogleRequest(-1, true, true);
		assertEquals(-12, LicenseCheck.GetLicenseCheckResult());
		byte[] cert = { 1, 2, 3 };
		shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).signatures = new Signature[] { new Signature(cert) };
		// The expected value is the SHA-1 digest of the signature bytes, Base64-encoded with
		// default flags, trailing line break included.
		assertEquals(Base64.encodeToString(MessageDigest.getInstance("SHA").digest(cert), Base64.DEFAULT), LicenseCheck.GetAppSignature());
	}
}
