// Stand-in for the Play Billing library's Purchase: a = the store's purchase JSON, b = its signature,
// c = the parsed JSON, a() = the purchased SKUs.
package com.android.billingclient.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	public final String a;
	public final String b;
	public final JSONObject c;

	public Purchase(String json, String signature) throws JSONException {
		a = json;
		b = signature;
		c = new JSONObject(json);
	}

	public ArrayList<String> a() {
		ArrayList<String> skus = new ArrayList<>();
		JSONArray productIds = c.optJSONArray("productIds");
		if (productIds != null) {
			for (int i = 0; i < productIds.length(); ++i) {
				skus.add(productIds.optString(i));
			}
		} else if (c.has("productId")) {
			skus.add(c.optString("productId"));
		}
		return skus;
	}
}
