/*
 * Routes analytics to Firebase, Adjust and an AnalyticsRecorder. Init stores the logging flags,
 * names the recorder stream, optionally creates the recorder, and configures Adjust in a disabled
 * state. Recorder events are saved per call and flushed at most once every five minutes, using a
 * static timestamp shared by all instances. The methods check installSourceStore and
 * firebaseAnalytics for null before use.
 */
package com.lannotro.ftt;

import android.app.Activity;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustThirdPartySharing;
import com.adjust.sdk.LogLevel;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class FTTAnalyticsManager
{
    public FTTAnalyticsManager()
    {
    }

    public boolean verboseLogging = false;
    public boolean testhookCrashlyticsDisabled = false;
    /**
     * Starts at 0, so the first due check passes at any real clock time.
     */
    public static long lastSubmitTime = 0;
    public AnalyticsRecorder installSourceStore = null;
    public Activity mActivity = null;
    public FirebaseAnalytics firebaseAnalytics = null;

    public void Init( String fttLog, String adjustAppToken, String adjustInAppEventToken, String fbAppPurseId, String fbAppFirstLaunchId, String adLatestId, String deeplink, String AWSIdentityPoolId, boolean enableLogging, boolean disableCrashlytics )
    {
        verboseLogging = enableLogging;
        testhookCrashlyticsDisabled = disableCrashlytics;

        // Runs after both flags are stored because it reads them.
        UpdateCrashlyticsCrashReporting();    

        if (installSourceStore != null)
        {
            installSourceStore.streamName = fttLog;
            // A recorder is created only for a non-empty pool ID. Without one, LogKinesisEvent
            // skips saving.
            if (AWSIdentityPoolId != null && !AWSIdentityPoolId.isEmpty())
            {
                installSourceStore.createRecorder(AWSIdentityPoolId);
            }
        }

        // When no tracker exists, Adjust is not configured at all.
        FTTAdjustTracker adjustTracker = (FTTAdjustTracker)FTTGlobalApplication.GetAdjustTracker();

        if (adjustTracker != null)
        {
            adjustTracker.appToken = adjustAppToken;
            adjustTracker.inAppEventToken = adjustInAppEventToken;

            // The Google Analytics client ID is attached to Adjust sessions as the partner
            // parameter "cid".
            Tracker googleTracker = GoogleAnalytics.getInstance(adjustTracker.application).newTracker(0);
            Adjust.addSessionPartnerParameter("cid", googleTracker.get("&cid"));

            String environment;
            // The logging flag selects both the sandbox environment and verbose Adjust logs.
            if (enableLogging)
            {
                environment = "sandbox";
            }
            else
            {
                environment = "production";
            }

            AdjustConfig config = new AdjustConfig(adjustTracker.application, adjustTracker.appToken, environment);
            if (enableLogging)
            {
                config.setLogLevel(LogLevel.VERBOSE);
            }

            config.setOnAttributionChangedListener(new AttributionListener());
            
            // DO NOT SEND ANALYTICS INFO YET.
            Adjust.setEnabled(false);

            // Adjust is created after being disabled, so nothing is sent until it is enabled
            // again.
            Adjust.onCreate(config);
            adjustTracker.application.registerActivityLifecycleCallbacks(new FTTAdjustTracker.LifecycleCallbacks());
            // Hands the launch intent's URI to Adjust. This requires FTTMainActivity.instance to
            // be set.
            Adjust.appWillOpenUrl(FTTMainActivity.instance.getIntent().getData());
        }
    }

    /**
     * Reporting is off only when the test hook disables it and verbose logging is also on. For
     * example, hook on with logging off still gives enabled true.
     */
    public void UpdateCrashlyticsCrashReporting()
    {
        boolean enabled = !testhookCrashlyticsDisabled || !verboseLogging;
        setCrashlyticsEnabled( enabled );
    }

    /**
     * recordingEnabled gates submitAWSEventsIfDue.
     */
    public void SetTOSAccepted(boolean accepted)
    {
        if (installSourceStore != null)
        {
            installSourceStore.recordingEnabled = accepted;
        }
    }
    
    public void EnableFirebaseAnalyticsDataCollection(boolean enableCollection) {
        if ( firebaseAnalytics != null ) {
            firebaseAnalytics.setAnalyticsCollectionEnabled( enableCollection );
        }
    }

    public void ForceCrash()
    {
    }

    public void AddCrashlyticsLog(String logMessage)
    {
    }

    public void SetCrashlyticsUserID(String userId)
    {
    }
    
    public void SetCrashlyticsCustomKey(String key, String value)
    {
    }

    public void SetCrashlyticsCustomKey(String key, int value)
    {
    }

    public void setCrashlyticsEnabled( boolean enabled ) {
    }
    
    /**
     * Skips only when a store exists with recording off. The interval check is strict: a submit at
     * 1,000,000 followed by a call at 1,200,000 gives 200,000, which is not over 300,000, so
     * nothing is flushed.
     */
    public final void submitAWSEventsIfDue()
    {
        if (installSourceStore != null && !installSourceStore.recordingEnabled)
        {
            return;
        }
        long now = new Date().getTime();
        long timePassedSinceLastSubmit = now - lastSubmitTime;
        if (timePassedSinceLastSubmit > 300000) {// 5 minutes in milliseconds
            SubmitAWSEvents();
            lastSubmitTime = now;
        }
    }
    
    public void SubmitAWSEvents()
    {
        if (installSourceStore != null)
        {
            installSourceStore.flushRecords();
        }
    }

    /**
     * Saves the INSTALL_SOURCE event once. pending is cleared and true is returned even if
     * building or formatting the JSON failed. installSource must not be null.
     */
    public boolean CheckInstallSourceEvent()
    {
        AnalyticsRecorder store = installSourceStore;
        boolean eventSaved = false;
        if (store != null)
        {
            AnalyticsRecorder.InstallSource installSource = store.installSource;
            if (installSource.pending)
            {
                JSONObject event = AnalyticsRecorder.buildEventJson("INSTALL_SOURCE", installSource.trackerName, installSource.network, installSource.campaignName, installSource.adGroup);
                if (event != null)
                {
                    try
                    {
                        // Pretty-prints the JSON with a four-space indent.
                        store.saveRecord(event.toString(4));
                    }
                    catch (JSONException e)
                    {
                        e.toString();
                    }
                }
                store.installSource.pending = false;
                eventSaved = true;
            }
        }
        return eventSaved;
    }

    /**
     * The record is saved only when a recorder exists, but the due-submission check runs either
     * way.
     */
    public void LogKinesisEvent(String jsonMsg)
    {
        if (installSourceStore != null)
        {
            if (installSourceStore.recorder != null)
            {
                installSourceStore.saveRecord(jsonMsg);
            }
            submitAWSEventsIfDue();
        }
    }

    /**
     * Revenue and currency are looked up by the data label and sent as an Adjust revenue event
     * under the in-app event token.
     */
    public void LogPurchase(String dataLabel)
    {
        // track purchase for adjust & facebook
        FTTAdjustTracker tracker = (FTTAdjustTracker)FTTGlobalApplication.GetAdjustTracker();
        double revenue = FTTIAP.GetRevenueValue(dataLabel);
        String currency = FTTIAP.GetCurrencyCode(dataLabel);

        if (tracker != null) {
            AdjustEvent event = new AdjustEvent(tracker.inAppEventToken);
            event.setRevenue(revenue, currency);

            Adjust.trackEvent(event);
        }
        
        FTTFacebookManager facebookManager = (FTTFacebookManager)FTTMainActivity.GetFacebookManager();

        if (facebookManager != null)
        {
            throw new Error("Stub!");
        }
    }

    /**
     * facebookEvent doubles as the Firebase event name, logged with an empty Bundle. An empty name
     * skips that target. Each length() call is reached only when its flag is set.
     */
    public void LogCustomEvent(boolean trackFacebook, boolean trackFirebase, boolean trackAdjust, String facebookEvent, String adjustEvent)
    {
            if (trackFacebook && facebookEvent.length() > 0 && FTTMainActivity.GetFacebookManager() != null)
            {
                throw new Error("Stub!");
            }

            if (trackFirebase && firebaseAnalytics != null && facebookEvent.length() > 0) {
                firebaseAnalytics.logEvent(facebookEvent, new Bundle());
            }

            FTTAdjustTracker tracker = (FTTAdjustTracker)FTTGlobalApplication.GetAdjustTracker();
            if (trackAdjust && adjustEvent.length() > 0 && tracker != null)
            {
                tracker.TrackEvent(adjustEvent);
            }
    }

    /**
     * The third-party sharing flag is sent only when an Adjust tracker exists.
     */
    public void AdjustAllowShareData(boolean allowSharing) {
        FTTAdjustTracker tracker = (FTTAdjustTracker)FTTGlobalApplication.GetAdjustTracker();
        if (tracker != null)
        {
            Adjust.trackThirdPartySharing(new AdjustThirdPartySharing(allowSharing));
        }
    }
    
    public void EnableAdjust(boolean enable) {
        FTTAdjustTracker tracker = (FTTAdjustTracker)FTTGlobalApplication.GetAdjustTracker();
        if (tracker != null)
        {
            tracker.EnableAdjust(enable);
        }
    }
    
    /**
     * Returns null when there is no store.
     */
    public String GetInstallSourceCampaignName() {
        if (installSourceStore != null)
        {
            return installSourceStore.installSource.campaignName;
        }
        return null;
    }
    
    public String GetInstallSourceTrackerName() {
        if (installSourceStore != null)
        {
            return installSourceStore.installSource.trackerName;
        }
        return null;
    }
    
    public void SetTesthookCrashlyticsDisabled(boolean testhookCrashlyticsDisabled) {
        this.testhookCrashlyticsDisabled = testhookCrashlyticsDisabled;
    }

}
