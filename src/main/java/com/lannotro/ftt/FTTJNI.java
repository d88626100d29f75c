/*
 * Declares static native entry points between the Java side of the app and a native library. The
 * set covers rendering and surface setup, touch and orientation input, lifecycle events, ads,
 * social login, analytics and safe-mode controls. Every method is static, so on the native side
 * each JNI function receives the class rather than an instance. The methods carry no Java bodies,
 * and calling any of them before its native implementation is bound throws UnsatisfiedLinkError.
 */
package com.lannotro.ftt;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.Surface;

/**
 * Without RegisterNatives, the JVM binds each method to a symbol built from the package, class and
 * method name, so renaming or moving this class or a method breaks that binding.
 */
public class FTTJNI {
    /**
     * Passes the activity object itself, so native code receives a live reference to it.
     */
    public static native void SwappyGLInit(FTTMainActivity act);
    public static native boolean SwappyGLEnabled();
    public static native void SetScreen(int width, int height);
    /**
     * The action and id values are passed through unchanged as ints, and eventTime as a long.
     */
    public static native void AddTouch(float x, float y, int id, int action, long eventTime);
    /**
     * Nine floats passed in the order of their row and column indices, m00 first and m22 last.
     */
    public static native void worldOriUpdated(float m00, float m01, float m02, float m10, float m11, float m12, float m20, float m21, float m22);
    public static native void step();
    public static native void NotificationCB(String notification);
    public static native void NotificationAppLaunchedCB(String title, String message, String description);
    public static native long GetServerTimeMillseconds();
    public static native int getEnergySeconds();
    public static native int getLuckyPotSeconds();
    public static native void NativeDialogButton(int id);
    public static native void AddRepeatAndTimeNotifications();
    public static native boolean GetShouldSendNotification(int id);
    public static native int GetNotificationsSeconds(int num, int time);
    /**
     * The display and surface arrive as long values, not Java objects, and the boolean result is
     * returned to the caller.
     */
    public static native boolean SwapBuffers(long dpy, long surf);
    public static native boolean initializeVulkanEarly();
    public static native void SwappyGLDestroy();
    /**
     * The flag is passed unchanged alongside the Surface and the activity; onSurfaceLost takes a
     * single flag.
     */
    public static native void onSurfaceAcquired(Surface surface, FTTMainActivity act, boolean flag);
    public static native void onSurfaceLost(boolean flag);
    /**
     * The value arrives as a double with a separate int precision, both passed unchanged with the
     * ad unit and currency strings.
     */
    public static native void AdMobInterstitialPingback(String adUnitID, String currencyCode, double value, int precision);
    public static native void OnInterstitialError(int titleID, int errorType, String errorData);
    public static native void OnInterstitialLoadFail(int titleID, int errorType, String errorData);
    public static native void OnInterstitialLoadStart();
    public static native void OnInterstitialLoadSuccess(int titleID);
    public static native void OnInterstitialEnd(int titleID);
    public static native void OnInterstitialPlay(int titleID);
    public static native void OnWebViewInitStart();
    public static native void OnWebViewInitEnd();
    public static native void OnAdMobInitStart();
    public static native void OnAdMobInitEnd();
    public static native void OnVideoLoadStart();
    public static native void OnVideoLoadFail(int videoID, int errorType, String errorData);
    public static native void OnVideoLoadSuccess(int videoID);
    public static native void OnVideoAdError(int videoID, int errorType, String errorData);
    public static native void OnVideoAdPlay(int videoID);
    public static native void OnVideoAdEnd(int videoID);
    public static native void SaveInterstitialStatus(boolean status);
    public static native void OnNonRewardedVideoLoadStart();
    public static native void OnNonRewardedVideoLoadFail(int videoID, int errorType, String errorData);
    public static native void OnNonRewardedVideoLoadSuccess(int videoID);
    public static native void OnNonRewardedVideoAdError(int videoID, int eventID, String errorData);
    public static native void OnNonRewardedVideoAdPlay(int videoID);
    public static native void OnNonRewardedVideoAdEnd(int videoID);
    public static native void SaveVideoStatus(int status);
    public static native void videoAdClicked(int adType, String videoState);
    /**
     * Passes eight values in a fixed order, so the native signature must match these types
     * exactly: int, int, boolean, String, String, String, double, int.
     */
    public static native void rewardUser(int adVersion, int inAdTask, boolean success, String placementID, String placementName, String adTask, double xpPerToken, int xpGiven);
    public static native void setDeviceModel(String deviceModel);
    public static native void cacheRewardedVideoSucceeded(int token, int result, int count);
    public static native void cacheRewardedVideoFailed(int token, int result, int count, int error);
    public static native void SetAppStartTime();
    public static native void SetAppResumedTime();
    public static native void setReachability(boolean reachable);
    public static native void setIsAmazon();
    public static native boolean getAreConnectedToGoogle();
    public static native void areConnectedToGoogle(boolean connected);
    public static native void haveReceivedFacebookFriendScores(int count);
    public static native void getFriendsComplete(int count);
    public static native void areConnectedToFacebook(String id);
    public static native void failedToConnectToFacebook(String errorDomain, int errorCode);
    public static native void facebookPostSucceeded();
    public static native void haveLoadedGoogleSavedGame(boolean success, String name);
    /**
     * Returns Java strings built by native code; a null return reaches the Java caller as null.
     */
    public static native String GetInstallSourceCampaign();
    public static native String GetInstallSourceTracker();
    public static native void DeleteCloud();
    public static native String AnalyticsUserUUIDCB();
    /**
     * These analytics callbacks return numeric values as double, while AnalyticsProfileStateCB
     * returns an int.
     */
    public static native double AnalyticsUserIDCB();
    public static native double AnalyticsUserTypeCB();
    public static native double AnalyticsUserProgressCB();
    public static native double AnalyticsUserGroupCB();
    public static native int AnalyticsProfileStateCB();
    public static native boolean AnalyticsKinesisEnabled();
    public static native void AdjustVerificationSucceeded();
    public static native void AdjustVerificationFailed();
    public static native boolean LoadProfile();
    public static native void SafeModeExitSafeMode();
    public static native void SafeModeResetCustomData();
    public static native void SafeModeResetProfile();
    public static native void SafeModeSetInSafeMode();
    public static native void SafeModeSetNotInSafeMode();
    public static native void setupCallbacks();
    public static native void onCreate();
    public static native void onStart();
    public static native void appBecomeActive();
    public static native void appResignActive();
    public static native void appDestroyed();
    public static native void appPaused();
    public static native void appResumed();
    /**
     * The path string is handed to native code unchanged.
     */
    public static native void setSaveFilesDir(String apkFilePath);
    public static native String GetUserStringID();
    public static native long GetInstallTimestamp();
    public static native int GetUserID();
    /**
     * Despite its name, this takes an AssetManager from Java and returns nothing, so the reference
     * flows into native code.
     */
    public static native void getAssetManager(AssetManager theAssetManager);
    /**
     * Also takes its argument from Java, here a Context, and returns nothing.
     */
    public static native void getJNIEnv(Context mainActivity);
    public static native void SetScreenSize(float size);
    public static native String GetSessionID();
    public static native String GetPackageName();
    public static native void backButtonPressed();
    public static native void interstitialClosed();
}
