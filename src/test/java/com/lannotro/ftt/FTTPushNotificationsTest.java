/*
 * Checks how FTTPushNotifications behaves inside a Robolectric MainActivity. Entries queued with
 * AddTimedNotification become RTC_WAKEUP alarms when the activity stops, and resuming cancels
 * those alarms. A fired alarm or an incoming push message ends up as a posted notification.
 * EngineStandIn records every engine call, so the tests check both the order of calls and their
 * arguments. Statics such as safeMode, the cached token and EngineStandIn's log outlive a single
 * test, so each test clears them before building the activity.
 */
package com.lannotro.ftt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.google.firebase.messaging.FirebaseMessaging;
import com.lannotro.smp.MainActivity;
import com.lannotro.util.ExternalGCMListenerService;
import host.EngineStandIn;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowSystem;

@RunWith(RobolectricTestRunner.class)
public class FTTPushNotificationsTest {
	ActivityController<MainActivity> game;
	FTTPushNotifications push;

	@Before
	public void start() {
		// These statics keep their values between tests, so they are cleared before the activity
		// is built; otherwise setup() would see the previous test's values.
		EngineStandIn.reset();
		FTTMainActivity.safeMode = false;
		FTTPushNotifications.token = null;
		game = Robolectric.buildActivity(MainActivity.class).setup();
		push = (FTTPushNotifications) FTTMainActivity.GetPushNotifications();
	}

	@After
	public void end() {
		FTTMainActivity.safeMode = false;
	}

	/**
	 * Robolectric's shadow AlarmManager lists only alarms that are still scheduled, so a cancelled
	 * alarm drops out of this list.
	 */
	List<ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) game.get().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	NotificationManager nm() {
		return (NotificationManager) game.get().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void timedNotificationsAreScheduledOnStopAndCancelledOnResume() {
		// AddTimedNotification returns the new entry's queue index. Its arguments are the delay in
		// seconds, body, title, reward, a value that later reaches GetShouldSendNotification, and
		// a flag.
		assertEquals(0, push.AddTimedNotification(60, "b0", "t0", 5, 0, false));
		assertEquals(1, push.AddTimedNotification(120, "b1", "t1", 0, 3, false));
		assertEquals(2, push.AddTimedNotification(30, "b2", null, 0, 7, true));
		// Neither this very long delay nor the zero delay below produces an alarm: only three
		// alarms are set at stop.
		push.AddTimedNotification(1814401, "far", "t", 0, 0, false);
		push.AddTimedNotification(0, "none", "t", 0, 8, false);
		// The time is captured before stopping, so every alarm offset below is measured from the
		// same clock reading.
		long now = ShadowSystem.currentTimeMillis();
		game.pause().stop();
		List<String> calls = EngineStandIn.calls();
		// On stop, the timed and repeat notifications are handed to the engine before it is asked
		// for notification seconds; the reverse order fails this check.
		assertTrue(calls.indexOf("AddRepeatAndTimeNotifications") < calls.indexOf("GetNotificationsSeconds"));
		assertArrayEquals(new Object[] { 7 }, EngineStandIn.last("GetShouldSendNotification"));
		assertEquals(2, EngineStandIn.count("GetNotificationsSeconds"));
		List<ScheduledAlarm> set = alarms();
		assertEquals(3, set.size());
		long[] at = new long[3];
		for (int i = 0; i < 3; i++) {
			assertEquals(AlarmManager.RTC_WAKEUP, set.get(i).type);
			// Rounds the millisecond offset to whole seconds. For example, an alarm 60000 ms after
			// now gives (60000 + 500) / 1000 = 60.
			at[i] = (set.get(i).triggerAtTime - now + 500) / 1000;
		}
		// The order of the shadow's list is not relied on, so the offsets are sorted before they
		// are compared.
		Arrays.sort(at);
		assertArrayEquals(new long[] { 30, 60, 120 }, at);
		// Resuming cancels every scheduled alarm but keeps three queued entries; "far", which was
		// added fourth, is now at index 2.
		game.start().resume();
		assertTrue(alarms().isEmpty());
		assertEquals(3, push.notifications.size());
		assertEquals("far", push.notifications.get(2).body);
		// With safeMode set, stopping schedules nothing and does not call
		// AddRepeatAndTimeNotifications a second time.
		FTTMainActivity.safeMode = true;
		game.pause().stop();
		assertTrue(alarms().isEmpty());
		assertEquals(1, EngineStandIn.count("AddRepeatAndTimeNotifications"));
	}

	@Test
	public void queueRulesAndCancelByRequestCode() {
		// An empty body is rejected with -1 and takes no slot, so the loop still starts at index
		// 0.
		assertEquals(-1, push.AddTimedNotification(10, "", "t", 0, 0, false));
		for (int i = 0; i < 50; i++)
			assertEquals(i, push.AddTimedNotification(10 + i, "b", "t", i, 0, false));
		// The queue holds at most 50 entries, so the 51st is rejected.
		assertEquals(-1, push.AddTimedNotification(10, "b", "t", 0, 0, false));
		// Entry 3 was added with reward 3 and a delay of 10 + 3 = 13. Index 50 is past the end and
		// reads as 0.
		assertEquals(3, push.GetNotificationReward(3));
		assertEquals(13, push.GetNotificationTime(3));
		assertEquals(0, push.GetNotificationReward(50));
		assertEquals(0, push.GetNotificationTime(50));
		push.SendAllTimedNotifications();
		assertEquals(50, alarms().size());
		// Request codes match queue indices here, so cancelling code 4 removes exactly one of the
		// 50 alarms.
		push.CancelTimedNotificationWithMainActivity(4);
		assertEquals(49, alarms().size());
		// Reset empties the queue but leaves the alarms set. CancelAllTimedNotifications(10) then
		// removes the nine still set among the first ten codes, leaving 49 - 9 = 40.
		push.Reset();
		assertEquals(0, push.GetNotificationTime(0));
		push.CancelAllTimedNotifications(10);
		assertEquals(40, alarms().size());
		// After Reset, queue indices start again at 0.
		assertEquals(0, push.AddTimedNotification(10, "b", "t", 0, 0, false));
	}

	@Test
	public void firedAlarmPostsTheEntryOnTheAppChannelOpeningTheGame() throws Exception {
		push.AddTimedNotification(60, "Come back", "Reward", 0, 0, false);
		game.pause().stop();
		// Sending the alarm's PendingIntent is delivered through the main looper, so the looper
		// must be idled before the notification is posted.
		alarms().get(0).operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> shown = shadowOf(nm()).getAllNotifications();
		assertEquals(1, shown.size());
		Notification n = shown.get(0);
		assertEquals("Reward", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Come back", n.extras.getString(Notification.EXTRA_TEXT));
		// The notification's channel must already have been created on the NotificationManager.
		assertNotNull(nm().getNotificationChannel(n.getChannelId()));
		// Tapping the notification opens MainActivity.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
	}

	@Test
	public void pushMessagePostsNotificationAndTokenIsFetchedOnce() {
		// The first token fetch completes on the main looper, so the looper is idled before the
		// token is read.
		shadowOf(Looper.getMainLooper()).idle();
		String token = FTTPushNotifications.GetToken();
		assertNotNull(token);
		Intent msg = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(game.get().getPackageName());
		// The receive action must resolve to ExternalGCMListenerService in this package, or push
		// messages would not reach it.
		assertEquals(ExternalGCMListenerService.class.getName(), game.get().getPackageManager().resolveService(msg, 0).serviceInfo.name);
		msg.putExtra("from", "server").putExtra("title", "News").putExtra("body", "Hello");
		// Starting the service with the message posts a notification built from its title and body
		// extras.
		Robolectric.buildService(ExternalGCMListenerService.class, msg).create().startCommand(0, 1);
		Notification n = shadowOf(nm()).getAllNotifications().get(0);
		assertEquals("News", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Hello", n.extras.getString(Notification.EXTRA_TEXT));

		// init keeps a token that is already held. With no token held and a failing fetch, the
		// token stays null.
		FTTPushNotifications.token = "held";
		push.init(game.get());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("held", FTTPushNotifications.GetToken());
		FTTPushNotifications.token = null;
		FirebaseMessaging.nextTokenError = new Exception("offline");
		push.init(game.get());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(FTTPushNotifications.GetToken());
	}

	@Test
	public void bundleToJsonNestsAndFailsWhole() throws Exception {
		Bundle inner = new Bundle();
		inner.putInt("n", 2);
		Bundle b = new Bundle();
		b.putString("s", "x");
		b.putBundle("in", inner);
		// Nested bundles become nested JSON objects.
		assertEquals(2, FTTPushNotifications.bundleToJson(b).getJSONObject("in").getInt("n"));
		// org.json rejects NaN, and a single bad value makes the whole conversion return null
		// rather than a partial object.
		b.putDouble("bad", Double.NaN);
		assertNull(FTTPushNotifications.bundleToJson(b));
	}

	@Test
	public void permissionFollowsNotificationManagerAndSettingsOpenForThePackage() {
		assertTrue(push.HavePermissions());
		// HavePermissions follows the NotificationManager's enabled flag.
		shadowOf(nm()).setNotificationsEnabled(false);
		assertFalse(push.HavePermissions());
		// OpenSettings opens the app notification settings page for this package.
		push.OpenSettings();
		Intent i = shadowOf(game.get()).getNextStartedActivity();
		assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, i.getAction());
		assertEquals("com.lannotro.smp", i.getStringExtra(Settings.EXTRA_APP_PACKAGE));
	}
}
