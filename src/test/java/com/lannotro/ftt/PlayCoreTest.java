/*
 * Tests asset pack delivery and the in-app review call. FTTAssetDelivery keeps pack status in the
 * statics packStates, confirmationState and assetPackManager, which are imported directly.
 * Initialise registers with an AssetPackManager and RequestAssetPack fetches through it. Updates
 * posted to the main looper fill packStates, which the Get functions read. Each test starts with a
 * new factory instance, cleared states, and a folder "lvl" holding two one-byte files under a
 * temporary root.
 */
package com.lannotro.ftt;

import static com.lannotro.ftt.FTTAssetDelivery.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.review.ReviewService;
import com.lannotro.smp.MainActivity;
import host.EngineStandIn;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayCoreTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	MainActivity game;

	@Before
	public void start() throws Exception {
		EngineStandIn.reset();
		FTTMainActivity.safeMode = false;
		game = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The factory keeps its manager in a static field, so clearing that field by reflection
		// gives each test a new manager.
		Field f = AssetPackManagerFactory.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		packStates.clear();
		confirmationState = 0;
		AssetPackManager.waitForWifi = false;
		AssetPackManager.confirmationResult = Activity.RESULT_CANCELED;
		File pack = tmp.newFolder("lvl");
		Files.write(new File(pack, "a").toPath(), new byte[1]);
		Files.write(new File(pack, "b").toPath(), new byte[1]);
		// Points the pack source at the temporary root, so the "lvl" folder created above is found
		// there.
		System.setProperty("assetpacks.dir", tmp.getRoot().getPath());
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void reviewFlowShowsOnlyWithTheStoreService() {
		ReviewService.flowsShown = 0;
		// With no service answering ReviewService.ACTION in the store package, no review flow is
		// shown.
		FTTGoogleReviewer.DisplayReview();
		idle();
		assertEquals(0, ReviewService.flowsShown);
		ComponentName c = new ComponentName("com.android.vending", ReviewService.class.getName());
		shadowOf(game.getPackageManager()).addServiceIfNotPresent(c);
		shadowOf(game.getPackageManager()).addIntentFilterForService(c, new IntentFilter(ReviewService.ACTION));
		// Registering and binding the service there makes the next call show exactly one flow.
		shadowOf(game.getApplication()).setComponentNameAndServiceForBindServiceForIntent(new Intent(ReviewService.ACTION).setPackage("com.android.vending"), c, Robolectric.setupService(ReviewService.class).onBind(null));
		FTTGoogleReviewer.DisplayReview();
		idle();
		assertEquals(1, ReviewService.flowsShown);
	}

	@Test
	public void packsDownloadAreFoundAtTheNextStartAndUninstall() {
		Initialise();
		List<String> seen = new ArrayList<>();
		// Each update records the manager's status beside what FTTAssetDelivery reports, so the
		// two can be compared step by step.
		assetPackManager.registerListener(s -> seen.add(s.status() + ":" + GetAssetPackStatus("lvl") + ":" + GetAssetPackProgressPercent("lvl")));
		RequestAssetPack("lvl");
		RequestAssetPack("none");
		idle();
		// Updates arrive only through the main looper, and progress moves through 0, 50 and 100
		// before the final status.
		assertEquals(Arrays.asList("1:3:0", "2:3:50", "2:3:100", "4:6:100"), seen);
		// The installed path is the app's files directory, then assetpacks, then the pack name.
		String path = game.getFilesDir() + "/assetpacks/lvl";
		assertEquals(path, GetAssetPackPath("lvl"));
		assertEquals(7, GetAssetPackErrorType("lvl"));
		assertEquals(5, GetAssetPackStatus("none"));
		assertEquals(-2, GetAssetPackErrorCode("none"));
		assertEquals(5, GetAssetPackErrorType("none"));
		AssetPackManager m = assetPackManager;
		// After Shutdown, the old manager's fetch no longer changes packStates, which still reads
		// 1 after idling.
		Shutdown();
		packStates.clear();
		m.fetch(Arrays.asList("lvl"));
		idle();
		assertEquals(1, GetAssetPackStatus("lvl"));
		// A new Initialise finds the pack already on disk and restores its status and path.
		Initialise();
		assertEquals(6, GetAssetPackStatus("lvl"));
		assertEquals(path, GetAssetPackPath("lvl"));
		// Uninstalling deletes the folder and resets the pack's status, path and progress.
		UninstallAssetPack("lvl");
		assertFalse(new File(path).exists());
		assertEquals(1, GetAssetPackStatus("lvl"));
		assertNull(GetAssetPackPath("lvl"));
		assertEquals(0, GetAssetPackProgressPercent("lvl"));
	}

	@Test
	public void uninstallCancelsAPendingDownload() {
		Initialise();
		idle();
		RequestAssetPack("lvl");
		// Running one task delivers only the first update, so the download is still pending when
		// the pack is uninstalled, and the remaining updates must not install it.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals(3, GetAssetPackStatus("lvl"));
		UninstallAssetPack("lvl");
		idle();
		assertEquals(1, GetAssetPackStatus("lvl"));
		assertFalse(new File(game.getFilesDir(), "assetpacks/lvl").exists());
	}

	@Test
	public void wifiWaitAsksOnceForCellularConfirmation() {
		// With waitForWifi set, the manager asks for cellular confirmation, and a cancelled
		// confirmation ends the request in an error.
		AssetPackManager.waitForWifi = true;
		Initialise();
		RequestAssetPack("lvl");
		idle();
		assertEquals(3, confirmationState);
		assertEquals(5, GetAssetPackStatus("lvl"));
		assertEquals(2, GetAssetPackErrorType("lvl"));
		AssetPackManager.confirmationResult = Activity.RESULT_OK;
		// confirmationState stays 3 even though an OK result is now ready, so the confirmation is
		// not asked again until the state is reset.
		RequestAssetPack("lvl");
		idle();
		assertEquals(3, confirmationState);
		confirmationState = 0;
		// After the reset, the OK result is used and the pack installs.
		RequestAssetPack("lvl");
		idle();
		assertEquals(2, confirmationState);
		assertEquals(6, GetAssetPackStatus("lvl"));
	}
}
