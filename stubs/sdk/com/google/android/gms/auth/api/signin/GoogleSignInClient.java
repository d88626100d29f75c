// Stand-in for Google Sign-In's GoogleSignInClient: the sign-in screen's intent, and sign-out.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN).setPackage(context.getPackageName());
    }

    /**
     * Done at once, unlike the library's asynchronous sign-out.
     */
    public Task<Void> signOut() {
        GoogleSignIn.setLastAccount(null);
        return Tasks.forResult(null);
    }
}
