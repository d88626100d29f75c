/*
 * Checks how MainActivity decides on safe mode from the BootAttempts counter file and the launch
 * intent's action, and that the safe-mode screen hands control back to the game. launch writes the
 * stored counter before starting, and boot runs a full lifecycle and reads back what the app
 * wrote. shortcutAction takes the action from the shortcuts resource, so the test follows that
 * file.
 */
package com.lannotro.smp;

import static host.EngineStandIn.count;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.content.pm.ShortcutManager;
import android.content.res.XmlResourceParser;
import android.hardware.*;
import android.view.ViewGroup;

import com.lannotro.ftt.*;

import host.EngineStandIn;

import java.io.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class SafeModeTest {
	final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		EngineStandIn.reset();
		FTTMainActivity.safeMode = false;
		FTTMainActivity.isDisabled = false;
	}

	/**
	 * Steps the parser to the first intent element; the loop depends on the file having one.
	 */
	String shortcutAction() throws Exception {
		XmlResourceParser x = ctx.getResources().getXml(R.xml.shortcuts);
		while (!"intent".equals(x.getName()))
			x.next();
		assertEquals(MainActivity.class.getName(), x.getAttributeValue("http://schemas.android.com/apk/res/android", "targetClass"));
		return x.getAttributeValue("http://schemas.android.com/apk/res/android", "action");
	}

	ActivityController<MainActivity> launch(String stored, String action) throws Exception {
		// A null stored value keeps whatever the file already holds; mode 0 overwrites it.
		if (stored != null)
			try (FileOutputStream o = ctx.openFileOutput("BootAttempts", 0)) {
				o.write(stored.getBytes());
			}
		return Robolectric.buildActivity(MainActivity.class, new Intent(ctx, MainActivity.class).setAction(action)).setup();
	}

	String boot(String stored, String action) throws Exception {
		FTTMainActivity.safeMode = false;
		launch(stored, action).pause().stop().destroy();
		try (FileInputStream in = ctx.openFileInput("BootAttempts")) {
			return new String(in.readAllBytes());
		}
	}

	@Test
	public void bootAttemptsAndLaunchActionDecideSafeMode() throws Exception {
		ShortcutManager shortcuts = ctx.getSystemService(ShortcutManager.class);
		// With no shortcuts allowed: "2" becomes "3" and counts as repeated boots without safe
		// mode. An unreadable "x" restarts at "1", and "3" becomes "4" with safe mode on.
		shadowOf(shortcuts).setMaxShortcutCountPerActivity(0);
		assertEquals("3", boot("2", Intent.ACTION_MAIN));
		assertTrue(FTTBootManager.repeatedBootAttempts);
		assertFalse(FTTMainActivity.safeMode);
		assertEquals("1", boot("x", Intent.ACTION_MAIN));
		assertFalse(FTTBootManager.repeatedBootAttempts);
		assertEquals("4", boot("3", Intent.ACTION_MAIN));
		assertTrue(FTTMainActivity.safeMode);
		// With shortcuts allowed, the fourth attempt no longer forces safe mode. The shortcut's
		// own action does, even from a count of "0".
		shadowOf(shortcuts).setMaxShortcutCountPerActivity(16);
		assertEquals("4", boot("3", Intent.ACTION_MAIN));
		assertFalse(FTTMainActivity.safeMode);
		assertEquals("1", boot("0", shortcutAction()));
		assertTrue(FTTMainActivity.safeMode);
		// After SetBootNumber(0), a launch with the file left as it is writes "1".
		FTTBootManager.SetBootNumber(0);
		assertEquals("1", boot(null, Intent.ACTION_MAIN));
		// Cleared so the static doesn't carry into other tests.
		FTTMainActivity.safeMode = false;
	}

	@Test
	public void safeModeScreenExitsBackIntoTheGame() throws Exception {
		SensorManager sensors = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
		// Gives the sensor manager a game rotation vector sensor, which FTTSensorManager is
		// expected to pick.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GAME_ROTATION_VECTOR));
		ActivityController<MainActivity> c = launch(null, shortcutAction());
		assertTrue(FTTMainActivity.safeMode);
		// In safe mode the engine is told once and not resumed, and no sensor listening starts.
		assertEquals(1, count("SafeModeSetInSafeMode"));
		assertEquals(0, count("appResumed"));
		assertFalse(FTTSensorManager.listening);
		assertEquals(Sensor.TYPE_GAME_ROTATION_VECTOR, FTTSensorManager.rotationSensor.getType());
		Intent screen = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(SafeModeScreen.class.getName(), screen.getComponent().getClassName());
		c.pause().stop();
		ActivityController<SafeModeScreen> s = Robolectric.buildActivity(SafeModeScreen.class, screen).setup();
		ViewGroup content = s.get().findViewById(android.R.id.content);
		// Clicking the second child of the screen's root layout exits safe mode; the test depends
		// on that child order.
		assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(1).performClick());
		assertEquals(1, count("SafeModeExitSafeMode"));
		assertFalse(FTTMainActivity.safeMode);
		assertTrue(s.get().isFinishing());
		// Resuming the game afterwards reaches the engine's appResumed and starts sensor
		// listening.
		c.restart().resume();
		assertEquals(1, count("appResumed"));
		assertTrue(FTTSensorManager.listening);
		c.pause().stop().destroy();
		s.pause().stop().destroy();
	}
}
