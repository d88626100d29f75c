/*
 * Builds analytics events as JSON, queues them in a local Firehose recorder, and uploads the queue
 * on a background thread. buildEventJson gathers event, app, device and user metrics from native
 * and device helpers. saveRecord takes a JSON string, stores it once per distinct hash, and then
 * calls flushRecords. createRecorder must run first and streamName must be set, or saveRecord
 * drops every record, and flushRecords does nothing until recordingEnabled is true. The
 * readyToSubmit flag and the savedRecordHashes list are shared between the calling thread and
 * SubmitTask.
 */
package com.lannotro.ftt;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisFirehoseRecorder;
import com.amazonaws.regions.Regions;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsRecorder {
    public String streamName = null;
    public KinesisFirehoseRecorder recorder = null;
    /**
     * True when no SubmitTask is running: flushRecords clears it before starting one and
     * onPostExecute sets it back, so a new upload starts only after the previous one has ended.
     */
    public boolean readyToSubmit = true;
    public boolean recordingEnabled = false;
    /**
     * Holds String.hashCode values of records saved since the last successful upload; saveRecord
     * skips any JSON whose hash is present, so two different strings with the same hash also count
     * as duplicates.
     */
    public ArrayList savedRecordHashes = new ArrayList();
    public Credentials settings = new Credentials();
    public Activity mActivity;
    public InstallSource installSource = new InstallSource();

    public static final class InstallSource {
        public boolean pending;
        public String trackerName;
        public String network;
        public String campaignName;
        public String adGroup;
    }

    /**
     * Uploads the records stored on disk off the main thread and reports whether submitAllRecords
     * returned without throwing.
     */
    public static final class SubmitTask extends AsyncTask {
        /**
         * Held weakly so a queued task does not keep the recorder reachable.
         */
        public WeakReference<AnalyticsRecorder> recorderRef;

        public SubmitTask(AnalyticsRecorder recorder) {
            this.recorderRef = new WeakReference<>(recorder);
        }

        @Override
        public final Object doInBackground(Object[] params) {
            boolean result = false;
            // Any exception, including an upload failure, leaves result false so the saved hashes
            // are kept.
            try {
                this.recorderRef.get().recorder.submitAllRecords();
                result = true;
            } catch (Exception ex) {
                ex.toString();
            }
            return Boolean.valueOf(result);
        }

        @Override
        public final void onPostExecute(Object result) {
            Boolean bool = (Boolean) result;
            // Reopens the gate in every case; only a successful upload clears the hash list, which
            // lets identical events be recorded again.
            this.recorderRef.get().readyToSubmit = true;
            if (bool.booleanValue()) {
                this.recorderRef.get().savedRecordHashes.clear();
            }
        }
    }

    public final class Credentials {
        public String accessKey;
        public String secretKey;
        public String endpoint;
        public String streamName;
        public boolean enabled = false;
    }

    /**
     * Returns null if any of the progress, group, type, id or profile state callbacks reports the
     * -1 sentinel, or if a JSON put throws; the UUID is not checked. Attribute arguments that are
     * null or empty are left out of the object rather than stored as empty strings.
     */
    public static JSONObject buildEventJson(String eventType, String attribute0, String attribute1, String attribute2, String attribute3) {
        JSONObject eventJson = new JSONObject();
        try {
            eventJson.put("event_type", eventType);
            long serverTime = FTTJNI.GetServerTimeMillseconds();
            eventJson.put("event_timestamp", serverTime);
            String sessionId = FTTJNI.GetSessionID();
            String installSourceTracker = FTTJNI.GetInstallSourceTracker();
            String installSourceCampaign = FTTJNI.GetInstallSourceCampaign();
            long installTS = FTTJNI.GetInstallTimestamp();
            JSONObject appDetails = new JSONObject();
            // The package name gets a _jb suffix on a rooted device and _ns when the installer
            // check fails; rooting is tested first, so a rooted device with an unexpected
            // installer still gets _jb.
            if (FTTRootUtil.DeviceRooted()) {
                appDetails.put("package_name", FTTMainActivity.GetPackageName() + "_jb");
            } else if (!InstallerChecker.isExpectedInstaller()) {
                appDetails.put("package_name", FTTMainActivity.GetPackageName() + "_ns");
            } else {
                appDetails.put("package_name", FTTMainActivity.GetPackageName());
            }
            appDetails.put("title", FTTMainActivity.GetApplicationName());
            appDetails.put("version_name", FTTMainActivity.GetVersionNumber());
            appDetails.put("version_code", FTTMainActivity.GetVersionCode());
            eventJson.put("application", appDetails);
            JSONObject attributes = new JSONObject();
            attributes.put("device_advertising_id", FTTDeviceManager.GetGAID());
            attributes.put("device_id", FTTDeviceManager.GetDeviceID());
            attributes.put("session_id", sessionId);
            attributes.put("install_source", installSourceTracker);
            attributes.put("install_campaign", installSourceCampaign);
            if (attribute0 != null && !attribute0.isEmpty()) {
                attributes.put("event_attribute0", attribute0);
            }
            if (attribute1 != null && !attribute1.isEmpty()) {
                attributes.put("event_attribute1", attribute1);
            }
            if (attribute2 != null && !attribute2.isEmpty()) {
                attributes.put("event_attribute2", attribute2);
            }
            if (attribute3 != null && !attribute3.isEmpty()) {
                attributes.put("event_attribute3", attribute3);
            }
            eventJson.put("attributes", attributes);
            double dBestNumericProgress = FTTJNI.AnalyticsUserProgressCB();
            // The checks use the non-short-circuit & so every native callback still runs after an
            // earlier one has failed.
            boolean isValidData = dBestNumericProgress != -1.0d;
            double dUserGroup = FTTJNI.AnalyticsUserGroupCB();
            boolean isValidData2 = isValidData & (dUserGroup != -1.0d);
            double dUserType = FTTJNI.AnalyticsUserTypeCB();
            boolean isValidData3 = isValidData2 & (dUserType != -1.0d);
            double dId = FTTJNI.AnalyticsUserIDCB();
            boolean isValidData4 = (dId != -1.0d) & isValidData3;
            String sUserUUID = FTTJNI.AnalyticsUserUUIDCB();
            int iProfileIndex = FTTJNI.AnalyticsProfileStateCB();
            boolean isValidData5 = isValidData4 & (iProfileIndex != -1);
            if (!isValidData5) {
                return null;
            }
            JSONObject metrics = new JSONObject();
            metrics.put("user_progress", dBestNumericProgress);
            metrics.put("user_group", dUserGroup);
            metrics.put("user_type", dUserType);
            metrics.put("profile_state", iProfileIndex);
            metrics.put("user_uuid", sUserUUID);
            metrics.put("user_id", dId);
            metrics.put("install_timestamp", installTS);
            eventJson.put("metrics", metrics);
            JSONObject deviceDetails = new JSONObject();
            deviceDetails.put("make", FTTDeviceManager.GetMake());
            deviceDetails.put("model", FTTDeviceManager.GetModel());
            JSONObject locale = new JSONObject();
            locale.put("code", FTTDeviceManager.GetDefaultLanguageISO3());
            locale.put("language", FTTDeviceManager.GetLanguage());
            locale.put("country", FTTDeviceManager.GetCountryCode());
            deviceDetails.put("locale", locale);
            JSONObject platform = new JSONObject();
            platform.put("name", "ANDROID");
            platform.put("version", Build.VERSION.SDK_INT);
            deviceDetails.put("platform", platform);
            eventJson.put("device", deviceDetails);
            return eventJson;
        } catch (JSONException je) {
            je.toString();
            return null;
        }
    }

    /**
     * Records are kept under the activity's files dir until submitted.
     */
    public final void createRecorder(String identityPoolId) {
        // The recorder and the Cognito credentials provider both use US_EAST_1, and the provider
        // caches identities for identityPoolId.
        this.recorder = new KinesisFirehoseRecorder(new File(this.mActivity.getFilesDir(), "kinesis"), Regions.US_EAST_1, new CognitoCachingCredentialsProvider(this.mActivity, identityPoolId, Regions.US_EAST_1));
    }

    public final void saveRecord(String json) {
        // A repeated hash, a null streamName or a recorder not yet created makes the call return
        // at once, with no flush attempted.
        if (this.savedRecordHashes.contains(Integer.valueOf(json.hashCode())) || this.streamName == null || this.recorder == null) {
            return;
        }
        try {
            this.recorder.saveRecord(json, this.streamName);
            // The hash is added only after the save succeeds; a failed save returns before
            // flushing, so the same JSON can be saved on a later call.
            this.savedRecordHashes.add(Integer.valueOf(json.hashCode()));
        } catch (AmazonClientException e) {
            e.toString();
            return;
        }
        flushRecords();
    }

    public final void flushRecords() {
        if (!this.recordingEnabled || !this.readyToSubmit || this.recorder == null) {
            return;
        }
        try {
            // The gate is closed before starting the task and reopened if the executor rejects it
            // or anything else throws, so a failed start does not block later flushes.
            this.readyToSubmit = false;
            new SubmitTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } catch (RejectedExecutionException re) {
            re.toString();
            this.readyToSubmit = true;
        } catch (Exception ex) {
            ex.toString();
            this.readyToSubmit = true;
        }
    }
}
