// Stand-in for the Adjust SDK's Adjust entry point: keeps what it is given in memory (config,
// enabled flag, partner parameters, tracked events, ad revenue, third-party sharing, opened URLs)
// and sends nothing. Like the SDK, tracking is dropped before onCreate and while disabled.
package com.adjust.sdk;

import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Adjust {
    public static AdjustConfig config;
    public static boolean enabled = true;
    public static boolean resumed;
    public static final Map<String, String> sessionPartnerParameters = new LinkedHashMap<>();
    public static final List<Uri> openedUrls = new ArrayList<>();
    public static final List<AdjustEvent> events = new ArrayList<>();
    public static final List<AdjustAdRevenue> adRevenues = new ArrayList<>();
    public static final List<AdjustThirdPartySharing> thirdPartySharings = new ArrayList<>();

    private Adjust() {
    }

    /**
     * Any config is kept here, null or invalid alike; the real SDK rejects a missing or invalid
     * config and stays unstarted, so later tracking is dropped.
     */
    public static synchronized void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static synchronized void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static synchronized void addSessionPartnerParameter(String key, String value) {
        sessionPartnerParameters.put(key, value);
    }

    public static synchronized void appWillOpenUrl(Uri url) {
        if (url != null) {
            openedUrls.add(url);
        }
    }

    public static synchronized void onResume() {
        resumed = true;
    }

    public static synchronized void onPause() {
        resumed = false;
    }

    public static void trackEvent(AdjustEvent event) {
        track(events, event);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        track(adRevenues, adRevenue);
    }

    public static void trackThirdPartySharing(AdjustThirdPartySharing sharing) {
        track(thirdPartySharings, sharing);
    }

    private static synchronized <T> void track(List<T> list, T item) {
        if (config != null && enabled) {
            list.add(item);
        }
    }
}
