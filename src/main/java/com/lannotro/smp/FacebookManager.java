package com.lannotro.smp;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.lannotro.ftt.FTTFacebookManager;
import com.lannotro.ftt.FTTLog;

import java.security.MessageDigest;

public class FacebookManager extends FTTFacebookManager {
    
	@Override
	public String GetKeyHash()
	{
		// Returns the Base64 SHA-1 digest of the first signing certificate, or null if anything
		// along the way fails.
		PackageInfo info;
		String strRet = null;
		try {
			info = mActivity.getPackageManager().getPackageInfo("com.lannotro.smp", PackageManager.GET_SIGNATURES);
			if (info != null && info.signatures != null && info.signatures.length > 0) {
				Signature signature = info.signatures[0];
				MessageDigest md;
				md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				// Base64.DEFAULT wraps lines and ends the result with a newline.
				strRet = Base64.encodeToString(md.digest(), Base64.DEFAULT);
				FTTLog.d("KeyHash:", strRet);
			}
		} catch (Exception e) {
			// don't worry about it, not that important
		}
		return strRet;
	}


	@Override
	public void Setup() {
	}


}
