// Stand-in for Google Sign-In's GoogleSignIn. Nobody is signed in: the sign-in screen's result
// carries an account only when a test puts one in, through resultIntentWithAccount(...) as the
// result data (e.g. shadowOf(activity).receiveResult(signInIntent, Activity.RESULT_OK, data)).
// Without it the sign-in fails with status 12501 (cancelled).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private static final String EXTRA_ID = "googleSignInAccount.id";
    private static final String EXTRA_NAME = "googleSignInAccount.displayName";
    private static final String EXTRA_TOKEN = "googleSignInAccount.idToken";
    private static GoogleSignInAccount lastAccount;

    private GoogleSignIn() {
    }

    public static Intent resultIntentWithAccount(String id, String displayName, String idToken) {
        return new Intent().putExtra(EXTRA_ID, id).putExtra(EXTRA_NAME, displayName).putExtra(EXTRA_TOKEN, idToken);
    }

    static synchronized void setLastAccount(GoogleSignInAccount account) {
        lastAccount = account;
    }

    /**
     * Kept in memory only, unlike Google Sign-In, which remembers the account across app restarts.
     */
    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    /**
     * The options are ignored here.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            return Tasks.forException(new ApiException(12501));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra(EXTRA_ID),
                data.getStringExtra(EXTRA_NAME), data.getStringExtra(EXTRA_TOKEN));
        setLastAccount(account);
        return Tasks.forResult(account);
    }
}
