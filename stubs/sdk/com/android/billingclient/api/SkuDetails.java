// Stand-in for the Play Billing library's SkuDetails: b = the store's details JSON, a() = the SKU type.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
	public final JSONObject b;

	public SkuDetails(String json) throws JSONException {
		b = new JSONObject(json);
	}

	public String a() {
		return b.optString("type");
	}
}
