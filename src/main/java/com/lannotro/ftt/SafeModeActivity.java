/*
 * Base activity for a safe-mode screen. On creation it records itself as the static instance,
 * fetches the advertising ID on a background thread, and initialises device info. When the fetch
 * finishes, the ID is cached in FTTDeviceManager and the onAdIdFetched hook runs on the main
 * thread. ExitSafeMode informs native code and clears FTTMainActivity.safeMode before finishing,
 * while Back kills the whole process. Subclasses supply onPermissionGranted, which runs when
 * request code 2 is granted.
 */
package com.lannotro.ftt;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public abstract class SafeModeActivity extends Activity implements androidx.core.app.ActivityCompat.OnRequestPermissionsResultCallback {
    public static SafeModeActivity instance;

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    public void onAdIdFetched() {
    }

    public void ExitSafeMode(View view) {
        FTTJNI.SafeModeExitSafeMode();
        FTTMainActivity.safeMode = false;
        finish();
    }

    /**
     * The process is killed right after finishing, so Back never returns to the app; leaving
     * through ExitSafeMode keeps it running.
     */
    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        try {
            // If the task cannot start, the error is swallowed: no ID is cached and onAdIdFetched
            // is never called.
            new AdIdFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        } catch (Exception e) {
            e.toString();
        }
        // Runs without waiting for the ad-ID task, so device info can be set up before the ID is
        // cached.
        FTTDeviceManager.initDeviceInfo(this);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the first result is checked, so a request covering several permissions triggers the
        // callback once the first one is granted.
        if (requestCode == 2 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

    }

    @Override
    public final void onStop() {
        super.onStop();

    }
    public final class AdIdFetchTask extends AsyncTask<String, Void, Object> {

        @Override
        public final Object doInBackground(String... params) {
            AdvertisingIdClient.Info adInfo = null;
            String id = null;
            try {
                // Reads the static instance that onCreate set; getAdvertisingIdInfo blocks, so it
                // runs here off the main thread.
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(SafeModeActivity.instance);
                if (adInfo.isLimitAdTrackingEnabled()) {
                    return "did not find GAID... sorry";
                }
            } catch (IOException e) {
                e.toString();
                e.printStackTrace();
            } catch (GooglePlayServicesNotAvailableException e) {
                e.toString();
                e.printStackTrace();
            } catch (GooglePlayServicesRepairableException e) {
                e.toString();
                e.printStackTrace();
            }
            if (adInfo != null) {
                id = adInfo.getId();
            } else {
                id = "";
            }

            return id;
        }

        @Override
        public final void onPostExecute(Object result) {
            FTTDeviceManager.setCachedGaid((String) result);
            SafeModeActivity.this.onAdIdFetched();
        }
    }

    public abstract void onPermissionGranted();
}
