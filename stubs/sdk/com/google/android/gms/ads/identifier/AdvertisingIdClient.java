// Stand-in for Play services' AdvertisingIdClient: answers this device's advertising id with
// limit-ad-tracking off. Test knobs: id, limitAdTracking, and failure (an IOException or a
// GooglePlayServices*Exception that each call then throws).
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
    public static volatile String id = UUID.randomUUID().toString();
    public static volatile boolean limitAdTracking = false;
    public static volatile Exception failure;

    /**
     * Makes no main-thread check, while Play services throws IllegalStateException there; the id
     * is a UUID made fresh each process, not a stored one.
     */
    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        final Exception e = failure;
        if (e instanceof IOException) {
            throw (IOException) e;
        }
        if (e instanceof GooglePlayServicesNotAvailableException) {
            throw (GooglePlayServicesNotAvailableException) e;
        }
        if (e instanceof GooglePlayServicesRepairableException) {
            throw (GooglePlayServicesRepairableException) e;
        }
        return new Info(id, limitAdTracking);
    }

    public static final class Info {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        public Info(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }
}
