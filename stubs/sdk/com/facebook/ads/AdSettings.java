// Stand-in for Facebook Audience Network's AdSettings: keeps the test devices readable.
package com.facebook.ads;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdSettings {
    public static final List<String> testDevices = new CopyOnWriteArrayList<>();

    public static void addTestDevice(String deviceIdHash) {
        testDevices.add(deviceIdHash);
    }
}
