/*
 * Wraps Google Sign-In. Init builds a sign-in client, Login starts its sign-in activity, and the
 * query methods read the last signed-in account that the sign-in library keeps on the device.
 * Login does nothing until the four-argument Init has set signInEnabled and signInClient.
 */
package com.lannotro.ftt;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public class FTTGooglePlusManager {
    public GoogleSignInClient signInClient = null;
    /**
     * Login sets it and nothing in this class clears it; while it is true, further Login calls
     * return at once.
     */
    public boolean loggingInFlag = false;
    public boolean signInEnabled = false;
    public boolean mbFirstBoot = false;

    public void Init(FTTMainActivity activity){ }

    public void Init(FTTMainActivity activity, GoogleSignInOptions options, String serverClientId, int iconRes){
        // Falls back to the default games sign-in options when options is null.
        signInClient = GoogleSignIn.getClient(activity, options != null ? options : GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        signInEnabled = true;
    }

    public String GetGamerID(){
        GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(FTTMainActivity.instance);
        if(acct != null){
            return acct.getDisplayName();
        }
        else{
            return null;
        }
    };

    /**
     * Returns the account's id rather than its display name, or null with no signed-in account.
     */
    public String GetOurID(){
        GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(FTTMainActivity.instance);
        if(acct != null){
            return acct.getId();
        }
        else{
            return null;
        }
    };

    public String GetTokenID(){
        return GoogleSignIn.getLastSignedInAccount(FTTMainActivity.instance).getIdToken();
    };

    public boolean LoggedIn(){
        return GoogleSignIn.getLastSignedInAccount(FTTMainActivity.instance) != null;
    };

    public boolean LoggingIn(){ return loggingInFlag; };

    public void Login(){
        if(!signInEnabled || loggingInFlag){
            return;
        }

        loggingInFlag = true;
        Activity activity = FTTMainActivity.instance;

        Intent signInIntent = signInClient.getSignInIntent();
        try {
            // The sign-in result comes back to the activity with request code 0; a launch
            // exception is swallowed.
            activity.startActivityForResult(signInIntent, 0);
        } catch(Exception e){
            e.toString();
        }

    };

    public void Logout(){
        if(!LoggedIn()){
            return;
        }
        final Activity activity = FTTMainActivity.instance;

        // Signs out through a new client built with default games options instead of signInClient;
        // the listener is bound to the activity's lifecycle.
        GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut().addOnCompleteListener(activity, new LogoutListener());
    };
}
