// Stand-in for the Play Billing library's BillingHelper (obfuscated zzb): logging, reading the store's
// answer Bundles and building the buy intent's extra params.
package com.google.android.gms.internal.play_billing;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import billing.PurchaseFlowParams;

public final class zzb {
	public static void zzn(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void zzo(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void zzp(String tag, String msg, Throwable t) {
		Log.w(tag, msg, t);
	}

	// The answer's RESPONSE_CODE: 0 when absent, 6 (ERROR) for no bundle or a code that is not an int.
	public static int zzb(Bundle bundle, String tag) {
		if (bundle == null) {
			zzo(tag, "Unexpected null bundle received!");
			return 6;
		}
		Object code = bundle.get("RESPONSE_CODE");
		if (code == null) {
			zzn(tag, "getResponseCodeFromBundle() got null response code, assuming OK");
			return 0;
		}
		if (code instanceof Integer) {
			return (Integer)code;
		}
		zzo(tag, "Unexpected type for bundle response code: " + code.getClass().getName());
		return 6;
	}

	public static String zzk(Bundle bundle, String tag) {
		if (bundle == null) {
			zzo(tag, "Unexpected null bundle received!");
			return "";
		}
		Object message = bundle.get("DEBUG_MESSAGE");
		return message instanceof String ? (String)message : "";
	}

	public static Bundle zzf(PurchaseFlowParams params, boolean pendingPurchases, boolean userChoiceBilling,
	    boolean multiItemPurchases, String libraryVersion) {
		Bundle bundle = new Bundle();
		bundle.putString("playBillingLibraryVersion", libraryVersion);
		if (params.subscriptionUpdate.prorationMode != 0) {
			bundle.putInt("prorationMode", params.subscriptionUpdate.prorationMode);
		}
		if (!TextUtils.isEmpty(params.obfuscatedAccountId)) {
			bundle.putString("accountId", params.obfuscatedAccountId);
		}
		if (!TextUtils.isEmpty(params.obfuscatedProfileId)) {
			bundle.putString("obfuscatedProfileId", params.obfuscatedProfileId);
		}
		if (params.offerPersonalized) {
			bundle.putBoolean("isOfferPersonalized", true);
		}
		if (!TextUtils.isEmpty(params.subscriptionUpdate.oldPurchaseToken)) {
			bundle.putString("oldSkuPurchaseToken", params.subscriptionUpdate.oldPurchaseToken);
		}
		if (pendingPurchases) {
			bundle.putBoolean("enablePendingPurchases", true);
		}
		if (userChoiceBilling) {
			bundle.putBoolean("enableAlternativeBilling", true);
		}
		if (multiItemPurchases) {
			bundle.putBoolean("enableMultiItemPurchases", true);
		}
		return bundle;
	}

	private zzb() {
	}
}
