// Stand-in for Google Analytics' GoogleAnalytics: one per app; its trackers carry the app's client
// id ("&cid"), made once and kept in the app's preferences. Sends nothing.
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new GoogleAnalytics(app);
        }
        return instance;
    }

    /**
     * configResId is ignored and the tracker sends nothing, unlike Google Analytics, which
     * configures the tracker from that resource.
     */
    public Tracker newTracker(int configResId) {
        SharedPreferences prefs = context.getSharedPreferences("google_analytics", Context.MODE_PRIVATE);
        String cid = prefs.getString("cid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString();
            prefs.edit().putString("cid", cid).commit();
        }
        Tracker tracker = new Tracker();
        tracker.params.put("&cid", cid);
        return tracker;
    }
}
