/*
 * Drives MainActivity through launch, focus loss, pause, stop, restart and destroy, and checks
 * through EngineStandIn's record that each step reaches the engine. Other tests cover the Vulkan
 * surface and its render thread, touch input, the rotation sensor, network reachability and the
 * graphics options file. Render steps run on their own thread, so await polls while idling the
 * main looper instead of checking once. safeMode, isDisabled and the graphics option tables are
 * statics that outlive a test, so setUp clears them.
 */
package com.lannotro.ftt;

import static host.EngineStandIn.count;
import static host.EngineStandIn.last;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.hardware.*;
import android.net.*;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.*;
import android.view.MotionEvent.*;

import com.adjust.sdk.Adjust;
import com.lannotro.smp.*;

import host.*;

import java.io.*;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class GameLifecycleTest {
	final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		EngineStandIn.reset();
		FTTMainActivity.safeMode = false;
		FTTMainActivity.isDisabled = false;
		FTTGraphicsOptions.graphicsOptions.clear();
		FTTGraphicsOptions.optionAvailability.clear();
	}

	/**
	 * Polls up to 300 times with 10 ms sleeps, about three seconds, and idles the main looper each
	 * round so posted work can run. The final assert fails the test if the condition never held.
	 */
	static void await(BooleanSupplier c) throws InterruptedException {
		for (int i = 0; i < 300 && !c.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(c.getAsBoolean());
	}

	static ActivityController<MainActivity> setup() {
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	@Test
	public void lifecycleReachesTheEngine() throws Exception {
		// StartRunner.launch takes the screen size. After launch, each listed engine entry point
		// must have been called exactly once.
		ActivityController<MainActivity> c = StartRunner.launch(1920, 1080);
		MainActivity a = c.get();
		for (String f : new String[] { "onCreate", "onStart", "appResumed", "appBecomeActive" })
			assertEquals(f, 1, count(f));
		assertSame(a.getAssets(), last("getAssetManager")[0]);
		assertEquals(a.getFilesDir().getAbsolutePath(), last("setSaveFilesDir")[0]);
		// Losing window focus is reported to the engine separately from pausing.
		c.windowFocusChanged(false);
		assertEquals(1, count("appResignActive"));
		c.pause();
		assertEquals(1, count("appPaused"));
		// Stopping hands notifications to the engine. Restarting then records the resume time and
		// calls appResumed a second time.
		c.stop();
		assertEquals(1, count("AddRepeatAndTimeNotifications"));
		c.restart().resume();
		assertEquals(1, count("SetAppResumedTime"));
		assertEquals(2, count("appResumed"));
		// Back is forwarded to the engine without finishing the activity, and the menu key is
		// reported as consumed.
		a.onBackPressed();
		assertEquals(1, count("backButtonPressed"));
		assertFalse(a.isFinishing());
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		Uri uri = Uri.parse("smp://open/1");
		// A VIEW intent delivered to the running activity is passed on to Adjust as an opened URL.
		c.newIntent(new Intent(Intent.ACTION_VIEW, uri));
		assertEquals(uri, Adjust.openedUrls.get(Adjust.openedUrls.size() - 1));
		c.pause().stop().destroy();
		assertEquals(1, count("appDestroyed"));
	}

	@Test
	public void vulkanSurfaceReportsToTheEngineAndFollowsPauseAndResume() throws Exception {
		ActivityController<MainActivity> c = StartRunner.launch(1920, 1080);
		GameSurfaceView v = c.get().secondaryThread;
		assertTrue(v instanceof VkSurfaceView);
		assertEquals(1, count("onSurfaceAcquired"));
		assertArrayEquals(new Object[] { 1920, 1080 }, last("SetScreen"));
		// Steps run on the render thread, so the test waits for the first one instead of asserting
		// straight away.
		await(() -> count("step") > 0);
		// A size change is handled as losing the surface and acquiring it again, and the new width
		// and height are sent to SetScreen.
		v.surfaceChanged(v.getHolder(), PixelFormat.RGBA_8888, 1080, 1920);
		assertEquals(1, count("onSurfaceLost"));
		assertEquals(2, count("onSurfaceAcquired"));
		assertArrayEquals(new Object[] { 1080, 1920 }, last("SetScreen"));
		c.pause();
		assertTrue(v.renderThread.paused);
		// While paused, the step count must not change during a 50 ms wait.
		int steps = count("step");
		Thread.sleep(50);
		assertEquals(steps, count("step"));
		c.resume();
		assertFalse(v.renderThread.paused);
		await(() -> count("step") > steps);
		// Destroying the surface reports it as lost; destroying the activity then finishes the
		// render thread.
		v.surfaceDestroyed(v.getHolder());
		assertEquals(2, count("onSurfaceLost"));
		c.pause().stop().destroy();
		assertTrue(v.renderThread.finished);
	}

	/**
	 * Builds a MotionEvent from x, y pairs. Pointer ids are the index times 7, so ids 0 and 7
	 * differ from indices 0 and 1 and the test can tell which one the view reports.
	 */
	static MotionEvent ev(long t, int action, float... xy) {
		int n = xy.length / 2;
		PointerProperties[] p = new PointerProperties[n];
		PointerCoords[] pc = new PointerCoords[n];
		for (int i = 0; i < n; i++) {
			p[i] = new PointerProperties();
			p[i].id = i * 7;
			pc[i] = new PointerCoords();
			pc[i].x = xy[2 * i];
			pc[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(t, t, action, n, p, pc, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void touchesReachTheEngine() throws Exception {
		// The engine receives x and y divided by the 1000 by 500 screen, then the action, the
		// pointer id and the event time times 1000. For example, (100, 50) at time 40 gives 0.1,
		// 0.1 and 40000.
		ActivityController<MainActivity> c = StartRunner.launch(1000, 500);
		TouchSurfaceView v = c.get().secondaryThread;
		assertTrue(v.dispatchTouchEvent(ev(40, MotionEvent.ACTION_DOWN, 100, 50)));
		assertArrayEquals(new Object[] { 0.1f, 0.1f, MotionEvent.ACTION_DOWN, 0, 40000L }, last("AddTouch"));
		// The pointer index in bits 8 and up selects the second pointer, and only that pointer is
		// reported: (500, 250) gives 0.5, 0.5 with id 7.
		assertTrue(v.dispatchTouchEvent(ev(41, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 100, 50, 500, 250)));
		assertArrayEquals(new Object[] { 0.5f, 0.5f, MotionEvent.ACTION_POINTER_DOWN, 7, 41000L }, last("AddTouch"));
		MotionEvent move = ev(42, MotionEvent.ACTION_MOVE, 200, 100, 600, 300);
		// addBatch turns the first sample into history and adds a sample at time 43 with zeroed
		// coordinates. The move therefore reports 2 pointers times 2 samples = 4 touches, taking
		// the count from 2 to 6, and the last one is id 7 at 0, 0.
		move.addBatch(43, new PointerCoords[] { new PointerCoords(), new PointerCoords() }, 0);
		assertTrue(v.dispatchTouchEvent(move));
		assertEquals(6, count("AddTouch"));
		assertArrayEquals(new Object[] { 0f, 0f, MotionEvent.ACTION_MOVE, 7, 43000L }, last("AddTouch"));
		// ACTION_OUTSIDE is not handled, and nothing is sent to the engine.
		assertFalse(v.dispatchTouchEvent(ev(44, MotionEvent.ACTION_OUTSIDE, 1, 1)));
		assertTrue(v.dispatchTouchEvent(ev(45, MotionEvent.ACTION_UP, 900, 400)));
		assertEquals(7, count("AddTouch"));
		assertArrayEquals(new Object[] { 0.9f, 0.8f, MotionEvent.ACTION_UP, 0, 45000L }, last("AddTouch"));
		c.pause().stop().destroy();
	}

	@Test
	public void rotationSensorFeedsTheEngineWhileResumed() throws Exception {
		ShadowSensorManager ssm = shadowOf((SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE));
		ssm.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
		ActivityController<MainActivity> c = setup();
		// When a rotation vector sensor is present, setup registers FTTSensorManager's listener
		// for it.
		assertEquals(Sensor.TYPE_ROTATION_VECTOR, FTTSensorManager.rotationSensor.getType());
		assertTrue(ssm.hasListener(FTTSensorManager.listener, FTTSensorManager.rotationSensor));
		float[] q = { 0.1f, 0.2f, 0.3f, 0.927f, 0.5f }, m = new float[9];
		ssm.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(FTTSensorManager.rotationSensor).setValues(q).setTimestamp(1).build());
		// The nine values the engine receives must equal the rotation matrix computed from the
		// first four event values.
		SensorManager.getRotationMatrixFromVector(m, Arrays.copyOf(q, 4));
		Object[] got = last("worldOriUpdated");
		for (int i = 0; i < 9; i++)
			assertEquals(m[i], (Float) got[i], 1e-6f);
		c.pause();
		// Pausing unregisters the sensor listener.
		assertFalse(ssm.hasListener(FTTSensorManager.listener));
		c.stop().destroy();
	}

	@Test
	public void reachabilityFollowsTheNetworks() throws Exception {
		ShadowConnectivityManager scm = shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE));
		ActivityController<MainActivity> c = setup();
		// At launch, reachability is reported once as true, and the callback is registered with
		// the ConnectivityManager.
		assertArrayEquals(new Object[] { true }, last("setReachability"));
		ConnectivityManager.NetworkCallback cb = FTTDeviceManager.cachedTier;
		assertTrue(scm.getNetworkCallbacks().contains(cb));
		// Two networks come up and one is lost. Across these three events only one further report
		// is made, so the count becomes 2.
		cb.onAvailable(ShadowNetwork.newInstance(1));
		cb.onAvailable(ShadowNetwork.newInstance(2));
		cb.onLost(ShadowNetwork.newInstance(1));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, count("setReachability"));
		// Losing the last network reports false.
		cb.onLost(ShadowNetwork.newInstance(2));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, count("setReachability"));
		assertArrayEquals(new Object[] { false }, last("setReachability"));
		// Pausing unregisters the callback. With no active network, resuming reports the network
		// as unreachable.
		c.pause();
		assertFalse(scm.getNetworkCallbacks().contains(cb));
		scm.setActiveNetworkInfo(null);
		c.resume();
		assertArrayEquals(new Object[] { false }, last("setReachability"));
		c.pause().stop().destroy();
	}

	/**
	 * Writes big-endian ints, the format DataInputStream reads back below, into the app's private
	 * GraphicsOptions.bin.
	 */
	void writeOptions(int... v) throws Exception {
		try (DataOutputStream o = new DataOutputStream(ctx.openFileOutput("GraphicsOptions.bin", 0))) {
			for (int i : v)
				o.writeInt(i);
		}
	}

	/**
	 * Reads index 0 of an option's values.
	 */
	static int opt(int o) {
		return FTTGraphicsOptions.GetGraphicsOption(o, 0);
	}

	@Test
	public void graphicsOptionsAreReadAtLaunchAndSavedOnApply() throws Exception {
		// With the file 1, 2, 2, 2, every option reads 0 after launch, including option 0 that was
		// set to 9 beforehand, so launch replaces the values held in memory.
		writeOptions(1, 2, 2, 2);
		FTTGraphicsOptions.SetGraphicsOption(0, 0, 9);
		setup().pause().stop().destroy();
		assertEquals(0, opt(0) + opt(1) + opt(2));
		// The file 0, 7, -2, 9 yields options 3, 0 and 4, so the stored values are not taken as
		// they are.
		writeOptions(0, 7, -2, 9);
		setup().pause().stop().destroy();
		assertArrayEquals(new int[] { 3, 0, 4 }, new int[] { opt(0), opt(1), opt(2) });
		FTTGraphicsOptions.SetGraphicsOption(1, 1, 2);
		FTTGraphicsOptions.SetGraphicsOption(2, 1, 4);
		assertFalse(FTTGraphicsOptions.SettingsNeedReboot(1, 2, 0));
		assertTrue(FTTGraphicsOptions.SettingsNeedReboot(3, 1, 0));
		assertTrue(FTTGraphicsOptions.SettingsNeedReboot(3, 0, 1));
		assertFalse(FTTGraphicsOptions.VerifySetup());
		// ApplySettings writes a leading 0 followed by the three option values it was given.
		FTTGraphicsOptions.ApplySettings(1, 2, 0);
		try (DataInputStream in = new DataInputStream(ctx.openFileInput("GraphicsOptions.bin"))) {
			assertArrayEquals(new int[] { 0, 1, 2, 0 }, new int[] { in.readInt(), in.readInt(), in.readInt(), in.readInt() });
		}
		// VerifySetup passes once each of the three options has index 1 set to 1 and its first
		// five availability entries set.
		for (int i = 0; i < 3; i++) {
			FTTGraphicsOptions.SetGraphicsOption(i, 1, 1);
			for (int j = 0; j < 5; j++)
				FTTGraphicsOptions.SetOptionAvailability(i, j, true);
		}
		assertTrue(FTTGraphicsOptions.VerifySetup());
	}
}
