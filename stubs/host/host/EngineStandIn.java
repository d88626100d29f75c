// Stand-in for the native game engine (libftt): a Robolectric shadow of FTTJNI that records every
// call (a count and the last arguments per function, and the order of calls) and answers as a
// plain engine would: server time from the clock, one session id, valid analytics values (a test
// may set the progress answer, userProgress), notifications always sent after their own delay,
// Vulkan available unless a test says otherwise.
package host;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.Surface;
import com.lannotro.ftt.FTTMainActivity;
import com.lannotro.ftt.FTTJNI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FTTJNI.class)
public class EngineStandIn {
    public static final String SESSION_ID = UUID.randomUUID().toString();
    public static final String USER_UUID = UUID.randomUUID().toString();
    public static final long INSTALL_TIME = System.currentTimeMillis();
    public static volatile boolean vulkan = true;
    public static volatile boolean connectedToGoogle = false;
    public static volatile double userProgress = 0.0;
    private static final Map<String, Integer> counts = new HashMap<>();
    private static final Map<String, Object[]> lastArgs = new HashMap<>();
    private static final List<String> order = new ArrayList<>();

    public static synchronized void reset() {
        counts.clear();
        lastArgs.clear();
        order.clear();
        vulkan = true;
        connectedToGoogle = false;
        userProgress = 0.0;
    }

    public static synchronized int count(String function) {
        Integer n = counts.get(function);
        return n == null ? 0 : n;
    }

    public static synchronized Object[] last(String function) {
        return lastArgs.get(function);
    }

    /** Function names in the order of their first call since the last reset. */
    public static synchronized List<String> calls() {
        return new ArrayList<>(order);
    }

    private static synchronized void record(String function, Object... args) {
        Integer n = counts.get(function);
        if (n == null)
            order.add(function);
        counts.put(function, n == null ? 1 : n + 1);
        lastArgs.put(function, args);
    }

    @Implementation protected static void SwappyGLInit(FTTMainActivity act) { record("SwappyGLInit", act); }
    @Implementation protected static boolean SwappyGLEnabled() { record("SwappyGLEnabled"); return false; }
    @Implementation protected static void SetScreen(int width, int height) { record("SetScreen", width, height); }
    @Implementation protected static void AddTouch(float x, float y, int id, int action, long eventTime) { record("AddTouch", x, y, id, action, eventTime); }
    @Implementation protected static void worldOriUpdated(float m00, float m01, float m02, float m10, float m11, float m12, float m20, float m21, float m22) { record("worldOriUpdated", m00, m01, m02, m10, m11, m12, m20, m21, m22); }
    @Implementation protected static void step() { record("step"); }
    @Implementation protected static void NotificationCB(String notification) { record("NotificationCB", notification); }
    @Implementation protected static void NotificationAppLaunchedCB(String title, String message, String description) { record("NotificationAppLaunchedCB", title, message, description); }
    @Implementation protected static long GetServerTimeMillseconds() { record("GetServerTimeMillseconds"); return System.currentTimeMillis(); }
    @Implementation protected static int getEnergySeconds() { record("getEnergySeconds"); return 0; }
    @Implementation protected static int getLuckyPotSeconds() { record("getLuckyPotSeconds"); return 0; }
    @Implementation protected static void NativeDialogButton(int id) { record("NativeDialogButton", id); }
    @Implementation protected static void AddRepeatAndTimeNotifications() { record("AddRepeatAndTimeNotifications"); }
    @Implementation protected static boolean GetShouldSendNotification(int id) { record("GetShouldSendNotification", id); return true; }
    @Implementation protected static int GetNotificationsSeconds(int num, int time) { record("GetNotificationsSeconds", num, time); return time; }
    @Implementation protected static boolean SwapBuffers(long dpy, long surf) { record("SwapBuffers", dpy, surf); return true; }
    @Implementation protected static boolean initializeVulkanEarly() { record("initializeVulkanEarly"); return vulkan; }
    @Implementation protected static void SwappyGLDestroy() { record("SwappyGLDestroy"); }
    @Implementation protected static void onSurfaceAcquired(Surface surface, FTTMainActivity act, boolean flag) { record("onSurfaceAcquired", surface, act, flag); }
    @Implementation protected static void onSurfaceLost(boolean flag) { record("onSurfaceLost", flag); }
    @Implementation protected static void AdMobInterstitialPingback(String adUnitID, String currencyCode, double value, int precision) { record("AdMobInterstitialPingback", adUnitID, currencyCode, value, precision); }
    @Implementation protected static void OnInterstitialError(int titleID, int errorType, String errorData) { record("OnInterstitialError", titleID, errorType, errorData); }
    @Implementation protected static void OnInterstitialLoadFail(int titleID, int errorType, String errorData) { record("OnInterstitialLoadFail", titleID, errorType, errorData); }
    @Implementation protected static void OnInterstitialLoadStart() { record("OnInterstitialLoadStart"); }
    @Implementation protected static void OnInterstitialLoadSuccess(int titleID) { record("OnInterstitialLoadSuccess", titleID); }
    @Implementation protected static void OnInterstitialEnd(int titleID) { record("OnInterstitialEnd", titleID); }
    @Implementation protected static void OnInterstitialPlay(int titleID) { record("OnInterstitialPlay", titleID); }
    @Implementation protected static void OnWebViewInitStart() { record("OnWebViewInitStart"); }
    @Implementation protected static void OnWebViewInitEnd() { record("OnWebViewInitEnd"); }
    @Implementation protected static void OnAdMobInitStart() { record("OnAdMobInitStart"); }
    @Implementation protected static void OnAdMobInitEnd() { record("OnAdMobInitEnd"); }
    @Implementation protected static void OnVideoLoadStart() { record("OnVideoLoadStart"); }
    @Implementation protected static void OnVideoLoadFail(int videoID, int errorType, String errorData) { record("OnVideoLoadFail", videoID, errorType, errorData); }
    @Implementation protected static void OnVideoLoadSuccess(int videoID) { record("OnVideoLoadSuccess", videoID); }
    @Implementation protected static void OnVideoAdError(int videoID, int errorType, String errorData) { record("OnVideoAdError", videoID, errorType, errorData); }
    @Implementation protected static void OnVideoAdPlay(int videoID) { record("OnVideoAdPlay", videoID); }
    @Implementation protected static void OnVideoAdEnd(int videoID) { record("OnVideoAdEnd", videoID); }
    @Implementation protected static void SaveInterstitialStatus(boolean status) { record("SaveInterstitialStatus", status); }
    @Implementation protected static void OnNonRewardedVideoLoadStart() { record("OnNonRewardedVideoLoadStart"); }
    @Implementation protected static void OnNonRewardedVideoLoadFail(int videoID, int errorType, String errorData) { record("OnNonRewardedVideoLoadFail", videoID, errorType, errorData); }
    @Implementation protected static void OnNonRewardedVideoLoadSuccess(int videoID) { record("OnNonRewardedVideoLoadSuccess", videoID); }
    @Implementation protected static void OnNonRewardedVideoAdError(int videoID, int eventID, String errorData) { record("OnNonRewardedVideoAdError", videoID, eventID, errorData); }
    @Implementation protected static void OnNonRewardedVideoAdPlay(int videoID) { record("OnNonRewardedVideoAdPlay", videoID); }
    @Implementation protected static void OnNonRewardedVideoAdEnd(int videoID) { record("OnNonRewardedVideoAdEnd", videoID); }
    @Implementation protected static void SaveVideoStatus(int status) { record("SaveVideoStatus", status); }
    @Implementation protected static void videoAdClicked(int adType, String videoState) { record("videoAdClicked", adType, videoState); }
    @Implementation protected static void rewardUser(int adVersion, int inAdTask, boolean success, String placementID, String placementName, String adTask, double xpPerToken, int xpGiven) { record("rewardUser", adVersion, inAdTask, success, placementID, placementName, adTask, xpPerToken, xpGiven); }
    @Implementation protected static void setDeviceModel(String deviceModel) { record("setDeviceModel", deviceModel); }
    @Implementation protected static void cacheRewardedVideoSucceeded(int token, int result, int count) { record("cacheRewardedVideoSucceeded", token, result, count); }
    @Implementation protected static void cacheRewardedVideoFailed(int token, int result, int count, int error) { record("cacheRewardedVideoFailed", token, result, count, error); }
    @Implementation protected static void SetAppStartTime() { record("SetAppStartTime"); }
    @Implementation protected static void SetAppResumedTime() { record("SetAppResumedTime"); }
    @Implementation protected static void setReachability(boolean reachable) { record("setReachability", reachable); }
    @Implementation protected static void setIsAmazon() { record("setIsAmazon"); }
    @Implementation protected static boolean getAreConnectedToGoogle() { record("getAreConnectedToGoogle"); return connectedToGoogle; }
    @Implementation protected static void areConnectedToGoogle(boolean connected) { record("areConnectedToGoogle", connected); connectedToGoogle = connected; }
    @Implementation protected static void haveReceivedFacebookFriendScores(int count) { record("haveReceivedFacebookFriendScores", count); }
    @Implementation protected static void getFriendsComplete(int count) { record("getFriendsComplete", count); }
    @Implementation protected static void areConnectedToFacebook(String id) { record("areConnectedToFacebook", id); }
    @Implementation protected static void failedToConnectToFacebook(String errorDomain, int errorCode) { record("failedToConnectToFacebook", errorDomain, errorCode); }
    @Implementation protected static void facebookPostSucceeded() { record("facebookPostSucceeded"); }
    @Implementation protected static void haveLoadedGoogleSavedGame(boolean success, String name) { record("haveLoadedGoogleSavedGame", success, name); }
    @Implementation protected static String GetInstallSourceCampaign() { record("GetInstallSourceCampaign"); return "organic"; }
    @Implementation protected static String GetInstallSourceTracker() { record("GetInstallSourceTracker"); return "organic"; }
    @Implementation protected static void DeleteCloud() { record("DeleteCloud"); }
    @Implementation protected static String AnalyticsUserUUIDCB() { record("AnalyticsUserUUIDCB"); return USER_UUID; }
    @Implementation protected static double AnalyticsUserIDCB() { record("AnalyticsUserIDCB"); return 1.0; }
    @Implementation protected static double AnalyticsUserTypeCB() { record("AnalyticsUserTypeCB"); return 0.0; }
    @Implementation protected static double AnalyticsUserProgressCB() { record("AnalyticsUserProgressCB"); return userProgress; }
    @Implementation protected static double AnalyticsUserGroupCB() { record("AnalyticsUserGroupCB"); return 0.0; }
    @Implementation protected static int AnalyticsProfileStateCB() { record("AnalyticsProfileStateCB"); return 0; }
    @Implementation protected static boolean AnalyticsKinesisEnabled() { record("AnalyticsKinesisEnabled"); return true; }
    @Implementation protected static void AdjustVerificationSucceeded() { record("AdjustVerificationSucceeded"); }
    @Implementation protected static void AdjustVerificationFailed() { record("AdjustVerificationFailed"); }
    @Implementation protected static boolean LoadProfile() { record("LoadProfile"); return true; }
    @Implementation protected static void SafeModeExitSafeMode() { record("SafeModeExitSafeMode"); }
    @Implementation protected static void SafeModeResetCustomData() { record("SafeModeResetCustomData"); }
    @Implementation protected static void SafeModeResetProfile() { record("SafeModeResetProfile"); }
    @Implementation protected static void SafeModeSetInSafeMode() { record("SafeModeSetInSafeMode"); }
    @Implementation protected static void SafeModeSetNotInSafeMode() { record("SafeModeSetNotInSafeMode"); }
    @Implementation protected static void setupCallbacks() { record("setupCallbacks"); }
    @Implementation protected static void onCreate() { record("onCreate"); }
    @Implementation protected static void onStart() { record("onStart"); }
    @Implementation protected static void appBecomeActive() { record("appBecomeActive"); }
    @Implementation protected static void appResignActive() { record("appResignActive"); }
    @Implementation protected static void appDestroyed() { record("appDestroyed"); }
    @Implementation protected static void appPaused() { record("appPaused"); }
    @Implementation protected static void appResumed() { record("appResumed"); }
    @Implementation protected static void setSaveFilesDir(String apkFilePath) { record("setSaveFilesDir", apkFilePath); }
    @Implementation protected static String GetUserStringID() { record("GetUserStringID"); return USER_UUID; }
    @Implementation protected static long GetInstallTimestamp() { record("GetInstallTimestamp"); return INSTALL_TIME; }
    @Implementation protected static int GetUserID() { record("GetUserID"); return 1; }
    @Implementation protected static void getAssetManager(AssetManager theAssetManager) { record("getAssetManager", theAssetManager); }
    @Implementation protected static void getJNIEnv(Context mainActivity) { record("getJNIEnv", mainActivity); }
    @Implementation protected static void SetScreenSize(float size) { record("SetScreenSize", size); }
    @Implementation protected static String GetSessionID() { record("GetSessionID"); return SESSION_ID; }
    @Implementation protected static String GetPackageName() { record("GetPackageName"); return "com.lannotro.smp"; }
    @Implementation protected static void backButtonPressed() { record("backButtonPressed"); }
    @Implementation protected static void interstitialClosed() { record("interstitialClosed"); }
}
