// Stand-in for Google Analytics' Tracker: its parameters by key ("&cid" = client id).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    final Map<String, String> params = new HashMap<>();

    public String get(String key) {
        return params.get(key);
    }
}
