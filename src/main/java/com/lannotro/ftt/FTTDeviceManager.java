/*
 * Static helpers that report device, locale, storage, network, power and display facts and switch
 * a few device features, mostly by querying Android system services through
 * FTTMainActivity.instance. initDeviceInfo must run first, because it stores the battery snapshot
 * read by GetDeviceBatteryLevel and the id returned by GetDeviceID. Some answers are kept in
 * static fields between calls. One multicast lock is shared by EnableMulticast and
 * DisableMulticast, the GAID is held in memory and mirrored to a private file by setCachedGaid and
 * GetGAID, and RunsAndroidGo computes its answer once into androidGoState.
 */
package com.lannotro.ftt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.RoundedCorner;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import androidx.core.performance.DefaultDevicePerformance;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;

public abstract class FTTDeviceManager {
    /**
     * Sticky battery-changed intent captured by initDeviceInfo; it stays null until that call and
     * is not refreshed afterwards.
     */
    public static Intent batteryIntent;
    /**
     * Created on the first EnableMulticast and kept afterwards; it is reference counted, so every
     * acquire needs its own release.
     */
    public static WifiManager.MulticastLock multicastLock = null;
    /**
     * Written only by initDeviceInfo; null before it runs or when neither the settings id nor the
     * telephony id is available.
     */
    public static String deviceId = null;
    /**
     * In-memory GAID; while it is null, GetGAID reads the private file CachedGAID instead.
     */
    public static String cachedGaid = null;
    public static NetworkReachabilityCallback cachedTier = null;
    public static int cachedCount = 0;
    /**
     * Cache for RunsAndroidGo: -1 means not yet decided, 0 means no and 1 means yes.
     */
    public static int androidGoState = -1;

    /**
     * Returns a new random UUID in its 36-character hyphenated text form on every call.
     */
    public static String CreateUUID(){
        return UUID.randomUUID().toString();
    }

    /**
     * Prepares the state read by GetDeviceBatteryLevel and GetDeviceID, so it has to run before
     * either of them.
     */
    public static void initDeviceInfo(Activity activity){
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // With a null receiver nothing is registered; the call just returns the current sticky
        // battery broadcast, so later charge changes are not seen.
        batteryIntent = activity.getApplicationContext().registerReceiver(null, ifilter);

        String id = Settings.Secure.getString(activity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        // The settings id is used unless it is null or equals the fixed value compared here; only
        // then is the telephony device id consulted.
        if(!"9774d56d682e549c".equals(id) && id != null){
            deviceId = id;
        }
        else{
            TelephonyManager tManager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
            // Both branches just copy the value, so the field is null when there is no telephony id.
            String telephonyId = tManager.getDeviceId();
            if(telephonyId == null){
                FTTDeviceManager.deviceId = null;
            }
            else{
                FTTDeviceManager.deviceId = telephonyId;
            }
        }
    }

    /**
     * Drops one hold on the shared lock and returns true if release ran without throwing; the lock
     * object is kept so a later EnableMulticast reuses it. A null lock gives false. So does any
     * exception, such as releasing a reference-counted lock more times than it was acquired,
     * because the exception is swallowed.
     */
    public static boolean DisableMulticast()
    {
        boolean didSomething = false;
        try
        {
            if (multicastLock != null)
            {
                multicastLock.release();
                didSomething = true;
            }
        }
        catch (Exception e)
        {
            e.toString();
        }

        return didSomething;
    }

    /**
     * Builds the lock on first use and then acquires it; with reference counting, three
     * EnableMulticast calls need three DisableMulticast calls before the lock is freed. Any
     * exception, for example from a null activity instance, is swallowed and returns false.
     */
    public static boolean EnableMulticast()
    {
        boolean didSomething = false;
        try
        {
            if (multicastLock == null)
            {
                WifiManager wifi = (WifiManager) FTTMainActivity.instance.getSystemService(FTTMainActivity.WIFI_SERVICE);

                multicastLock = wifi.createMulticastLock("multicastLock");
                multicastLock.setReferenceCounted(true);
            }
            multicastLock.acquire();

            didSomething = true;
        }
        catch (Exception e)
        {
            e.toString();
        }

        return didSomething;
    }

    /**
     * Reports free space on the primary external storage volume in MiB, not free RAM. Example:
     * 500000 available blocks of 4096 bytes are 2048000000 bytes, which divides by 1048576 to 1953
     * after truncation; the multiply and divide happen in long before the int cast.
     */
    public static int GetAvailableMemory(){
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();

        return (int)(availableBlocks * blockSize / 1048576);
    }

    /**
     * Counts entries under /sys/devices/system/cpu whose names are cpu followed by digits, so cpu0
     * to cpu7 give 8 while entries such as cpufreq or cpuidle are ignored. If the directory cannot
     * be listed, listFiles yields null, the length access throws and the catch returns 1; a
     * listing with no matches returns 0.
     */
    public static int GetCPUCores(){
        int numCores = 1;
        try {
            class CpuDirectoryFilter implements FileFilter {
                public boolean accept(File pathname) {
                    return Pattern.matches("cpu[0-9]+", pathname.getName()); }
            }
            File dir;
            dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuDirectoryFilter());
            numCores = files.length;
        } catch (Exception e) {
            e.toString();
            numCores = 1;
        }

        return numCores;
    }

    public static String GetBuildDevice(){
        return Build.DEVICE;
    }

    public static Locale getDefaultLocale() {
        final Locale locale;
        // From API 24 the configuration holds a ranked locale list, and index 0 is the preferred
        // entry; older releases expose a single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = FTTMainActivity.instance.getApplicationContext().getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = FTTMainActivity.instance.getApplicationContext().getResources().getConfiguration().locale;
        }

        return locale;
    }

    public static String GetCountryCode(){
        return getDefaultLocale().getCountry();
    }

    /**
     * Comes from the device locale, giving the same value as GetCountryCode.
     */
    public static String GetCountryCodeFromStore(){ return GetCountryCode(); }

    /**
     * Returns Locale.toString: language and country joined by an underscore, such as en_US, plus
     * any variant.
     */
    public static String GetDefaultLanguageISO3(){
        return getDefaultLocale().toString();
    }

    /**
     * Charge fraction from the snapshot taken in initDeviceInfo: level 45 on scale 100 gives 0.45.
     * The float cast comes before the division, so the result is not truncated to 0.
     */
    public static float GetDeviceBatteryLevel(){ return (float)batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) / batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1); }

    /**
     * Estimates the physical screen diagonal in whole millimetres from pixel counts and dots per
     * inch, truncating the final value.
     */
    public static int GetDeviceDiagonalSizeMM(){
        Resources res = FTTMainActivity.instance.getResources();

        DisplayMetrics dm = res.getDisplayMetrics();
        float xdpi = dm.xdpi;
        float ydpi = dm.ydpi;
        // The reported dpi is kept only while its x/y average lies within a factor of 1.5 of
        // densityDpi. With densityDpi 480, averages from 320 to 720 pass, while an average of 160
        // falls back to 480 on both axes.
        float averageDpi = (xdpi + ydpi) * 0.5f;

        // fall back to the density bucket when the reported dpi is implausible
        if (averageDpi > dm.densityDpi * 1.5f || averageDpi * 1.5f < dm.densityDpi)
        {
            xdpi = dm.densityDpi;
            ydpi = dm.densityDpi;
        }

        // Example: 1080 by 2400 pixels at 420 dpi are about 2.57 by 5.71 inches, or 65.3 by 145.1
        // mm after the 25.4 factor, so the method returns 159.
        float wInches = dm.widthPixels / xdpi;
        float hInches = dm.heightPixels / ydpi;

        wInches *= 25.4f;
        hInches *= 25.4f;

        return (int)(float)Math.sqrt(wInches * wInches + hInches * hInches);

    }

    public static String GetDeviceID(){ return deviceId; }

    public static String GetDeviceName(){ return Build.BRAND + " " + Build.MODEL; }

    public static String GetDeviceType(){ return Build.MANUFACTURER + " " + Build.MODEL; }

    public static String GetDeviceTypeAndOS(){ return Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE; }

    /**
     * Seconds since boot, counting deep sleep; integer division drops the remainder, so 12999 ms
     * gives 12.
     */
    public static long GetElapsedRealtime(){ return SystemClock.elapsedRealtime() / 1000; }

    /**
     * Checks memory first, then the private file CachedGAID written by setCachedGaid. A value read
     * from the file is not stored in cachedGaid, so each call reads the file again while the field
     * is null. A missing file or read error is caught and returns null.
     */
    public static String GetGAID(){
        if(cachedGaid != null){
            return cachedGaid;
        }
        else{
            // try to read from filesystem
            String ret = null;
            try {
                FileInputStream inputStream = FTTMainActivity.instance.getApplicationContext().openFileInput("CachedGAID");

                if (inputStream != null) {
                    StringBuffer buffer = new StringBuffer("");
                    int b;
                    while ((b = inputStream.read()) != -1) {
                        buffer.append((char)b);
                    }
                    ret = new String(buffer);
                    inputStream.close();
                }
            }
            catch (Exception e) {
                e.toString();
                e.printStackTrace();
            }

            return ret;
        }
    }

    /**
     * Returns 0 without an active or connecting network, 1 for Wi-Fi and 2 for Ethernet. Every
     * other network type gets a code from its subtype: 4 to 22 for the listed radio technologies
     * and 3 for anything else. Example: an LTE subtype returns 14.
     */
    public static int GetInternetConnectivityType(){
        ConnectivityManager cm = (ConnectivityManager) FTTMainActivity.instance.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if(activeNetwork != null && activeNetwork.isConnectedOrConnecting()){
            if(activeNetwork.getType() == android.net.ConnectivityManager.TYPE_WIFI){
                return 1;
            }
            else if(activeNetwork.getType() == android.net.ConnectivityManager.TYPE_ETHERNET){
                return 2;
            }
            else{
                // mobile
                switch (activeNetwork.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        return 9;
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        return 15;
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        return 5;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        return 10;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        return 11;
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        return 12;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        return 4;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        return 7;
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        return 16;
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return 17;
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        return 8;
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return 18;
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        return 13;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return 14;
                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                        return 20;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        return 6;
                    case TelephonyManager.NETWORK_TYPE_GSM:
                        return 19;
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                        return 21;
                    case TelephonyManager.NETWORK_TYPE_NR:
                        return 22;
                    // Any subtype not listed above, including an unknown one, returns the generic
                    // code 3.
                    default:
                        return 3;
                }
            }
        }

        return 0;
    }

    public static String GetLanguage(){
        return getDefaultLocale().getLanguage();
    }

    public static String GetMake(){ return Build.MANUFACTURER; }

    public static String GetModel(){ return Build.MODEL; }

    public static String GetOS(){ return Build.VERSION.RELEASE; }

    /**
     * Returns the media performance class from androidx.core.performance on API 31 and above, and
     * 0 below that; the null check throws if there is no application context.
     */
    public static int GetPerformanceClass() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            Context applicationContext = FTTMainActivity.instance.getApplicationContext();
            Intrinsics.checkNotNullParameter(applicationContext, "context");
            return new DefaultDevicePerformance().getMediaPerformanceClass();
        } else {
            return 0;
        }
    }

    public static boolean GetPowerSaveMode(){
        PowerManager powerManager = (PowerManager) FTTMainActivity.instance.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        return powerManager.isPowerSaveMode();
    }

    /**
     * The SoC fields exist from API 31; older releases get an empty string.
     */
    public static String GetSOCName() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            return Build.SOC_MANUFACTURER + " " + Build.SOC_MODEL;
        }
        return "";
    }

    /**
     * Returns pixel insets ordered left, top, right, bottom. The do-while(false) lets each missing
     * prerequisite break out early and return what has been filled so far. Cutout safe insets are
     * read first; then, on API 31 and above, the top-left rounded corner can raise one pair of
     * them.
     */
    public static int[] GetSafeAreaInsets(){
        int[] retArray = new int[4];

        // default all values to 0
        // 0 - 3 inclusive: Left, Top, Right, Bottom
        for(int i = 0; i < 4; ++i){
            retArray[i] = 0;
        }

        do{
            if(FTTMainActivity.instance == null){
                break;
            }

            if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P) break;

            Window window = FTTMainActivity.instance.getWindow();
            if (window == null){
                break;
            }

            View decor = window.getDecorView();
            if (decor == null){
                break;
            }

            View rootView = decor.getRootView();
            if(rootView == null){
                break;
            }

            if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) break;

            WindowInsets windowInsets = rootView.getRootWindowInsets();
            if(windowInsets == null){
                break;
            }

            if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P) break;

            DisplayCutout displayCutout = windowInsets.getDisplayCutout();
            if (displayCutout != null)
            {
                retArray[0] = displayCutout.getSafeInsetLeft();
                retArray[1] = displayCutout.getSafeInsetTop();
                retArray[2] = displayCutout.getSafeInsetRight();
                retArray[3] = displayCutout.getSafeInsetBottom();
            }

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S)
            {
                RoundedCorner rCorner = windowInsets.getRoundedCorner(RoundedCorner.POSITION_TOP_LEFT);
                if (rCorner != null)
                {
                    double angle = 45.f;
                    double radius = rCorner.getRadius();

                    // A point on the corner arc at 45 degrees sits radius times sin 45 from the
                    // centre on each axis, so the inset is the centre coordinate minus that
                    // offset. Example: radius 100 with centre (100, 100) gives offset 70 and an
                    // inset of 30 on both axes.
                    int offsetX = (int)(Math.sin(Math.toRadians(angle)) * radius);
                    int cornerInsetX = rCorner.getCenter().x - offsetX;
                    int cornerInsetY = rCorner.getCenter().y - offsetX;

                    // Only the top-left corner is measured, and its inset is copied to both
                    // opposite sides: left and right in landscape, top and bottom otherwise.
                    // Math.max keeps any larger cutout inset.
                    int orientation = window.getContext().getResources().getConfiguration().orientation;
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE)
                    {
                        retArray[0] = Math.max(retArray[0], cornerInsetX);
                        retArray[2] = Math.max(retArray[2], cornerInsetX);
                    }
                    else
                    {
                        retArray[1] = Math.max(retArray[1], cornerInsetY);
                        retArray[3] = Math.max(retArray[3], cornerInsetY);
                    }

                }
            }

        }while(false);

        return retArray;
    }

    /**
     * getPackageInfo signals an unknown package by throwing NameNotFoundException, which becomes
     * false here.
     */
    public static boolean IsAppInstalled(String packageName){
        android.content.pm.PackageManager packageManager = FTTMainActivity.instance.getPackageManager();

        android.content.pm.PackageInfo packageInfo = null;

        // Don't want to catch the exception, but that's the only way to check if an app is installed
        boolean appInstalled = false;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
            if(packageInfo != null){
                appInstalled = true;
            }
            else{
                appInstalled = false;
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.toString();
            appInstalled = false;
        }

        return appInstalled;
    }

    public static void MemoryReport(){
    }

    /**
     * True when the package is installed and flagged as a system app or an updated system app; an
     * unknown package gives false.
     */
    public static boolean isPreinstalledPackage(FTTMainActivity activity, String pkgName){
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            if(packageInfo != null) {
                return (packageInfo.applicationInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.toString();
        }
        return false;
    }

    /**
     * Infers a Go-edition device from which of four system packages are preinstalled, and caches
     * the result in androidGoState. With a null activity the state stays -1, so false is returned
     * and the check runs again on the next call.
     */
    public static boolean RunsAndroidGo(){
        FTTMainActivity activity = FTTMainActivity.instance;

        if(androidGoState == -1) {
            if (activity != null){
                final String gmailGo = "com.google.android.gm.lite";
                final String youtubeGo = "com.google.android.apps.youtube.mango";
                final String googleGo = "com.google.android.apps.searchlite";
                final String googleAssistant = "com.google.android.apps.assistant";
                final boolean hasGmailGo = isPreinstalledPackage(activity, gmailGo);
                final boolean hasYoutubeGo = isPreinstalledPackage(activity, youtubeGo);
                final boolean hasGoogleGo = isPreinstalledPackage(activity, googleGo);
                final boolean hasGoogleAssistant = isPreinstalledPackage(activity, googleAssistant);

                // The answer is 0 unless the third or fourth package is present, or both the first
                // and second are; for example, only the first package present gives 0.
                if(!hasGoogleGo && !hasGoogleAssistant && (!hasGmailGo || !hasYoutubeGo)){
                    androidGoState = 0;
                }
                else{
                    androidGoState = 1;
                }
            }
        }

        return androidGoState > 0;
    }

    /**
     * Persists a non-null value to the private file CachedGAID, replacing its contents, and then
     * updates the memory copy. Passing null clears only the memory copy, so GetGAID will again
     * return whatever the file last held.
     */
    public static void setCachedGaid(String newGaid){
        // only write to filesystem if necessary
        if(newGaid != cachedGaid && newGaid != null){
            try {
                FileOutputStream outputStream = FTTMainActivity.instance.getApplicationContext().openFileOutput("CachedGAID", Context.MODE_PRIVATE);

                if (outputStream != null) {
                    outputStream.write(newGaid.getBytes(StandardCharsets.UTF_8));
                    outputStream.close();
                }
            }
            catch (java.lang.Exception e) {
                e.toString();
                e.printStackTrace();
            }
        }

        cachedGaid = newGaid;
    }

    /**
     * Acts only on API 24 and above, and only when the device supports sustained performance mode.
     * The window change is posted to the UI thread because window state belongs to the thread that
     * owns the activity's views; disabling goes through WindowPerformanceHelper.
     */
    public static void SetSustainedPerformanceMode(boolean enable){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
        {
            PowerManager powerManager = (PowerManager) FTTMainActivity.instance.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            if (powerManager.isSustainedPerformanceModeSupported())
            {
                if (enable)
                {
                    FTTMainActivity.instance.runOnUiThread(new Runnable() {
                        public void run() {
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
                            {
                                FTTMainActivity.instance.getWindow().setSustainedPerformanceMode(true);
                            }
                        }
                    });
                }
                else
                {
                    FTTMainActivity.instance.runOnUiThread(new Runnable()
                    {
                        public void run(){
                            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
                                com.lannotro.ftt.WindowPerformanceHelper.disableSustainedPerformance(FTTMainActivity.instance.getWindow());
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * True while any app is playing music-stream audio, not only this one.
     */
    public static boolean isMusicActive(){
        AudioManager am = (AudioManager)FTTMainActivity.instance.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        return am.isMusicActive();
    }

    /**
     * Only silent ringer mode suppresses vibration; normal and vibrate modes both go on to vibrate
     * for the given number of milliseconds.
     */
    public static void Vibrate(int milliseconds){
        AudioManager am = (AudioManager)FTTMainActivity.instance.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = am.getRingerMode();
        am.getRingerMode();
        if (ringerMode == AudioManager.RINGER_MODE_SILENT)
        {
            // don't vibrate while the ringer is silent
            return;
        }

        Vibrator vibrator = (Vibrator) FTTMainActivity.instance.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }
}
