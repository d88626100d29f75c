/*
 * Overrides the Facebook manager base class so that it computes the app's signing key hash and so
 * that Setup does nothing.
 */
package com.lannotro.smp;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.lannotro.ftt.FTTFacebookManager;
import com.lannotro.ftt.FTTLog;

import java.security.MessageDigest;

public class FacebookManager extends FTTFacebookManager {
    
	@Override
	public String GetKeyHash()
	{
		PackageInfo info;
		String keyHash = null;
		try {
			info = mActivity.getPackageManager().getPackageInfo("com.lannotro.smp", PackageManager.GET_SIGNATURES);
			if (info != null && info.signatures != null && info.signatures.length > 0) {
				MessageDigest md;
				md = MessageDigest.getInstance("SHA");
				md.update(info.signatures[0].toByteArray());
				// This is the SHA-1 digest of the first signing certificate, Base64 encoded, and
				// the DEFAULT flag adds a trailing newline. Any exception leaves keyHash null, and
				// null is returned.
				keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
				FTTLog.d("KeyHash:", keyHash);
			}
		} catch (Exception e) {
			// don't worry about it, not that important
		}
		return keyHash;
	}


	@Override
	public void Setup() {
	}


}
