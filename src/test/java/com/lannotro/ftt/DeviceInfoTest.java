/*
 * Robolectric tests of the device and app queries exposed through FTTMainActivity,
 * FTTDeviceManager and related helpers. Most tests launch MainActivity first, because helpers such
 * as RunsAndroidGo need FTTMainActivity.instance, then change the Robolectric shadows for build,
 * settings, package manager, connectivity, display and power and check the values returned. reset
 * runs before and after every test to clear the static caches, the AdvertisingIdClient values and
 * the Sustained shadow flag, so no cached value leaks from one test into the next.
 */
package com.lannotro.ftt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.content.pm.*;
import android.content.res.Configuration;
import android.graphics.*;
import android.media.AudioManager;
import android.net.*;
import android.os.*;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.*;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.lannotro.smp.*;

import host.EngineStandIn;

import java.io.*;
import java.time.Duration;
import java.util.UUID;
import java.util.zip.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
	final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The text GetGAID returns when ad tracking is limited.
	 */
	static final String NO_GAID = "did not find GAID... sorry";

	@Before
	@After
	public void reset() {
		EngineStandIn.reset();
		FTTMainActivity.safeMode = false;
		FTTMainActivity.isDisabled = false;
		FTTDeviceManager.cachedGaid = null;
		FTTDeviceManager.multicastLock = null;
		// -1 means not looked up yet, as runsAndroidGoIsCachedOnlyWithAnActivity shows.
		FTTDeviceManager.androidGoState = -1;
		ApkLibraryScanner.libraryPaths = null;
		// A fresh random id each time, so a value cached by an earlier test cannot match.
		AdvertisingIdClient.id = UUID.randomUUID().toString();
		AdvertisingIdClient.limitAdTracking = false;
		AdvertisingIdClient.failure = null;
		Sustained.supported = false;
	}

	/**
	 * create, start and resume, which gives the helpers below the activity they need.
	 */
	static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Implements(PowerManager.class)
	public static class Sustained extends ShadowPowerManager {
		static boolean supported;

		@Implementation
		protected boolean isSustainedPerformanceModeSupported() {
			return supported;
		}
	}

	@Test
	public void appInformation() {
		MainActivity a = start();
		assertEquals(a.getString(R.string.app_name), FTTMainActivity.GetApplicationName());
		assertEquals("1.82", FTTMainActivity.GetVersionNumber());
		assertEquals(61, FTTMainActivity.GetVersionCode());
		assertEquals("com.lannotro.smp", FTTMainActivity.GetPackageName());
		// With labelRes 0 the label comes from nonLocalizedLabel, so the name becomes Plain.
		a.getApplicationInfo().labelRes = 0;
		a.getApplicationInfo().nonLocalizedLabel = "Plain";
		assertEquals("Plain", FTTMainActivity.GetApplicationName());
		shadowOf(a.getPackageManager()).removePackage("com.lannotro.smp");
		// Without the package info the version calls fall back to VersionNumberNotFound and -1.
		assertEquals("VersionNumberNotFound", FTTMainActivity.GetVersionNumber());
		assertEquals(-1, FTTMainActivity.GetVersionCode());
	}

	@Test
	public void deviceIdFallsBackToTelephony() {
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		MainActivity a = start();
		assertEquals("a1b2c3", FTTDeviceManager.GetDeviceID());
		// The telephony id is set now but is not used while ANDROID_ID holds a usable value.
		shadowOf((TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("imei7");
		for (String bad : new String[] { "9774d56d682e549c", null }) {
			Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, bad);
			// For this ANDROID_ID value, and for a missing one, re-reading the device info picks
			// the telephony id instead.
			FTTDeviceManager.initDeviceInfo(a);
			assertEquals("imei7", FTTDeviceManager.GetDeviceID());
		}
	}

	@Test
	public void gaidIsCachedInMemoryAndFile() throws Exception {
		start();
		// The lookup finishes off the main thread after launch, so await polls until it fills the
		// memory cache.
		GameLifecycleTest.await(() -> FTTDeviceManager.cachedGaid != null);
		assertEquals(AdvertisingIdClient.id, FTTDeviceManager.GetGAID());
		FTTDeviceManager.cachedGaid = null;
		// With the memory cache cleared the same id still comes back, read from the stored file.
		assertEquals(AdvertisingIdClient.id, FTTDeviceManager.GetGAID());
		AdvertisingIdClient.limitAdTracking = true;
		// Launching SafeModeScreen starts another lookup, this time with ad tracking limited.
		Robolectric.buildActivity(SafeModeScreen.class).setup();
		GameLifecycleTest.await(() -> FTTDeviceManager.cachedGaid != null);
		FTTDeviceManager.cachedGaid = null;
		assertEquals(NO_GAID, FTTDeviceManager.GetGAID());
		AdvertisingIdClient.failure = new IOException("down");
		Robolectric.buildActivity(SafeModeScreen.class).setup();
		GameLifecycleTest.await(() -> FTTDeviceManager.cachedGaid != null);
		// A failed lookup leaves the empty string in the memory cache.
		assertEquals("", FTTDeviceManager.cachedGaid);
		FTTMainActivity.AdvertisingIdTask task = FTTMainActivity.instance.new AdvertisingIdTask();
		// Called directly, the task returns null on failure and NO_GAID when tracking is limited.
		assertNull(task.doInBackground(null));
		AdvertisingIdClient.failure = null;
		assertEquals(NO_GAID, task.doInBackground(null));
	}

	@Test
	@Config(qualifiers = "fr-rCA")
	public void deviceInformation() throws Exception {
		// A sticky battery broadcast with level 45 on a scale of 100, which reads as 0.45.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100));
		ShadowBuild.setManufacturer("Acme");
		ShadowBuild.setBrand("Zed");
		ShadowBuild.setModel("X1");
		ShadowBuild.setVersionRelease("15");
		ShadowBuild.setSystemOnChipManufacturer("QTI");
		ShadowBuild.setSystemOnChipModel("SM8550");
		ShadowBuild.setVersionMediaPerformanceClass(34);
		// External storage gets 400000 blocks, 300000 free and 262144 available; at the shadow's
		// 4096-byte blocks the available space is 1 GiB, reported as 1024.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 400000, 300000, 262144);
		MainActivity a = start();
		assertEquals(0.45f, FTTDeviceManager.GetDeviceBatteryLevel(), 1e-6);
		assertEquals("fr", FTTDeviceManager.GetLanguage());
		assertEquals("CA", FTTDeviceManager.GetCountryCodeFromStore());
		// Language and country joined by an underscore: fr_CA.
		assertEquals("fr_CA", FTTDeviceManager.GetDefaultLanguageISO3());
		// Manufacturer, model and release joined by spaces; the device name is brand and model.
		assertEquals("Acme X1 15", FTTDeviceManager.GetDeviceTypeAndOS());
		assertEquals("Zed X1", FTTDeviceManager.GetDeviceName());
		assertEquals("QTI SM8550", FTTDeviceManager.GetSOCName());
		assertEquals(34, FTTDeviceManager.GetPerformanceClass());
		assertEquals(1024, FTTDeviceManager.GetAvailableMemory());
		assertTrue(FTTDeviceManager.GetCPUCores() >= 1);
		// Two calls give different ids, and the second parses as a UUID that prints back
		// unchanged.
		assertNotEquals(FTTDeviceManager.CreateUUID(), UUID.fromString(FTTDeviceManager.CreateUUID()).toString());
		assertFalse(FTTDeviceManager.GetPowerSaveMode());
		// Power save mode is read on every call, so the change shows immediately.
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsPowerSaveMode(true);
		assertTrue(FTTDeviceManager.GetPowerSaveMode());
		long t = FTTDeviceManager.GetElapsedRealtime();
		ShadowSystemClock.advanceBy(Duration.ofSeconds(90));
		// Counts in seconds: advancing the clock by 90 s adds 90.
		assertEquals(t + 90, FTTDeviceManager.GetElapsedRealtime());
		PackageInfo p = new PackageInfo();
		p.packageName = "com.example.other";
		shadowOf(a.getPackageManager()).installPackage(p);
		assertTrue(FTTDeviceManager.IsAppInstalled("com.example.other"));
		assertFalse(FTTDeviceManager.IsAppInstalled("com.example.none"));
	}

	@Test
	public void connectivityTypeUsesItsOwnScale() {
		start();
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		// Each row is connection type, mobile subtype and the expected value; 1, 2, 4, 22 and 3
		// are the code's own numbering, not the Android constants.
		int[][] cases = { { ConnectivityManager.TYPE_WIFI, 0, 1 }, { ConnectivityManager.TYPE_ETHERNET, 0, 2 },
				{ ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_GPRS, 4 },
				{ ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR, 22 },
				{ ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UNKNOWN, 3 } };
		for (int[] c : cases) {
			cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, c[0], c[1], true, NetworkInfo.State.CONNECTED));
			assertEquals(c[2], FTTDeviceManager.GetInternetConnectivityType());
		}
		// With no active network the result is 0.
		cm.setActiveNetworkInfo(null);
		assertEquals(0, FTTDeviceManager.GetInternetConnectivityType());
	}

	@Test
	public void safeAreaInsetsAndDiagonal() {
		ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = ctl.get();
		// Without a cutout or rounded corners all four values are 0.
		assertArrayEquals(new int[4], FTTDeviceManager.GetSafeAreaInsets());
		InsetsController ic = (InsetsController) a.getWindow().getDecorView().getWindowInsetsController();
		InsetsState st = new InsetsState(ic.getState(), true);
		// The cutout is 80 pixels high at the top, and the top-left corner is rounded with radius
		// 100 around 120,120.
		st.setDisplayCutout(new DisplayCutout(Insets.of(0, 80, 0, 0), null, new Rect(400, 0, 680, 80), null, null));
		st.setRoundedCorners(new RoundedCorners(new RoundedCorner(RoundedCorner.POSITION_TOP_LEFT, 100, 120, 120), null, null, null));
		ic.onStateChanged(st);
		shadowOf(Looper.getMainLooper()).idle();
		// In portrait the cutout's 80 appears in the second slot and 50 in the fourth; rotated to
		// landscape the expected array becomes 50, 80, 50, 0.
		assertArrayEquals(new int[] { 0, 80, 0, 50 }, FTTDeviceManager.GetSafeAreaInsets());
		Configuration land = new Configuration(a.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		ctl.configurationChange(land);
		assertArrayEquals(new int[] { 50, 80, 50, 0 }, FTTDeviceManager.GetSafeAreaInsets());
		// 1080 by 2340 pixels gives a diagonal of about 2577 pixels, which at 400 dots per inch is
		// 6.44 inches, or 163 mm once the fraction is dropped.
		DisplayMetrics dm = a.getResources().getDisplayMetrics();
		dm.widthPixels = 1080;
		dm.heightPixels = 2340;
		dm.densityDpi = 420;
		dm.xdpi = dm.ydpi = 400;
		assertEquals(163, FTTDeviceManager.GetDeviceDiagonalSizeMM());
		// Here only densityDpi is 400 and xdpi is 900, yet the result is still 163, so the 900 is
		// not used.
		dm.densityDpi = 400;
		dm.xdpi = dm.ydpi = 900;
		assertEquals(163, FTTDeviceManager.GetDeviceDiagonalSizeMM());
	}

	@Test
	public void runsAndroidGoIsCachedOnlyWithAnActivity() {
		// With no activity the answer is false and androidGoState stays -1, so nothing is cached.
		FTTMainActivity.instance = null;
		assertFalse(FTTDeviceManager.RunsAndroidGo());
		assertEquals(-1, FTTDeviceManager.androidGoState);
		MainActivity a = start();
		// With an activity, the false answer is cached.
		assertFalse(FTTDeviceManager.RunsAndroidGo());
		PackageInfo p = new PackageInfo();
		p.packageName = "com.google.android.apps.searchlite";
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
		shadowOf(a.getPackageManager()).installPackage(p);
		// Installing the system package does not change the cached answer; only after
		// androidGoState is reset to -1 is it looked up again, now true.
		assertFalse(FTTDeviceManager.RunsAndroidGo());
		FTTDeviceManager.androidGoState = -1;
		assertTrue(FTTDeviceManager.RunsAndroidGo());
	}

	@Test
	@Config(shadows = Sustained.class)
	public void deviceControls() throws Exception {
		MainActivity a = start();
		// Disable before any enable returns false.
		assertFalse(FTTDeviceManager.DisableMulticast());
		// Both enables succeed; the multicast lock counts acquisitions, so it stays held after one
		// disable and the second disable releases it.
		assertTrue(FTTDeviceManager.EnableMulticast() && FTTDeviceManager.EnableMulticast());
		assertTrue(FTTDeviceManager.DisableMulticast());
		assertTrue(FTTDeviceManager.multicastLock.isHeld());
		assertTrue(FTTDeviceManager.DisableMulticast());
		assertFalse(FTTDeviceManager.multicastLock.isHeld());
		ShadowVibrator v = shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE));
		// 250 ms is recorded; with the ringer silent the 500 ms call is skipped and the shadow
		// still shows 250.
		FTTDeviceManager.Vibrate(250);
		assertEquals(250, v.getMilliseconds());
		((AudioManager) a.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		FTTDeviceManager.Vibrate(500);
		assertEquals(250, v.getMilliseconds());
		WindowManager.LayoutParams w = a.getWindow().getAttributes();
		FTTDeviceManager.SetSustainedPerformanceMode(true);
		// When the mode is unsupported, the privateFlags bit checked here stays clear.
		assertEquals(0, w.privateFlags & 0x10000);
		Sustained.supported = true;
		// Called from another thread, the bit is only set later, so the test joins the thread and
		// then polls with await.
		Thread t = new Thread(() -> FTTDeviceManager.SetSustainedPerformanceMode(true));
		t.start();
		t.join();
		GameLifecycleTest.await(() -> (w.privateFlags & 0x10000) != 0);
		// Turning the mode off from the test thread clears the bit at once.
		FTTDeviceManager.SetSustainedPerformanceMode(false);
		assertEquals(0, w.privateFlags & 0x10000);
		shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
		assertTrue(FTTDeviceManager.isMusicActive());
	}

	@Test
	public void installerRootAndAnalyticsSuffix() throws Exception {
		MainActivity a = start();
		// No recorded installer and an unknown store both give false from both checkers.
		assertFalse(InstallerChecker.isExpectedInstaller() || InstallerVerifier.isExpectedInstaller());
		a.getPackageManager().setInstallerPackageName("com.lannotro.smp", "com.example.store");
		assertFalse(InstallerChecker.isExpectedInstaller() || InstallerVerifier.isExpectedInstaller());
		// release-keys alone is not rooted and gives the _ns suffix; adding test-keys makes
		// DeviceRooted true and the suffix _jb.
		ShadowBuild.setTags("release-keys");
		assertFalse(FTTRootUtil.DeviceRooted());
		assertEquals("com.lannotro.smp_ns", AnalyticsRecorder.buildEventJson("e", null, null, null, null).getJSONObject("application").getString("package_name"));
		ShadowBuild.setTags("release-keys,test-keys");
		assertTrue(FTTRootUtil.DeviceRooted());
		assertEquals("com.lannotro.smp_jb", AnalyticsRecorder.buildEventJson("e", null, null, null, null).getJSONObject("application").getString("package_name"));
	}

	/**
	 * Each entry's content is its own name, so assets/x is 8 bytes and its CRC equals crc of the
	 * name.
	 */
	static String zip(File dir, String name, String... entries) throws IOException {
		File f = new File(dir, name);
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
			for (String e : entries) {
				z.putNextEntry(new ZipEntry(e));
				z.write(e.getBytes());
			}
		}
		return f.getPath();
	}

	/** Whether this process still holds a file descriptor on the file. */
	public static boolean heldOpen(String path) throws IOException {
		String real = new File(path).getCanonicalPath();
		// Each entry under /proc/self/fd is a symbolic link to an open file, so the check needs a
		// Linux /proc; links that close during the scan throw and are skipped.
		for (File fd : new File("/proc/self/fd").listFiles())
			try {
				if (java.nio.file.Files.readSymbolicLink(fd.toPath()).toString().equals(real))
					return true;
			} catch (IOException closed) {
			}
		return false;
	}

	/**
	 * CRC32 of the default-charset bytes, the same bytes zip() wrote.
	 */
	static long crc(String s) {
		CRC32 c = new CRC32();
		c.update(s.getBytes());
		return c.getValue();
	}

	@Test
	public void apkEntriesAndLibrariesAcrossSplits() throws Exception {
		MainActivity a = start();
		File dir = a.getCacheDir();
		ApplicationInfo ai = a.getApplication().getApplicationInfo();
		// base.apk holds lib/a and assets/x, and the split holds lib/b and assets/yy.
		ai.sourceDir = zip(dir, "base.apk", "lib/a", "assets/x");
		ai.splitSourceDirs = new String[] { zip(dir, "split.apk", "lib/b", "assets/yy") };
		// Arguments are name, size and CRC; assets/x is 8 bytes with a matching CRC, so it passes.
		assertTrue(ApkEntryVerifier.verifyEntry("assets/x", 8, crc("assets/x")));
		// A CRC of 0 skips the CRC compare; a wrong CRC, a wrong size, or size 0 for an entry that
		// exists all fail.
		assertTrue(ApkEntryVerifier.verifyEntry("assets/yy", 9, 0));
		assertFalse(ApkEntryVerifier.verifyEntry("assets/yy", 9, crc("x")));
		assertFalse(ApkEntryVerifier.verifyEntry("assets/x", 7, 0));
		assertFalse(ApkEntryVerifier.verifyEntry("assets/x", 0, 0));
		// A missing entry passes only with size 0, except under lib/, which passes with any size.
		assertTrue(ApkEntryVerifier.verifyEntry("assets/z", 0, 0));
		assertFalse(ApkEntryVerifier.verifyEntry("assets/z", 5, 0));
		assertTrue(ApkEntryVerifier.verifyEntry("lib/c.so", 5, 0));
		// Library entries from base and split, joined by commas in that order.
		assertEquals("lib/a,lib/b", ApkLibraryScanner.getNativeLibraryPaths());
		// Both zip files must be closed once the scans are done.
		assertFalse(heldOpen(ai.sourceDir) || heldOpen(ai.splitSourceDirs[0]));
		ai.splitSourceDirs = new String[] { new File(dir, "gone.apk").getPath() };
		// With the split pointing at a missing file, assets/z with size 5 now passes, and the
		// library list keeps its earlier value, held in libraryPaths until reset clears it.
		assertTrue(ApkEntryVerifier.verifyEntry("assets/z", 5, 0));
		assertEquals("lib/a,lib/b", ApkLibraryScanner.getNativeLibraryPaths());
	}
}
