/*
 * Covers small services the running activity offers the engine: the terms dialog, toasts, the
 * clipboard, sharing files through the app's FileProvider, opening save files, and named settings
 * storage. Calls go through e from TextFieldTest, and results are read back from Robolectric
 * shadows or from EngineStandIn's record of NativeDialogButton. The settings name is reset to
 * "MySettings" around each test, because FTTKCStorage keeps it in a static that SetSettingName
 * changes.
 */
package com.lannotro.ftt;

import static com.lannotro.ftt.TextFieldTest.e;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.lannotro.smp.MainActivity;
import com.lannotro.smp.NativeDialog;
import com.lannotro.smp.R;
import host.EngineStandIn;
import host.StartRunner;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerHelpersTest {
	ActivityController<MainActivity> c;
	MainActivity a;

	@Before public void up() {
		EngineStandIn.reset();
		FTTKCStorage.settingsName = "MySettings";
		c = StartRunner.launch(1080, 1920);
		a = c.get();
	}

	@After public void down() { c.pause().stop().destroy(); FTTKCStorage.settingsName = "MySettings"; }

	/**
	 * Clicks a dialog view and returns the button index the engine was last given.
	 */
	int button(AlertDialog d, int id) {
		d.findViewById(id).performClick();
		return (Integer) EngineStandIn.last("NativeDialogButton")[0];
	}

	@Test public void termsDialogShowsAndReportsButtons() throws Exception {
		NativeDialog n = (NativeDialog) e(() -> FTTMainActivity.GetNativeDialog());
		e(() -> n.ShowNativeDialog("Terms", "Read", "Later", "Accept", "line1\nline2"));
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("Terms", shadowOf(d).getTitle());
		assertEquals("line1\nline2", ((TextView) d.findViewById(R.id.textViewWithScroll)).getText().toString());
		assertEquals("Later", ((TextView) d.findViewById(R.id.TOSbutton2)).getText().toString());
		// The first two buttons both report 0 and leave the dialog open. The third reports 2 and
		// dismisses it, giving three reports in all.
		assertEquals(0, button(d, R.id.TOSbutton1));
		assertEquals(0, button(d, R.id.TOSbutton2));
		assertTrue(d.isShowing());
		assertEquals("Accept", ((TextView) d.findViewById(R.id.TOSbutton3)).getText().toString());
		assertEquals(2, button(d, R.id.TOSbutton3));
		assertFalse(d.isShowing());
		assertEquals(3, EngineStandIn.count("NativeDialogButton"));
	}

	@Test public void toastOnlyWithFocusAndNotFinishing() throws Exception {
		// A toast shows only while the window has focus and the activity is not finishing, so of
		// the three attempts only the first appears.
		e(() -> a.runOnUiThread(new ToastRunnable("hi")));
		assertEquals("hi", ShadowToast.getTextOfLatestToast());
		c.windowFocusChanged(false);
		e(() -> a.runOnUiThread(new ToastRunnable("lost")));
		c.windowFocusChanged(true);
		a.finish();
		e(() -> a.runOnUiThread(new ToastRunnable("gone")));
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test public void clipboard() throws Exception {
		FTTClipboardMngr.setText("copied");
		assertTrue(FTTClipboardMngr.haveText());
		assertEquals("copied", FTTClipboardMngr.getText());
		// getPngData returns a string that contains the clip's MIME type.
		assertTrue(FTTClipboardMngr.getPngData().contains("text/plain"));
		ClipboardManager m = FTTClipboardMngr.clipboard;
		// An HTML clip is not read as text. After the clip is cleared, all three calls report
		// nothing.
		m.setPrimaryClip(ClipData.newHtmlText("h", "x", "<b>x</b>"));
		assertNull(FTTClipboardMngr.getText());
		m.clearPrimaryClip();
		assertFalse(FTTClipboardMngr.haveText());
		assertNull(FTTClipboardMngr.getText());
		assertNull(FTTClipboardMngr.getPngData());
	}

	/**
	 * Sharing starts a chooser, and the intent being shared is carried in its EXTRA_INTENT.
	 */
	Intent shared() {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, i.getAction());
		return i.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test public void sharingAndOpeningSaveFiles() throws Exception {
		File f = new File(FTTFileManager.getSaveFolder(a.getApplication()), "shot.png");
		Files.write(f.toPath(), new byte[] {7, 8, 9});
		// A file in the save folder maps to a URI under the provider authority, with a save path
		// segment.
		Uri u = Uri.parse("content://com.lannotro.smp.fileprovider/save/shot.png");
		FTTShareManager s = (FTTShareManager) e(() -> FTTMainActivity.GetShareManager());
		assertTrue(e(() -> s.ShareFile(f.getPath())));
		Intent i = shared();
		assertEquals(u, i.getParcelableExtra(Intent.EXTRA_STREAM));
		// The share grants read access to the URI, so the receiving app can open it.
		assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, i.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
		assertTrue(e(() -> s.ShareImage(f.getPath())));
		assertEquals("image/*", shared().getType());
		assertTrue(e(() -> s.ShareImageWithText(f.getPath(), "look")));
		i = shared();
		assertEquals("look", i.getStringExtra(Intent.EXTRA_TEXT));
		// Reading the shared URI through the content resolver returns the file's own bytes.
		try (InputStream in = a.getContentResolver().openInputStream(i.getParcelableExtra(Intent.EXTRA_STREAM))) {
			assertArrayEquals(Files.readAllBytes(f.toPath()), in.readAllBytes());
		}
		assertTrue(e(() -> s.ShareText("score")));
		i = shared();
		assertEquals("text/plain", i.getType());
		assertEquals("score", i.getStringExtra(Intent.EXTRA_TEXT));
		// OpenDocsFile views the same URI, with the read grant as its only flag.
		e(() -> FTTMainActivity.OpenDocsFile("shot.png", s.authority));
		i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(u, i.getData());
		assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, i.getFlags());
	}

	@Test public void sharingRefusesMissingAndOutsideFiles() throws Exception {
		FTTShareManager s = a.shareManager;
		File out = new File(a.getCacheDir(), "x.png");
		out.createNewFile();
		// A missing file and a file outside the save folder are both refused, and no activity is
		// started.
		assertFalse(s.ShareFile(new File(a.getFilesDir(), "none").getPath()));
		assertFalse(s.ShareImage(out.getPath()));
		assertNull(shadowOf(a).getNextStartedActivity());
		// A relative path that climbs out of the save folder is rejected when the URI is built,
		// and the provider will not open such a path either.
		try {
			FTTMainActivity.OpenDocsFile("../cache/x.png", s.authority);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			a.getContentResolver().openInputStream(Uri.parse("content://" + s.authority + "/save/../cache/x.png"));
			fail();
		} catch (FileNotFoundException expected) {
		}
	}

	@Test public void settingsStorage() {
		// Settings are stored in SharedPreferences named by the current settings name, and an
		// absent key reads as an empty string.
		FTTKCStorage.SaveSetting("lang", "fr");
		assertEquals("fr", FTTKCStorage.LoadSetting("lang"));
		assertEquals("fr", a.getSharedPreferences("MySettings", 0).getString("lang", null));
		assertEquals("", FTTKCStorage.LoadSetting("none"));
		// Switching the name switches the preferences file, so "lang" is no longer found and a new
		// save goes to "Other".
		FTTKCStorage.SetSettingName("Other");
		assertEquals("", FTTKCStorage.LoadSetting("lang"));
		FTTKCStorage.SaveSetting("lang", "de");
		assertEquals("de", a.getSharedPreferences("Other", 0).getString("lang", null));
	}
}
