/*
 * Keeps a bounded in-memory list of timed local notifications and schedules a wake-up alarm for
 * each one through AlarmManager. Every alarm targets a broadcast receiver named by a subclass.
 * init must run first: it sets the static instance, creates the list, cancels leftover alarms,
 * runs the subclass hooks, registers a notification channel on Android O and later, and requests a
 * messaging token. Entries are added with AddTimedNotification, and SendAllTimedNotifications then
 * schedules them. The list index serves as the notification ID and as the PendingIntent request
 * code, which is how cancelAlarm finds each alarm again.
 */
package com.lannotro.ftt;

import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.lannotro.smp.MainActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ListIterator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FTTPushNotifications extends service.BaseService {
    /**
     * Messaging registration token; it stays null until the asynchronous request in init succeeds.
     */
    public static String token;
    /**
     * Set by init every time it runs, and by onCreate only while still null.
     */
    public static FTTPushNotifications instance;
    /**
     * AddTimedNotification refuses entries past this count, and init cancels this many request
     * codes.
     */
    final int MAX_NUM_NOTIFICATIONS = 50;
    /**
     * Three weeks in seconds (21 × 86400 = 1814400); entries scheduled further out are skipped.
     */
    private final int MAX_SECONDS_TO_SCHEDULE_NOTIFICATION_OUT = 1814400;

    /**
     * An entry's position is its ID and its alarm request code, so removing an entry shifts the
     * IDs of every later one.
     */
    public ArrayList<TimedNotification> notifications;

    /**
     * Entries of these two types are dropped from the list when alarms are cleared; other types
     * stay.
     */
    final int NOTIFICATION_TYPE_FTAS_FREE_COMMANDER = 7;
    final int NOTIFICATION_TYPE_COURIER_REWARD_REMIND = 8;

    /**
     * A subclass fills this in loadChannelInfo, and init reads it to create the channel.
     */
    public final class ChannelInfo {
        public String channelId;
        public String channelName;
        public String channelDescription;
        public int importance;
        public int slotValue;
    }

    public ChannelInfo channelInfo;

    public static String GetToken() { return token; }

    /**
     * Recurses into nested Bundles and passes other values through JSONObject.wrap; a
     * JSONException makes the method return null instead of a partial object.
     */
    public static JSONObject bundleToJson(Bundle bundle) {
        JSONObject object = new JSONObject();
        for (String key : bundle.keySet()) {
            try {
                Object value = bundle.get(key);
                if (value instanceof Bundle)
                    value = bundleToJson((Bundle) value);
                object.put(key, JSONObject.wrap(value));
            } catch (JSONException e) {
                return null;
            }
        }
        return object;
    }

    /**
     * Returns the new entry's index as its ID, or -1 when the list already holds 50 entries or the
     * body is empty. For example, the first add after Reset returns 0 and the next returns 1. The
     * list exists only after init.
     */
    public int AddTimedNotification(int time, String body, String title, int reward, int type, boolean checkShouldSend) {
        synchronized (notifications) {
            if (notifications.size() >= MAX_NUM_NOTIFICATIONS || (body.length() <= 0))
                return -1;

            TimedNotification notification = new TimedNotification();
            notification.time = time;
            notification.title = title;
            notification.body = body;
            notification.reward = reward;
            notification.type = type;
            notification.checkShouldSend = checkShouldSend;
            notifications.add(notification);
            return notifications.size() - 1;
        }
    }

    /**
     * Cancels request codes 0 to maxNumNotifications-1, cancels one more for each current entry,
     * and drops entries of types 7 and 8.
     */
    public void CancelAllTimedNotifications(int maxNumNotifications) {
        this.clearScheduledAlarms(FTTMainActivity.instance, maxNumNotifications);
    }

    public void CancelTimedNotificationWithMainActivity(int id) {
        this.cancelAlarm(FTTMainActivity.instance, id);
    }

    /**
     * IDs at or past the end of the list yield 0.
     */
    public int GetNotificationReward(int id) {
        if (id < notifications.size())
            return notifications.get(id).reward;

        return 0;
    }

    public int GetNotificationTime(int id) {
        if (id < notifications.size())
            return notifications.get(id).time;

        return 0;
    }

    /**
     * On API 24 and later NotificationManager answers directly. Earlier versions use reflection:
     * they read the OP_POST_NOTIFICATION code and call checkOpNoThrow for this app's uid and
     * package.
     */
    public boolean HavePermissions() {

        Context context = FTTMainActivity.instance.getApplicationContext();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return notificationManager.areNotificationsEnabled();
        } else {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            try {
                Class appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

                // The field is static, so the argument to get is ignored.
                int value = (int) opPostNotificationValue.get(Integer.class);
                return ((int) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

            } catch (ClassNotFoundException e) {
                e.toString();
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.toString();
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.toString();
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.toString();
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.toString();
                e.printStackTrace();
            }
            // Every reflection failure falls through to here, so permissions are reported as
            // granted whenever they cannot be checked.
            return true;
        }
    }

    public void OpenSettings() {
        Context context = FTTMainActivity.instance;
        Context appContext = context.getApplicationContext();

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Both branches use the same action. API 26 and later get the standard package extra,
        // while earlier versions get the app_package and app_uid pair.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, appContext.getPackageName());
        }
        else {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", appContext.getPackageName());
            intent.putExtra("app_uid", appContext.getApplicationInfo().uid);
        }

        context.startActivity(intent);
    }

    /**
     * Only the list is emptied; alarms already handed to AlarmManager stay scheduled.
     */
    public void Reset() {
        synchronized (notifications) {
            notifications.clear();
        }
    }

    /**
     * An entry is skipped when its stored time exceeds the three-week cap, when native code
     * declines a checked type, or when a typed entry's recomputed delay falls outside 1 to 1814400
     * seconds. Rescheduling the same index replaces its earlier alarm because of
     * FLAG_UPDATE_CURRENT.
     */
    public void SendAllTimedNotifications() {
        if (notifications == null) return;
        for (int i = 0; i < notifications.size(); i++) {
            TimedNotification notification = notifications.get(i);

            String body = notification.body;
            String title = notification.title;
            int time = notification.time;
            int type =  notification.type;
            boolean checkShouldSend = notification.checkShouldSend;

            if (time > MAX_SECONDS_TO_SCHEDULE_NOTIFICATION_OUT) {
                continue;
            }

            // With checkShouldSend, native code only decides whether to send and the stored delay
            // is kept. Without it, a positive type lets native code replace the delay.
            if (checkShouldSend) {
                if (!FTTJNI.GetShouldSendNotification(type))
                    continue;
            } else if (type > 0) {
                time = FTTJNI.GetNotificationsSeconds(type, time);
                if (time <= 0 || time > MAX_SECONDS_TO_SCHEDULE_NOTIFICATION_OUT) {
                    continue;
                }
            }

            Context context = FTTMainActivity.instance;
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if(alarmManager != null) {
                Intent intent = new Intent(context, getReceiverClass());
                intent.putExtra("body", body);
                if (title != null)
                    intent.putExtra("title", title);
                // The ID travels as a string, while type goes as an int.
                intent.putExtra("ID", Integer.toString(i));
                intent.putExtra("type", type);
                intent.putExtra("fromNotification", true);

                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                if (pendingIntent != null) {
                    Calendar calendar = Calendar.getInstance();
                    // time * 1000 is computed in int before widening; at the cap, 1814400 × 1000 =
                    // 1,814,400,000, which still fits below Integer.MAX_VALUE.
                    calendar.setTimeInMillis(System.currentTimeMillis() + time * 1000);

                    try {
                        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                    } catch (Exception e) {
                        e.toString();
                    }
                }
            }
        }
    }

    /**
     * The first loop cancels request codes 0 to maxNumNotifications-1 whatever the list holds. The
     * second walks the list, cancelling by position and removing types 7 and 8. Counter i also
     * counts removed entries, so it stays equal to the original index that served as the request
     * code.
     */
    public final void clearScheduledAlarms(FTTMainActivity context,  int maxNumNotifications) {
        int i = 0;
        for (int index = 0; index < maxNumNotifications; ++index) {
            cancelAlarm(context, index);
        }

        synchronized (notifications) {
            ListIterator<TimedNotification> it = notifications.listIterator();
            while (it.hasNext()) {
                TimedNotification notification = it.next();
                cancelAlarm(FTTMainActivity.instance, i);
                if (notification.type == NOTIFICATION_TYPE_FTAS_FREE_COMMANDER || notification.type == NOTIFICATION_TYPE_COURIER_REWARD_REMIND) {
                    it.remove();
                }
                i++;
            }
        }
    }

    /**
     * Builds an intent with the same receiver class and the same request code as the scheduled
     * one. Extras are ignored when PendingIntents are matched, so the alarm is found without them.
     */
    public final void cancelAlarm(FTTMainActivity context, int index) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }

        Intent intent = new Intent(context, getReceiverClass());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, index, intent, PendingIntent.FLAG_IMMUTABLE);
        if (pendingIntent == null) {
            return;
        }
        alarmManager.cancel(pendingIntent);
    }

    public final void init(MainActivity context) {
        instance = this;

        // Cleared before loadChannelInfo, so if a subclass fills nothing, channel creation is
        // skipped.
        channelInfo = null;
        // Replaces any earlier list, which discards entries from a previous init.
        notifications = new ArrayList<>();

        // Cancel any alarms left over for notifications
        clearScheduledAlarms(context, MAX_NUM_NOTIFICATIONS);

        // loadChannelInfo and initConfig are subclass hooks; the base versions do nothing.
        loadChannelInfo(context.getApplicationContext());

        initConfig(context.getApplicationContext());

        if (channelInfo != null) {
            String channelId = channelInfo.channelId;
            CharSequence channelName = channelInfo.channelName;
            String description = channelInfo.channelDescription;
            int importance = channelInfo.importance;

            // Notification channels exist only from Android O, so earlier versions skip this
            // block.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Context appContext = context.getApplicationContext();
                // Create the NotificationChannel
                NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
                mChannel.setDescription(description);
                // Register the channel with the system
                NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(mChannel);
            }
        }

        // Requested at most once per process. The callback stores the result later, so GetToken
        // can still return null right after init.
        if (token == null) {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }

                    // Store the new registration token
                    token =  task.getResult();
                }
            });
        }
    }

    @Override
    public final void onCreate() {
        if (instance == null) {
            Context context = getApplicationContext();
            instance = this;
            initConfig(context);
        }
        super.onCreate();
    }

    /**
     * Subclasses override this to name the receiver class used by every alarm and cancel intent.
     */
    public Class<?> getReceiverClass() { return null; }

    public void loadChannelInfo(Context context) {
    }

    public void initConfig(Context context) {
    }
}
