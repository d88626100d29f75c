// Stand-in for the Play Store's in-app billing service (package com.android.vending), answered
// in-process and unpaid: its catalogue and owned purchases are empty until a test's own call fills them
// (addProduct, addOwnedPurchase), and a purchase flow (StoreBuyActivity) ends cancelled unless a test's
// setNextPurchaseResult(true) makes the next one succeed. reset() empties it again.
// It is not in the manifest; a test registers it with Robolectric (without it setup ends BILLING_UNAVAILABLE):
//   ComponentName c = new ComponentName("com.android.vending", StoreBillingService.class.getName());
//   shadowOf(context.getPackageManager()).addServiceIfNotPresent(c);
//   shadowOf(context.getPackageManager()).addIntentFilterForService(c,
//       new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
//   shadowOf(application).setComponentNameAndServiceForBindService(c,
//       Robolectric.setupService(StoreBillingService.class).onBind(null));
package billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;

import java.security.MessageDigest;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreBillingService extends Service {
	private static final Map<String, JSONObject> catalogue = new LinkedHashMap<>();
	private static final Map<String, String[]> owned = new LinkedHashMap<>(); // sku -> type, json, signature, token
	private static boolean nextPurchaseOk;
	private static int orders;

	public static synchronized void addProduct(String sku, String type, long priceMicros, String currency, String title) {
		NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
		format.setCurrency(Currency.getInstance(currency));
		try {
			catalogue.put(sku, new JSONObject()
			                       .put("productId", sku)
			                       .put("type", type)
			                       .put("price", format.format(priceMicros / 1000000.0))
			                       .put("price_amount_micros", priceMicros)
			                       .put("price_currency_code", currency)
			                       .put("title", title)
			                       .put("description", title)
			                       .put("skuDetailsToken", "details-" + sku));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	// Makes the SKU owned (as if bought earlier); returns its purchase token.
	public static synchronized String addOwnedPurchase(String sku) {
		JSONObject product = catalogue.get(sku);
		return own(sku, product == null ? "inapp" : product.optString("type"));
	}

	public static synchronized void setNextPurchaseResult(boolean ok) {
		nextPurchaseOk = ok;
	}

	public static synchronized void reset() {
		catalogue.clear();
		owned.clear();
		nextPurchaseOk = false;
		orders = 0;
	}

	private static String own(String sku, String type) {
		String token = UUID.randomUUID().toString();
		try {
			// This JSON has no packageName or developerPayload field, unlike the real store's
			// purchase data, and a payload given to getBuyIntent is dropped.
			String json = new JSONObject()
			                  .put("orderId", String.format(Locale.US, "GPA.3300-0000-0000-%05d", ++orders))
			                  .put("productId", sku)
			                  .put("purchaseTime", System.currentTimeMillis())
			                  .put("purchaseState", 0)
			                  .put("purchaseToken", token)
			                  .put("quantity", 1)
			                  .put("acknowledged", false)
			                  .toString();
			// No store key here: the "signature" is a digest of the data, not a verifiable signature.
			String signature = Base64.encodeToString(
			    MessageDigest.getInstance("SHA-256").digest(json.getBytes("UTF-8")), Base64.NO_WRAP);
			owned.put(sku, new String[] {type, json, signature, token});
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return token;
	}

	// The buy screen's outcome for the SKU: bought (and now owned) once if a test asked for it, else cancelled.
	static synchronized Bundle finishPurchase(String sku, String type) {
		Bundle answer = new Bundle();
		if (!nextPurchaseOk || !catalogue.containsKey(sku) || owned.containsKey(sku)) {
			answer.putInt("RESPONSE_CODE", 1);
			return answer;
		}
		nextPurchaseOk = false;
		own(sku, type);
		answer.putInt("RESPONSE_CODE", 0);
		answer.putString("INAPP_PURCHASE_DATA", owned.get(sku)[1]);
		answer.putString("INAPP_DATA_SIGNATURE", owned.get(sku)[2]);
		return answer;
	}

	private static Bundle code(int responseCode) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", responseCode);
		return bundle;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new InAppBillingService.Stub() {
			@Override
			public int isBillingSupported(int apiVersion, String packageName, String type) {
				return apiVersion >= 3 && apiVersion <= 17 && ("inapp".equals(type) || "subs".equals(type)) ? 0 : 3;
			}

			@Override
			public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
				ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
				if (skus == null) {
					return code(5);
				}
				ArrayList<String> details = new ArrayList<>();
				synchronized (StoreBillingService.class) {
					for (String sku : skus) {
						JSONObject product = catalogue.get(sku);
						if (product != null && product.optString("type").equals(type)) {
							details.add(product.toString());
						}
					}
				}
				Bundle answer = code(0);
				answer.putStringArrayList("DETAILS_LIST", details);
				return answer;
			}

			@Override
			public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
				// All owned purchases of the type come back in one answer with no
				// INAPP_CONTINUATION_TOKEN. The continuationToken, apiVersion and packageName are
				// ignored, while the real store can split a long list into pages.
				ArrayList<String> skus = new ArrayList<>();
				ArrayList<String> data = new ArrayList<>();
				ArrayList<String> signatures = new ArrayList<>();
				synchronized (StoreBillingService.class) {
					for (Map.Entry<String, String[]> purchase : owned.entrySet()) {
						if (purchase.getValue()[0].equals(type)) {
							skus.add(purchase.getKey());
							data.add(purchase.getValue()[1]);
							signatures.add(purchase.getValue()[2]);
						}
					}
				}
				Bundle answer = code(0);
				answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
				answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
				answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
				return answer;
			}

			@Override
			public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
				return getBuyIntentExtraParams(apiVersion, packageName, sku, type, developerPayload, null);
			}

			// 4 (ITEM_UNAVAILABLE) for a SKU the catalogue lacks, 7 (ITEM_ALREADY_OWNED), else the buy screen.
			@Override
			public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type,
			    String developerPayload, Bundle extraParams) {
				synchronized (StoreBillingService.class) {
					JSONObject product = catalogue.get(sku);
					if (product == null || !product.optString("type").equals(type)) {
						return code(4);
					}
					if (owned.containsKey(sku)) {
						return code(7);
					}
				}
				Intent buy = new Intent(StoreBillingService.this, StoreBuyActivity.class);
				buy.putExtra("sku", sku);
				buy.putExtra("type", type);
				buy.putExtra("extraParams", extraParams); // what the buy screen is shown with (e.g. isOfferPersonalized)
				Bundle answer = code(0);
				answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(StoreBillingService.this, 0, buy,
				    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
				return answer;
			}

			// 0 and no longer owned, or 8 (ITEM_NOT_OWNED).
			@Override
			public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
				synchronized (StoreBillingService.class) {
					for (Map.Entry<String, String[]> purchase : owned.entrySet()) {
						if (purchase.getValue()[3].equals(purchaseToken)) {
							owned.remove(purchase.getKey());
							return 0;
						}
					}
				}
				return 8;
			}
		};
	}
}
