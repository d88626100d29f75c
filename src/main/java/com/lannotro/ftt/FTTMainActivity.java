/*
 * Hosts the game's Android activity and ties the native engine, reached through FTTJNI, to each
 * lifecycle callback. onCreate reads stored graphics options and a boot-attempt counter, and the
 * static getters hand its helper managers to callers through the static instance field. updateAds
 * is polled to move a small ad-setup state machine forward before each engine step. onResume and
 * onPause hand off with whichever render thread exists: they wake or pause it, then block on its
 * shared lock until it reports back. When isDisabled is set, most lifecycle methods do nothing
 * beyond their superclass call, and safeMode skips the render-thread handshake and notification
 * scheduling.
 */
package com.lannotro.ftt;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import com.adjust.sdk.Adjust;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import androidx.core.app.ActivityCompat;
import com.lannotro.smp.FacebookManager;
import com.lannotro.smp.NativeDialog;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FTTMainActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback
{
	public static boolean appRunning = false;
	/**
	 * Written only by SetViewport, so both stay zero until it is called.
	 */
	public static int		viewportWidth	= 0;
	public static int		viewportHeight	= 0;
	/**
	 * Set in onCreate from the launch shortcut action or the boot-attempt count; nothing in this
	 * class clears it once it is true.
	 */
	public static boolean	safeMode		= false;
	/**
	 * Assigned in onCreate, even when disabled, and again in onResume; GetApplicationName,
	 * GetPackageName and OpenDocsFile dereference it without a null check, so they need onCreate
	 * to have run.
	 */
	public static FTTMainActivity instance = null;

	public static boolean isDisabled = false;

	public FTTPushNotifications		pushNotifications		= null;
	public FTTGooglePlusManager		googlePlusManager		= null;
	public FTTHttpDownloadManager	httpDownloadManager		= null;
	public FTTAnalyticsManager		analyticsManager		= null;
	public NativeDialog    	nativeDialog	= null;
	public FTTBootManager			bootManager				= null;
	public FTTShareManager		shareManager	= null;
	public FacebookManager        facebookManager = null;

	public static FTTAdSupport adSupport  		= null;

	/**
	 * When both threads are set, onResume and onPause only hand off with primaryThread, because
	 * the secondary branch is an else-if.
	 */
	public GLRenderSurface primaryThread   = null;
	public GameSurfaceView secondaryThread = null;

	/**
	 * The larger of the visible frame's width and its bottom edge; only updateScreenSize and
	 * onCreate write it.
	 */
	public int screenSize;
	public static boolean resumed = false;

	/**
	 * Builds a content URI through FileProvider for a file in the save folder and asks another app
	 * to view it; the read-grant flag lets that app open the URI. The authority must match a
	 * FileProvider declared for the app, and the method returns without doing anything when the
	 * save folder is null.
	 */
	public static void OpenDocsFile(String filename, String authority)
	{
		Application app = FTTMainActivity.instance.getApplication();
		
		File folder = FTTFileManager.getSaveFolder(app);
		if(folder == null)
			return;

		File internalFile = new File(folder, filename);
		
		Uri contentUri = FileProvider.getUriForFile(app, authority, internalFile);

		Intent viewIntent = new Intent(Intent.ACTION_VIEW);
		viewIntent.setData(contentUri);
		viewIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		FTTMainActivity.instance.startActivity(viewIntent);
	}

	/**
	 * Moves the ad state machine forward by at most one step per call, then calls FTTJNI.step in
	 * every case, including when adSupport is null or shut down.
	 */
	public static void updateAds()
	{
		if(adSupport != null && !adSupport.shutDown)
		{
			switch(adSupport.initState)
			{
				case UNINITIALIZED:
					// Start initialising once a slot has been requested and no new request came in for the timeout period.
					for(int i = 0; i < 3; ++i)
					{
						if(adSupport.slotStates[i] != FTTAdSupport.AdSlotState.NONE)
						{
							long now = System.currentTimeMillis();
							// Only the first slot that is not NONE is checked, because both paths
							// break out of the loop; e.g. with timeoutMs 2000 and resetTimestamp
							// 10000, a call at 11500 waits, while a call at 12100 starts
							// initialising.
							if(now - adSupport.resetTimestamp < adSupport.timeoutMs)
								break;

							adSupport.initState = FTTAdSupport.AdMobInitState.WEBVIEW_INITIALIZING;
							// Without a consent requirement the WebView warm-up is skipped, so the
							// next call goes straight to the WEBVIEW_DONE branch.
							if(adSupport.consentRequired)
							{
								FTTJNI.OnWebViewInitStart();
								instance.runOnUiThread(new WebViewWarmupTask(adSupport));
							}
							else
							{
								adSupport.initState = FTTAdSupport.AdMobInitState.WEBVIEW_DONE;
							}
							break;
						}
					}
					break;

				case WEBVIEW_DONE:
					// The state changes before the task is posted, so later polls cannot post a
					// second setup task while this one is pending.
					adSupport.initState = FTTAdSupport.AdMobInitState.ADMOB_INITIALIZING;
				
					FTTJNI.OnAdMobInitStart();
					instance.runOnUiThread(new MobileAdsInitTask(adSupport));
					break;

				case INITIALIZED:
				{
					long now = System.currentTimeMillis();
					for(int i = 0; i < 3; ++i)
					{
						// A slot still REQUESTED after 60000 ms is moved to CACHING before its
						// load is posted, so it is not posted again. Only one slot is handled per
						// call, so several stale slots are loaded over successive calls.
						if(adSupport.slotStates[i] == FTTAdSupport.AdSlotState.REQUESTED && now - adSupport.slotTimes[i] > 60000L)
						{
							adSupport.slotStates[i] = FTTAdSupport.AdSlotState.CACHING;
							instance.runOnUiThread(new AdLoadTask(adSupport, i));
							break;
						}
					}
					break;
				}

				default:
					break;
			}
		}
		
		FTTJNI.step();
	}

	/**
	 * Like the getters below, this returns null until onCreate has set instance; callers receive
	 * Object and must cast it.
	 */
	public static Object GetGooglePlusManager()
	{
		if(instance == null)
			return null;
		return instance.googlePlusManager;
	}

	public static Object GetShareManager()
	{
		if(instance == null)
			return null;

		return instance.shareManager;
	}

	public static Object GetFacebookManager()
	{
		if(instance == null)
			return null;

		return null;
	}

	public static Object GetPushNotifications()
	{
		if(instance == null)
			return null;
		return instance.pushNotifications;
	}

	public static Object GetHttpDownloadManager()
	{
		if(instance == null)
			return null;
		return instance.httpDownloadManager;
	}

	public static Object GetAnalyticsManager()
	{
		if(instance == null)
			return null;
		return instance.analyticsManager;
	}

	public static Object GetNativeDialog()
	{
		if(instance == null)
			return null;
		return instance.nativeDialog;
	}

	/**
	 * adSupport is static, but it is still gated on instance so that callers see null before the
	 * activity exists.
	 */
	public static Object GetAdSupport()
	{
		if(instance == null)
			return null;
		return adSupport;
	}

	public static Object GetBootManager()
	{
		if(instance == null)
			return null;
		return instance.bootManager;
	}

	public static String GetApplicationName()
	{
		ApplicationInfo applicationInfo = instance.getApplicationInfo();
		int stringId = applicationInfo.labelRes;
		// A nonzero labelRes means the label is a string resource that is resolved for the current
		// locale; otherwise the literal nonLocalizedLabel is used.
		return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : instance.getString(stringId);
	}

	public static String GetVersionNumber()
	{
		// The placeholder text is returned when the package lookup throws.
		String sVersionName = "VersionNumberNotFound";
		try {
			PackageInfo pInfo = FTTMainActivity.instance.getPackageManager().getPackageInfo(FTTMainActivity.instance.getPackageName(), 0);
			sVersionName = pInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e) {
			e.toString();
		}

		return sVersionName;
	}

	public static int GetVersionCode()
	{
		// Returns -1 when the package lookup throws.
		int iVersionCode = -1;
		try {
			PackageInfo pInfo = FTTMainActivity.instance.getPackageManager().getPackageInfo(FTTMainActivity.instance.getPackageName(), 0);
			iVersionCode = pInfo.versionCode;
		}
		catch (PackageManager.NameNotFoundException e) {
			e.toString();
		}

		return iVersionCode;
	}

	public static String GetPackageName()
	{
		return instance.getPackageName();
	}

	// initialize
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		instance = this;
		
		if(isDisabled)
		{
			super.onCreate(savedInstanceState);
			return;
		}
		
		// Native environment setup runs before super.onCreate and before setupCallbacks,
		// FTTJNI.onCreate and every other FTTJNI call in this method.
		FTTJNI.getJNIEnv(getApplicationContext());
		FTTDeviceManager.GetCPUCores();
		super.onCreate(savedInstanceState);

		httpDownloadManager = new FTTHttpDownloadManager();
		bootManager = new FTTBootManager();
		FTTJNI.setupCallbacks();

		FTTDeviceManager.initDeviceInfo(this);
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
		{
			AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
			if(audioManager != null)
			{
				// On API 29 and later this lets other apps capture the game's audio output.
				audioManager.setAllowedCapturePolicy(AudioAttributes.ALLOW_CAPTURE_BY_ALL);
			}
		}
		
		FTTJNI.setIsAmazon();

		FTTJNI.onCreate();
		FTTIAP.instance = new FTTIAP();
		FTTIAP.connect(this);

		Window window = getWindow();
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
		{
			//handles devices with extra space on the notch areas.
			WindowManager.LayoutParams windowLayoutParams = window.getAttributes();

			// From API 30 the window lays out into cutouts on every edge; on API 28 and 29 it lays
			// out only into short-edge cutouts.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
				windowLayoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
			else
				windowLayoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

			window.setAttributes(windowLayoutParams);
		}
		
		// updateScreenSize applies the fullscreen flags here, and the assignment below then
		// overwrites the screenSize it stored.
		updateScreenSize();

		Rect visibleFrame = new Rect();
		window.getDecorView().getWindowVisibleDisplayFrame(visibleFrame);

		// Uses the bottom edge rather than the height, so a top inset does not shrink the value;
		// e.g. a frame from (0,80) to (1080,2400) gives max(1080, 2400) = 2400.
		screenSize = Math.max(visibleFrame.right - visibleFrame.left, visibleFrame.bottom);

		DisplayMetrics metrics = getResources().getDisplayMetrics();

		// Gives the physical diagonal in inches; e.g. 1080x2400 px at 400 dpi on both axes is 2.7
		// by 6.0 inches, so sqrt(7.29 + 36) is about 6.58.
		double x = (double) metrics.widthPixels / metrics.xdpi;
		double y = (double) metrics.heightPixels / metrics.ydpi;
		double diag = Math.sqrt(y*y + x*x);

		FTTJNI.SetScreenSize((float) diag);

		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);

		FTTGraphicsOptions.context = getApplicationContext();
		int renderingQuality = 0;
		int filterQuality = 0;
		int lodQuality = 0;

		try
		{
			FileInputStream fis = FTTGraphicsOptions.context.openFileInput("GraphicsOptions.bin");
			if(fis != null)
			{
				DataInputStream dis = new DataInputStream(fis);
				try
				{
					// The file must start with an int 0, followed by three ints that are clamped
					// to 0-3, 0-5 and 0-4; e.g. a stored filter value of 7 becomes 5 and -2
					// becomes 0. If the file is missing or a read fails, values already read are
					// kept and the rest stay 0.
					if(dis.readInt() == 0)
					{
						renderingQuality = Math.max(0, Math.min(dis.readInt(), 3));
						filterQuality = Math.max(0, Math.min(dis.readInt(), 5));
						lodQuality = Math.max(0, Math.min(dis.readInt(), 4));
					}
				}
				finally
				{
					dis.close();
				}
			}
		}
		catch(Exception e)
		{
			e.toString();
			e.printStackTrace();
		}

		// All three options are applied even when the file could not be read, in which case they
		// fall back to 0.
		FTTGraphicsOptions.SetGraphicsOption(0, 0, renderingQuality);
		FTTGraphicsOptions.SetGraphicsOption(1, 0, filterQuality);
		FTTGraphicsOptions.SetGraphicsOption(2, 0, lodQuality);

		int iBootAttempts = 0;
		StringBuffer buf=new StringBuffer("");
		try
		{
			// BootAttempts holds a decimal count as text, and the value used is that count plus
			// one, e.g. "2" gives 3. A missing file leaves 0, and unparseable text gives 1.
			FileInputStream fin = instance.getApplicationContext().openFileInput("BootAttempts");
			if(fin != null)
			{
				int ch;
				while( (ch = fin.read()) != -1)
					buf.append((char)ch);

				fin.close();
				iBootAttempts = Integer.parseInt(new String(buf)) + 1; // stored boot attempt count plus this attempt.
			}
		}
		catch(FileNotFoundException e)
		{
			e.toString();
			e.printStackTrace();
		}
		catch(IOException e1)
		{
			e1.toString();
			e1.printStackTrace();
		}
		catch(NumberFormatException e)
		{
			e.toString();
			e.printStackTrace();
			iBootAttempts = 1;
		}

		FTTBootManager.SetBootNumber(iBootAttempts);

		// True from the third counted attempt onward, one attempt before the count alone can
		// trigger safeMode.
		FTTBootManager.repeatedBootAttempts = iBootAttempts >= 3;

		// check to see if it was a shortcut-invoked safe mode launch.
		// If shortcuts are available the launch action decides, otherwise the boot attempt count does.
		boolean shortcutSafeMode = false;
		boolean shortcutsAvailable = false;
		try
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			{
				ShortcutManager shortcutManager = (ShortcutManager) instance.getApplicationContext().getSystemService(Context.SHORTCUT_SERVICE);
				if (shortcutManager.getMaxShortcutCountPerActivity() > 0) {
					// A null action throws here before shortcutsAvailable is set, so the catch
					// leaves the boot-count rule in force.
					shortcutSafeMode = instance.getIntent().getAction().endsWith(".SAFEMODE");
					shortcutsAvailable = true;
				}
			}
		}
		catch( Exception e ) {
			e.printStackTrace();
			e.getMessage();
		}

		// Without shortcuts, a stored count of "3" gives iBootAttempts 4 and turns on safeMode.
		if(shortcutsAvailable ? shortcutSafeMode : iBootAttempts >= 4)
			safeMode = true;

		FTTSensorManager.listener = new RotationVectorListener();
		FTTSensorManager.sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// The game rotation vector is preferred, with the plain rotation vector as fallback;
		// rotationSensor stays null if the device has neither. Listening starts paused, and
		// onResume unpauses it.
		FTTSensorManager.rotationSensor = FTTSensorManager.sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
		if(FTTSensorManager.rotationSensor == null)
			FTTSensorManager.rotationSensor = FTTSensorManager.sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
		FTTSensorManager.paused = true;
		FTTSensorManager.listening = false;
		FTTSensorManager.hasReading = false;
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(googlePlusManager != null)
		{
			// Request code 0 carries the sign-in result; loggingInFlag is cleared whether
			// getResult succeeds or throws ApiException.
			if(requestCode == 0)
			{
				// The SignedInAccount stuff is in the GoogleSignIn class
				Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

				try
				{
					task.getResult(ApiException.class);
					FTTJNI.areConnectedToGoogle(true);
				}
				catch(ApiException e)
				{
					FTTJNI.areConnectedToGoogle(false);
				}

				googlePlusManager.loggingInFlag = false;
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
	}

	@Override
	public final void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		
		if(isDisabled)
			return;

		// Regaining focus reapplies the immersive flags and can raise screenSize.
		if(hasFocus)
		{
			FTTJNI.appBecomeActive();
			updateScreenSize();
		}
		else
			FTTJNI.appResignActive();
	}

	public static void SetViewport(int width, int height)
	{
		viewportWidth = width;
		viewportHeight = height;
	}

	/**
	 * Applies the immersive fullscreen flags, which hide the navigation and status bars, on every
	 * call; screenSize can only grow here.
	 */
	public final void updateScreenSize()
	{
		Window window = getWindow();
		View decorView = window.getDecorView();
		
		{
			if(decorView != null)
			{
				decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
										| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
										| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
											| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
											| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
											| View.SYSTEM_UI_FLAG_FULLSCREEN);
				
				// Keep the largest visible window dimension seen so far.
				Rect visibleFrame = new Rect();
				window.getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
				int nCurrentScreenSize = Math.max(visibleFrame.right - visibleFrame.left, visibleFrame.bottom);

				if(nCurrentScreenSize > screenSize)
					screenSize = nCurrentScreenSize;
			}
		}
	}

	@Override
	public void onStart()
	{
		if(isDisabled)
		{
			super.onStart();
			return;
		}

		// Native environment setup runs again before super.onStart and before the asset manager,
		// save path and FTTJNI.onStart calls.
		FTTJNI.getJNIEnv(getApplicationContext());
		super.onStart();
		AnalyticsRecorder store = analyticsManager.installSourceStore;

		FTTJNI.getAssetManager(getAssets());
		FTTJNI.setSaveFilesDir(FTTFileManager.getSaveFolder(getApplication()).getAbsolutePath());
		FTTJNI.onStart();

		try {
			// The advertising ID lookup blocks, so it runs on the thread-pool executor instead of
			// the main thread.
			new AdvertisingIdTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		}
		catch(Exception e)
		{
			e.toString();
		}
	}
	
	@Override
	public final void onStop()
	{
		super.onStop();
		
		if(isDisabled)
			return;

		AnalyticsRecorder store = analyticsManager.installSourceStore;
		// In safeMode, onPause skips FTTJNI.appPaused, so it is called here instead; otherwise
		// repeat and timed notifications are scheduled.
		if(safeMode)
			FTTJNI.appPaused();
		else
		{
			FTTJNI.AddRepeatAndTimeNotifications();
			if(pushNotifications != null)
				pushNotifications.SendAllTimedNotifications();
		}
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The menu key is consumed, so the default menu handling never runs.
		if(keyCode == KeyEvent.KEYCODE_MENU)
			return true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Passes the new intent's data URI, which may be null, to the Adjust SDK.
		Adjust.appWillOpenUrl(intent.getData());
	}

	@Override
	public final void onResume()
	{
		super.onResume();
		
		if(isDisabled)
			return;
		
		resumed = true;
		AnalyticsRecorder store = analyticsManager.installSourceStore;
		
		// The cached count is reset before the connectivity type is queried.
		FTTDeviceManager.cachedCount = 0;
		FTTJNI.setReachability(FTTDeviceManager.GetInternetConnectivityType() > 0);

		// A new callback is registered on each resume and unregistered and nulled in onPause, so
		// only one stays registered at a time.
		FTTDeviceManager.cachedTier = new NetworkReachabilityCallback();
		{
			ConnectivityManager conMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			android.net.NetworkRequest.Builder networkRequestBuilder = new NetworkRequest.Builder();
			// Removing TRUSTED and NOT_VPN widens the request to untrusted and VPN networks, while
			// INTERNET is still required.
			networkRequestBuilder.removeCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED);
			networkRequestBuilder.removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN);
			networkRequestBuilder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
			NetworkRequest request = networkRequestBuilder.build();

			conMgr.registerNetworkCallback(request, FTTDeviceManager.cachedTier);
		}

		// In safeMode the network callback is still registered, but the render thread is not woken
		// and sensors stay paused.
		if(safeMode)
			return;
		else
		{
			FTTMainActivity.instance = this;

			if (pushNotifications != null)
			{
				pushNotifications.clearScheduledAlarms(this, 0);
			}

			FTTSensorManager.paused = false;
			FTTSensorManager.updateListener();

			FTTJNI.appResumed();

			// Wake the render thread and wait until it has resumed and rendered, or exited.
			if(primaryThread != null)
			{
				GLRenderSurface.RenderThread renderThread = primaryThread.renderThread;
				GLRenderSurface.ThreadManager threadManager = GLRenderSurface.threadManager;
				synchronized(threadManager)
				{
					// renderComplete is cleared first, so the wait ends only once the thread has
					// rendered after this request, stopped being paused, or exited.
					renderThread.requestPaused = false;
					renderThread.requestRender = true;
					renderThread.renderComplete = false;
					threadManager.notifyAll();
					while(!renderThread.exited && renderThread.paused && !renderThread.renderComplete)
					{
						try
						{
							GLRenderSurface.threadManager.wait();
						}
						catch(InterruptedException e)
						{
							e.toString();
							Thread.currentThread().interrupt();
						}
					}
				}
			}
			else if(secondaryThread != null)
			{
				GameSurfaceView.RenderThread renderThread = secondaryThread.renderThread;
				GameSurfaceView.RenderLock threadManager = GameSurfaceView.lock;
				synchronized(threadManager)
				{
					// Only the pause state is handed off here; the wait ends once the thread is no
					// longer paused or has finished.
					renderThread.pauseRequested = false;
					threadManager.notifyAll();
					while(!renderThread.finished && renderThread.paused)
					{
						try
						{
							GameSurfaceView.lock.wait();
						}
						catch(InterruptedException e)
						{
							e.toString();
							Thread.currentThread().interrupt();
						}
					}
				}
			}
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public final void onPause()
	{
		super.onPause();
		
		if(isDisabled)
			return;
		
		resumed = false;
		
		AnalyticsRecorder store = analyticsManager.installSourceStore;
		// Due analytics events are submitted only when an install-source store exists.
		if (store != null)
		{
			analyticsManager.submitAWSEventsIfDue();
		}

		// Unregistering and nulling the callback lets the next onResume register a fresh one.
		if(FTTDeviceManager.cachedTier != null)
		{
			ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			cm.unregisterNetworkCallback(FTTDeviceManager.cachedTier);
			FTTDeviceManager.cachedTier = null;
		}

		if(!safeMode)
		{
			// Ask the render thread to pause and wait until it has paused or exited.
			if(primaryThread != null)
			{
				GLRenderSurface.RenderThread renderThread = primaryThread.renderThread;
				GLRenderSurface.ThreadManager threadManager = GLRenderSurface.threadManager;
				synchronized(threadManager)
				{
					// Each wait rechecks the exited flag, so a render thread that exits instead of
					// pausing still releases this loop.
					renderThread.requestPaused = true;
					threadManager.notifyAll();
					while(!renderThread.exited && !renderThread.paused)
					{
						try
						{
							GLRenderSurface.threadManager.wait();
						}
						catch(InterruptedException e)
						{
							e.toString();
							Thread.currentThread().interrupt();
						}
					}
				}
			}
			else if(secondaryThread != null)
			{
				GameSurfaceView.RenderThread renderThread = secondaryThread.renderThread;
				GameSurfaceView.RenderLock threadManager = GameSurfaceView.lock;
				synchronized(threadManager)
				{
					renderThread.pauseRequested = true;
					threadManager.notifyAll();
					while(!renderThread.finished && !renderThread.paused)
					{
						try
						{
							GameSurfaceView.lock.wait();
						}
						catch(InterruptedException e)
						{
							e.toString();
							Thread.currentThread().interrupt();
						}
					}
				}
			}

			// The native pause runs only after the render thread has paused or exited.
			FTTJNI.appPaused();

			FTTSensorManager.paused = true;
			FTTSensorManager.updateListener();
		}
	}

	@Override
	public final void onDestroy()
	{
		if(isDisabled)
		{
			super.onDestroy();
			return;
		}

		FTTJNI.appDestroyed();
		appRunning = false;
		super.onDestroy();
		// The process is killed after super.onDestroy, so no static field here survives into the
		// next launch.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	@Override
	public final void onBackPressed()
	{
		if(isDisabled)
			return;

		// super.onBackPressed is never called, so native code alone decides what the back button
		// does.
		FTTJNI.backButtonPressed();
	}
	
	public static void TerminateApp()
	{
		try {
			// Removes the task and then exits the runtime; any exception is swallowed and the app
			// keeps running.
			instance.finishAndRemoveTask();
			Runtime.getRuntime().exit(0);
		} catch(Exception ex) {
			ex.toString();
		}
	}
	
	@Override
	public final void onRestart()
	{
		super.onRestart();

		if (analyticsManager != null && analyticsManager.installSourceStore != null)
		{
			// The resume time is recorded only when the analytics manager and its store both
			// exist.
			FTTJNI.SetAppResumedTime();
		}
	}
	
	@Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

	/**
	 * Fetches the advertising ID on a worker thread and caches it on the main thread in
	 * onPostExecute. The result is the ID, the fixed error text when no info comes back or
	 * limit-ad-tracking is on, or null when Play services are unavailable or the one retry after
	 * an IOException also throws.
	 */
	public final class AdvertisingIdTask extends AsyncTask
    {
	    @Override
	    public final Object doInBackground(Object[] args)
	    {
	    	final String ERROR_STRING = "did not find GAID... sorry";
	    	AdvertisingIdClient.Info info = null;
	    	try
    		{
				info = AdvertisingIdClient.getAdvertisingIdInfo(FTTMainActivity.instance);

				if(info == null)
					return ERROR_STRING;
				if( info.isLimitAdTrackingEnabled() )
					return ERROR_STRING;
    		}
	    	catch(IOException e)
			{
				e.toString();
				e.printStackTrace();

				try
				{
					info = AdvertisingIdClient.getAdvertisingIdInfo(FTTMainActivity.instance);

					if(info == null)
						return ERROR_STRING;
					if(info.isLimitAdTrackingEnabled())
					return ERROR_STRING;
				}
				catch(Exception e2)
				{
					e.toString();
				}
    		}
			catch(GooglePlayServicesNotAvailableException e)
    		{
				e.toString();
				e.printStackTrace();
    		}
			catch(GooglePlayServicesRepairableException e)
    		{
				e.toString();
				e.printStackTrace();
    		}

	    	return info != null ? info.getId() : null;
	    }

	    @Override
	    public final void onPostExecute(Object result)
	    {
			// The result is always a String or null, so this cast cannot fail.
			FTTDeviceManager.setCachedGaid((String) result);
	    }
    }

}
