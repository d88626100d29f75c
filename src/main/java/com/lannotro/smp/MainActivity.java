/*
 * Game-specific subclass of FTTMainActivity: after the base onCreate it puts the app's own manager
 * subclasses into the base fields, hands the activity to static helpers, and then picks a Vulkan
 * or GL game view. All of this is skipped when the activity is marked disabled, and in safe mode a
 * separate screen opens on top.
 */
package com.lannotro.smp;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lannotro.ftt.FTTAppLovinManager;
import com.lannotro.ftt.FTTClipboardMngr;
import com.lannotro.ftt.FTTContextFactory;
import com.lannotro.ftt.FTTJNI;
import com.lannotro.ftt.FTTMainActivity;
import com.lannotro.ftt.FTTShareManager;
import com.lannotro.ftt.FeatureFlags;
import com.lannotro.ftt.GLRenderSurface;

/**
 * The game's activity: loads the engine, creates the app's managers and the game surface.
 */
public class MainActivity extends FTTMainActivity {
	static {
		// The native library loads when the class is initialised, before onCreate, so the FTTJNI
		// calls below can resolve.
		System.loadLibrary("ftt");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the activity is flagged disabled, none of the managers or views below are created.
		if (isDisabled)
			return;

		analyticsManager = new AnalyticsManager(this);
		analyticsManager.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
		pushNotifications = new PushNotifications();
		pushNotifications.init(this);
		googlePlusManager = new GooglePlusManager();
		googlePlusManager.Init(this);
		nativeDialog = new NativeDialog();
		shareManager = new FTTShareManager();
		shareManager.authority = "com.lannotro.smp.fileprovider";
		facebookManager = new FacebookManager();
		facebookManager.mActivity = this;
		adSupport = new AdSupport();
		((AdSupport) adSupport).OnCreate(this);

		FTTClipboardMngr.clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		FTTAppLovinManager.activity = this;
		FileLogging.SetContext(this);
		LicenseCheck.activity = this;

		// Only one view is created: VkSurfaceView when the engine asks for Vulkan early, otherwise
		// the GL surface with its own render thread.
		if (FTTJNI.initializeVulkanEarly()) {
			secondaryThread = new VkSurfaceView(this);
			setContentView(secondaryThread);
		} else {
			// FeatureFlags is passed as the EGL config chooser and FTTContextFactory as the
			// context factory, following GLRenderSurface's constructor order.
			primaryThread = new GLRenderSurface(this, new FeatureFlags(), new FTTContextFactory(), new GLRender());
			setContentView(primaryThread);
		}

		// safeMode is checked after the content view is set, so the game view already exists
		// beneath SafeModeScreen.
		if (safeMode) {
			FTTJNI.SafeModeSetInSafeMode();
			startActivity(new Intent(this, SafeModeScreen.class));
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// This class only creates adSupport past the disabled check in onCreate, so onStart skips
		// it under the same condition.
		if (!isDisabled)
			((AdSupport) adSupport).OnStart();
	}
}
