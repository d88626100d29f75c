/*
 * Handles incoming GCM push messages by logging each data bundle, then passing it with the base
 * context to PushNotifications.
 */
package com.lannotro.util;

import android.os.Bundle;
import android.util.Log;

import com.lannotro.smp.PushNotifications;
import com.google.android.gms.gcm.GcmListenerService;

public class ExternalGCMListenerService extends GcmListenerService {
    @Override
    public void onMessageReceived(String from, Bundle data) {
        Log.i("Notifiction Recieved", data.toString());
        // Only the bundle is forwarded; the sender id in from is dropped.
        PushNotifications.SendNotification(getBaseContext(), data);
        
    }
}
