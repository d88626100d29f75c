/*
 * Local notifications for the game: alarms fire AlarmReceiver, which posts a notification built
 * from the alarm's extras, and loadChannelInfo describes the channel those notifications use. The
 * two overrides hand the receiver class and the channel data to FTTPushNotifications.
 */
package com.lannotro.smp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.lannotro.ftt.FTTPushNotifications;

public class PushNotifications extends FTTPushNotifications {

	/**
	 * The builder and loadChannelInfo both use this id; on Android O and later a notification is
	 * only shown on a channel that exists.
	 */
	static final String CHANNEL_ID = "notifications";

	/**
	 * Posts the bundle's "title" and "body" on the app's channel; tapping it opens MainActivity.
	 * Alarms' "ID" extra is the notification id, so queued notifications do not replace each other.
	 */
	public static void SendNotification(Context context, Bundle data)
	{
		Intent intent = new Intent(context, MainActivity.class);
		// If MainActivity is already in the task, the activities above it are closed instead of a
		// new copy being stacked on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with the same intent means every notification shares one PendingIntent;
		// FLAG_IMMUTABLE is required when targeting Android 12 or later.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

		// The channel constructor exists from API 26; older versions use the plain builder, which
		// has no channels.
		Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
		builder.setSmallIcon(R.mipmap.ic_launcher_foreground)
			.setContentTitle(data.getString("title"))
			.setContentText(data.getString("body"))
			.setContentIntent(contentIntent)
			.setAutoCancel(true);

		// Example: an ID extra of "7" posts with id 7 and replaces only an earlier id 7, and a
		// missing ID uses 0; a non-numeric ID throws NumberFormatException.
		String id = data.getString("ID");
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(id != null ? Integer.parseInt(id) : 0, builder.build());
	}

	/**
	 * Fired by the alarms of SendAllTimedNotifications; shows the notification from their extras.
	 */
	public static class AlarmReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// The alarm intent must carry extras; with none, getExtras returns null and
			// data.getString throws.
			SendNotification(context, intent.getExtras());
		}
	}

	@Override
	public Class<?> getReceiverClass()
	{
		// Tells the base class which receiver class handles the alarms.
		return AlarmReceiver.class;
	}

	@Override
	public void loadChannelInfo(Context context)
	{
		channelInfo = new ChannelInfo();
		channelInfo.channelId = CHANNEL_ID;
		// The channel is named after the app's user-visible label, loaded through the package
		// manager.
		channelInfo.channelName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
		channelInfo.channelDescription = "Game reminders";
		// Default importance makes a sound but does not pop up over the screen.
		channelInfo.importance = NotificationManager.IMPORTANCE_DEFAULT;
	}
}
