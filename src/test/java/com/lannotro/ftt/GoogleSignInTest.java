/*
 * Checks the Google sign-in flow of FTTGooglePlusManager. Login starts one sign-in activity for
 * result, and the result tells the engine through areConnectedToGoogle whether an account came
 * back. After a successful result, the account's name, id and token can be read. setUp signs the
 * client out first, because the signed-in state outlives a test.
 */
package com.lannotro.ftt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.lannotro.smp.MainActivity;
import host.EngineStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GoogleSignInTest {
	MainActivity game;
	FTTGooglePlusManager g;

	@Before
	public void start() {
		EngineStandIn.reset();
		FTTMainActivity.safeMode = false;
		GoogleSignIn.getClient(null, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
		game = Robolectric.buildActivity(MainActivity.class).setup().get();
		g = (FTTGooglePlusManager) FTTMainActivity.GetGooglePlusManager();
	}

	/**
	 * Login is called twice but must start only one activity, with request code 0, because the
	 * first attempt is still in progress.
	 */
	Intent login() {
		g.Login();
		g.Login();
		assertTrue(g.LoggingIn());
		ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(0, started.requestCode);
		assertNull(shadowOf(game).getNextStartedActivityForResult());
		return started.intent;
	}

	@Test
	public void signInWithAnAccountReachesTheEngineAndLogoutSignsOut() {
		// mbFirstBoot is true on a fresh sign-in state. A later activity sees it as false, so the
		// value is kept beyond the first activity.
		assertTrue(g.mbFirstBoot);
		shadowOf(game).receiveResult(login(), Activity.RESULT_OK, GoogleSignIn.resultIntentWithAccount("g1", "Ann", "tok"));
		assertEquals(true, EngineStandIn.last("areConnectedToGoogle")[0]);
		assertFalse(g.LoggingIn());
		assertTrue(g.LoggedIn());
		assertEquals("Ann", g.GetGamerID());
		assertEquals("g1", g.GetOurID());
		assertEquals("tok", g.GetTokenID());
		// Logout completes on the main looper, so the looper is idled before checking.
		g.Logout();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(g.LoggedIn());
		assertFalse(((FTTGooglePlusManager) Robolectric.buildActivity(MainActivity.class).setup().get().googlePlusManager).mbFirstBoot);
	}

	@Test
	public void signInWithoutAnAccountTellsTheEngineNotConnected() {
		shadowOf(game).receiveResult(login(), Activity.RESULT_CANCELED, null);
		assertEquals(false, EngineStandIn.last("areConnectedToGoogle")[0]);
		assertFalse(g.LoggingIn());
		assertFalse(g.LoggedIn());
		assertNull(g.GetGamerID());
		assertNull(g.GetOurID());
		// Login works again after a cancelled attempt, which shows the in-progress flag was
		// cleared.
		login();
	}
}
