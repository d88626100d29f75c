/*
 * Static in-app purchase layer over PlayBillingClient: it connects to the billing service, loads
 * product details and owned purchases for the registered SKUs, launches purchases and consumes
 * them, and reports progress through a Status value that callers poll. All state lives in static
 * fields shared by the entry points. Buy, QueryInventory and CheckPurchaseAndConsume each queue
 * their request and call connect while disconnected; connect's setup listener then replays one
 * queued request. Purchase results come back through onPurchasesUpdated on instance, or through
 * purchaseListener, which posts a PurchasesUpdate to the UI thread. AddSku must run before
 * QueryInventory, and instance must be set before the first connect.
 */
package com.lannotro.ftt;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.text.TextUtils;

import billing.BillingResponse;
import billing.BillingResponses;
import billing.BillingServiceConnection;
import billing.BroadcastManager;
import billing.ConsumeListener;
import billing.ConsumeRequest;
import billing.ConsumeTask;
import billing.ConsumeTimeout;
import billing.LaunchFlowTask;
import billing.LegacyLaunchFlowTask;
import billing.ListenerTimeout;
import billing.PlayBillingClient;
import billing.PurchaseFlowParams;
import billing.PurchaseUpdateListener;
import billing.PurchasesListener;
import billing.PurchasesReceiver;
import billing.QueryPurchasesTask;
import billing.QuerySkuDetailsTask;
import billing.SetupListener;
import billing.SkuDetailsListener;
import billing.SkuEntry;
import billing.SkuQueryParams;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzu;
import com.google.android.gms.internal.play_billing.zzz;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PurchaseUpdateListener so that instance can be handed to PlayBillingClient in
 * connect; every other member is static.
 */
public class FTTIAP implements PurchaseUpdateListener {
	/**
	 * Looks the SKU up in the cached skuDetailsList and returns its price currency code; null when
	 * no details are cached or the SKU is not among them.
	 */
	public static String GetCurrencyCode(String sku) {
		SkuDetails skuDetails = findSkuDetails(sku);
		if (skuDetails != null) {
			skuDetails.b.optString("price_currency_code");
			return skuDetails.b.optString("price_currency_code");
		}
		return null;
	}

	/**
	 * Returns the currency cached by the last successful inventory query, taken from the first
	 * returned product; null until such a query returns a non-empty list.
	 */
	public static String GetCurrencyCode() {
		return currencyCode;
	}

	/**
	 * Returns the order ID of the first cached purchase whose SKU list contains sku, or null when
	 * nothing is cached or nothing matches.
	 */
	public static String GetOrderID(String sku) {
		String orderID = null;
		Purchase purchase = findPurchase(sku);
		if (purchase != null) {
			orderID = purchase.c.optString("orderId");
		}
		return orderID;
	}

	public static String GetStoredOrderID(String sku) {
		String orderID = null;
		return orderID;
	}

	/**
	 * Set to true by onPurchasesUpdated when status is not EAIAP_PURCHASING, and by
	 * PurchasesUpdate; this class never resets it by itself.
	 */
	public static boolean GetPendingPurchaseUpdate() {
		return pendingPurchaseUpdate;
	}

	/**
	 * Returns the price string from the cached details, or null when the SKU has no details.
	 */
	public static String GetPrice(String sku) {
		String price = null;
		SkuDetails skuDetails = findSkuDetails(sku);
		if (skuDetails != null) {
			skuDetails.b.optString("price");
			price = skuDetails.b.optString("price");
		}
		return price;
	}

	/**
	 * Micros are millionths of the currency unit, so 1990000 means 1.99; returns 0 when the SKU
	 * has no cached details.
	 */
	public static long GetPriceMicros(String sku) {
		long priceMicros = 0;
		SkuDetails skuDetails = findSkuDetails(sku);
		if (skuDetails != null) {
			skuDetails.b.optString("price");
			priceMicros = skuDetails.b.optLong("price_amount_micros");
		}
		return priceMicros;
	}

	/**
	 * Multiplies the price in micros by 0.7, divides by one million, then scales by the rate
	 * stored for the SKU's currency when one exists. Example: 1990000 micros gives 1.393; with a
	 * rate of 1.25 it gives about 1.741; an unknown currency leaves 1.393 unscaled; a SKU without
	 * details gives 0.0.
	 */
	public static double GetRevenueValue(String sku) {
		double value = 0.0;
		SkuDetails skuDetails = findSkuDetails(sku);
		if (skuDetails != null) {
			final long priceMicros = skuDetails.b.optLong("price_amount_micros");
			final String currencyCode = skuDetails.b.optString("price_currency_code");
			// Report SKUs with a negative price to analytics.
			if (priceMicros < 0) {
				// The event is recorded only when an analytics manager and its installSourceStore
				// both exist; either way the negative value still flows into the result below.
				FTTAnalyticsManager analyticsManager = (FTTAnalyticsManager)FTTMainActivity.GetAnalyticsManager();
				if (analyticsManager != null) {
					if (analyticsManager.installSourceStore != null) {
						AnalyticsRecorder recorder = analyticsManager.installSourceStore;
						JSONObject eventJson = AnalyticsRecorder.buildEventJson("NEGATIVE_IAP_FOUND",
						    String.valueOf(priceMicros), "", "", "");
						if (eventJson != null) {
							// The record is saved as JSON text indented by four spaces; a
							// JSONException while serializing drops it without saving.
							try {
								String JSONString = eventJson.toString(4);
								recorder.saveRecord(JSONString);
							} catch (JSONException e) {
								e.toString();
							}
						}
					}
				}
			}
			value = (double)(priceMicros * 0.7) / 1000000.0;
			// Rates are keyed by currency code and hold Float values; a missing key leaves the
			// value in the SKU's own currency.
			Float rate = (Float)CurrencyRates.rates.get(currencyCode);
			if (rate != null) {
				value *= rate.floatValue();
			}
		}
		return value;
	}

	public static String GetPublicKey() {
		return publicKey;
	}

	public static String GetDataSignature(String sku) {
		String dataSignature = null;
		Purchase purchase = findPurchase(sku);
		if (purchase != null) {
			dataSignature = purchase.b;
		}
		return dataSignature;
	}

	public static String GetPurchaseData(String sku) {
		String purchaseData = null;
		Purchase purchase = findPurchase(sku);
		if (purchase != null) {
			purchaseData = purchase.a;
		}
		return purchaseData;
	}

	/**
	 * Prefers the "token" field and falls back to "purchaseToken"; null when no cached purchase
	 * matches sku.
	 */
	public static String GetPurchaseToken(String sku) {
		String purchaseToken = null;
		Purchase purchase = findPurchase(sku);
		if (purchase != null) {
			purchaseToken = purchase.c.optString("token", purchase.c.optString("purchaseToken"));
		}
		return purchaseToken;
	}

	/**
	 * Creates the list on first use; duplicates are kept, so adding a SKU twice sends it twice in
	 * the next inventory query.
	 */
	public static void AddSku(String sku) {
		if (skus == null) {
			skus = new ArrayList<String>();
		}
		skus.add(sku);
	}

	/**
	 * Starts consuming sku when a matching purchase is held whose purchaseState is not 4, and
	 * returns whether one was held; the consume outcome arrives later through status, going from
	 * EAIAP_CONSUMING to CONSUME_SUCCESS or CONSUME_FAILED. While disconnected it returns false
	 * after queuing the SKU for connect's setup listener.
	 */
	public static boolean CheckPurchaseAndConsume(String sku) {
		if (!connected) {
			// Connect first; the queued consume resumes once setup finishes.
			if (pendingConsumeSku == null) {
				pendingConsumeSku = sku;
				connect(FTTMainActivity.instance);
			} else {
				pendingConsumeSku = null;
			}
			return false;
		}
		// Cleared before work starts so that a replay from connect's setup listener is not treated
		// as queued again.
		pendingConsumeSku = null;
		boolean hasPurchased = HasPurchased(sku);
		if (hasPurchased) {
			setStatus(Status.EAIAP_CONSUMING);
			final Purchase purchase = findPurchase(sku);
			if (purchase != null) {
				final String purchaseToken =
				    purchase.c.optString("token", purchase.c.optString("purchaseToken"));
				if (purchaseToken == null) {
					throw new IllegalArgumentException("Purchase token must be set");
				}
				ConsumeRequest consumeParams = new ConsumeRequest();
				consumeParams.purchaseToken = purchaseToken;
				// Both outcomes drop the purchase from the local cache, and removePurchase then
				// re-runs QueryInventory to reload details and owned purchases.
				final ConsumeListener onConsumeListener = new ConsumeListener() {
					@Override
					public final void onConsumed(BillingResponse result) {
						if (result.responseCode == 0) {
							setStatus(Status.EAIAP_CONSUME_SUCCESS);
							removePurchase(sku);
						} else {
							setStatus(Status.EAIAP_CONSUME_FAILED);
							removePurchase(sku);
						}
					}
				};
				// A client that is not ready, or an executeAsync that returns null, reports
				// through the same listener before this method returns; otherwise ConsumeTask runs
				// with a 30000 ms limit and ConsumeTimeout as the timeout runnable on the callback
				// handler.
				PlayBillingClient consumeClient = billingClient;
				if (!consumeClient.isReady()) {
					onConsumeListener.onConsumed(BillingResponses.SERVICE_DISCONNECTED);
				} else if (consumeClient.executeAsync(new ConsumeTask(consumeClient, consumeParams, onConsumeListener), 30000L,
						       new ConsumeTimeout(onConsumeListener, consumeParams, 1),
						       consumeClient.callbackHandler()) == null) {
					onConsumeListener.onConsumed(consumeClient.connectionResult());
				}
			} else {
				setStatus(Status.EAIAP_CONSUME_FAILED);
			}
		} else {
			setStatus(Status.EAIAP_CONSUME_FAILED);
		}
		return hasPurchased;
	}

	/**
	 * Returns the first SKU of the first cached purchase that has at least one SKU and whose
	 * purchaseState, read with a default of 1, is not 4; null when there is none. Only element 0
	 * of each purchase's SKU list is returned.
	 */
	public static String GetIncompletePurchase() {
		String sku = null;
		if (purchases != null) {
			for (Purchase purchase : purchases) {
				if (purchase.a().size() > 0) {
					boolean isAcknowledged = purchase.c.optInt("purchaseState", 1) == 4;
					if (!isAcknowledged) {
						sku = (String)purchase.a().get(0);
						break;
					}
				}
			}
		}
		return sku;
	}

	/**
	 * Returns the constant's name, for example "EAIAP_PURCHASE_SUCCESS".
	 */
	public static String GetStatusString() {
		return status.toString();
	}

	/**
	 * Compares against the names of the constants before EAIAP_COUNT, so "EAIAP_COUNT" and unknown
	 * strings leave status unchanged; a null statusString throws NullPointerException.
	 */
	public static void SetStatusString(String statusString) {
		for (int i = 0; i < Status.EAIAP_COUNT.ordinal(); ++i) {
			Status checkStatus = Status.values()[i];
			if (statusString.equals(checkStatus.toString())) {
				FTTIAP.setStatus(checkStatus);
				return;
			}
		}
	}

	/**
	 * True when a purchase listing sku has a purchaseState other than 4; the inner break only ends
	 * that purchase's SKU loop, so later purchases with the same SKU are still checked.
	 */
	public static boolean HasPurchased(String sku) {
		if (purchases != null) {
			for (Purchase purchase : purchases) {
				for (String purchase_sku : (ArrayList<String>)purchase.a()) {
					if (purchase_sku.equals(sku)) {
						boolean isAcknowledged = purchase.c.optInt("purchaseState", 1) == 4;
						if (!isAcknowledged) {
							return true;
						}
						break;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Requests "inapp" product details for every registered SKU and, on success, queries owned
	 * purchases through purchaseListener. Status moves from EAIAP_PRODUCTREQUEST to SUCCESS or
	 * FAILED depending on whether any details are cached afterwards; it is only changed when it is
	 * EAIAP_PRODUCTREQUEST at that moment.
	 */
	public static void QueryInventory() {
		// With nothing to query, any queued inventory or buy request is dropped, since Buy waits
		// on the details this call would load.
		if (billingClient == null || skus == null || skus.size() == 0) {
			inventoryQueued = false;
			pendingBuySku = null;
			if (status == Status.EAIAP_PRODUCTREQUEST) {
				setStatus(Status.EAIAP_PRODUCTREQUEST_FAILED);
			}
			return;
		}
		if (!connected) {
			// Same toggle as Buy: the first call queues and connects, a second call while queued
			// cancels, and only the cancel path marks a pending product request as failed.
			if (!inventoryQueued) {
				inventoryQueued = true;
				connect(FTTMainActivity.instance);
			} else {
				inventoryQueued = false;
			}
			if (status == Status.EAIAP_PRODUCTREQUEST && !inventoryQueued) {
				setStatus(Status.EAIAP_PRODUCTREQUEST_FAILED);
			}
			return;
		}
		inventoryQueued = false;
		ArrayList<String> newskus = skus;
		// Copying the list means AddSku calls made later do not change the list sent with this
		// query.
		newskus = new ArrayList<String>(newskus);
		PlayBillingClient client = billingClient;
		SkuQueryParams params = new SkuQueryParams();
		params.skuType = "inapp";
		params.skuList = newskus;
		SkuDetailsListener listener = new SkuDetailsListener() {
			@Override
			public final void onSkuDetailsResult(BillingResponse billingResult, ArrayList list) {
				// On a non-zero code or a null list the previous skuDetailsList is kept, so a
				// failed refresh does not erase details loaded earlier; an empty list does replace
				// them.
				if (billingResult.responseCode == 0 && list != null) {
					skuDetailsList = list;
					if (!list.isEmpty()) {
						// Only the first returned product sets currencyCode, so products priced in
						// other currencies are not reflected in it.
						currencyCode = GetCurrencyCode(((SkuDetails)list.get(0)).b.optString("productId"));
					}
					// Refresh the owned in-app purchases.
					PlayBillingClient purchasesClient = billingClient;
					PurchasesListener purchasesListener = purchaseListener;
					if (!purchasesClient.isReady()) {
						purchasesListener.onPurchasesResult(BillingResponses.SERVICE_DISCONNECTED, zzu.zzl());
					} else if (TextUtils.isEmpty("inapp")) {
						zzb.zzo("BillingClient", "Please provide a valid product type.");
						purchasesListener.onPurchasesResult(BillingResponses.INVALID_PRODUCT_TYPE, zzu.zzl());
					} else if (purchasesClient.executeAsync(new QueryPurchasesTask(purchasesClient, purchasesListener), 30000L,
							       new ListenerTimeout(purchasesListener, 1),
							       purchasesClient.callbackHandler()) == null) {
						purchasesListener.onPurchasesResult(purchasesClient.connectionResult(), zzu.zzl());
					}
				}
				// Runs for every result, including failures; an empty or missing details list
				// counts as failure even when the response code is 0.
				if (status == Status.EAIAP_PRODUCTREQUEST) {
					if (skuDetailsList == null || skuDetailsList.size() <= 0) {
						setStatus(Status.EAIAP_PRODUCTREQUEST_FAILED);
					} else {
						setStatus(Status.EAIAP_PRODUCTREQUEST_SUCCESS);
					}
				}
			}
		};
		PlayBillingClient queryClient = client;
		// Each failure path below calls the same listener with a null list, which keeps
		// skuDetailsList and turns a pending product request into FAILED.
		if (!queryClient.isReady()) {
			listener.onSkuDetailsResult(BillingResponses.SERVICE_DISCONNECTED, null);
		} else {
			String productType = params.skuType;
			List productList = params.skuList;
			if (TextUtils.isEmpty(productType)) {
				zzb.zzo("BillingClient", "Please fix the input params. SKU type can't be empty.");
				listener.onSkuDetailsResult(BillingResponses.EMPTY_SKU_TYPE, null);
			} else if (productList == null) {
				zzb.zzo("BillingClient",
				    "Please fix the input params. The list of SKUs can't be empty - set SKU list or SkuWithOffer list.");
				listener.onSkuDetailsResult(BillingResponses.EMPTY_SKU_LIST, null);
			} else {
				List skuEntries = new ArrayList();
				// A null or empty SKU string throws IllegalArgumentException here instead of
				// reaching the listener.
				for (Object product : productList) {
					if (TextUtils.isEmpty((CharSequence)product)) {
						throw new IllegalArgumentException("SKU must be set.");
					}
					skuEntries.add(new SkuEntry((String)product));
				}
				QuerySkuDetailsTask querySkuDetailsRunnable =
				    new QuerySkuDetailsTask(queryClient, productType, skuEntries, listener);
				// The details query gets a 30000 ms limit, with ListenerTimeout wrapping the same
				// listener as the timeout runnable.
				ListenerTimeout timeoutRunnable = new ListenerTimeout(listener, 0);
				if (queryClient.executeAsync(querySkuDetailsRunnable, 30000L, timeoutRunnable,
					queryClient.callbackHandler()) == null) {
					listener.onSkuDetailsResult(queryClient.connectionResult(), null);
				}
			}
		}
	}

	public static void SetPendingPurchaseUpdate(boolean pendPurchase) {
		pendingPurchaseUpdate = pendPurchase;
	}

	/**
	 * Applies to the next Buy that starts a flow; Buy resets it to false at that point.
	 */
	public static void SetPersonalizedOffer(boolean personalize) {
		personalizedOffer = personalize;
	}

	public static void SetPublicKey(String key) {
		publicKey = key;
	}

	/**
	 * Linear search returning the first purchase whose SKU list contains sku; null when purchases
	 * is null or nothing matches.
	 */
	public static Purchase findPurchase(String sku) {
		if (purchases != null) {
			for (int i = 0; i < purchases.size(); ++i) {
				Purchase purchase = purchases.get(i);
				for (String purchase_sku : (ArrayList<String>)purchase.a()) {
					if (purchase_sku.equals(sku)) {
						return purchase;
					}
				}
			}
		}
		return null;
	}

	/**
	 * First cached details entry whose productId equals sku, or null; each successful inventory
	 * query replaces the whole list.
	 */
	public static SkuDetails findSkuDetails(String sku) {
		if (skuDetailsList != null) {
			for (int i = 0; i < skuDetailsList.size(); ++i) {
				SkuDetails skuDetails = skuDetailsList.get(i);
				if (skuDetails.b.optString("productId").equals(sku)) {
					return skuDetails;
				}
			}
		}
		return null;
	}

	/**
	 * Every status change in this class goes through here.
	 */
	public static void setStatus(Status newStatus) {
		Objects.toString(status);
		Objects.toString(newStatus);
		status = newStatus;
	}

	/**
	 * SetStatusString matches constants by name; EAIAP_COUNT marks the end of the list and is
	 * never assigned by this class.
	 */
	public enum Status {
		EAIAP_NONE,
		EAIAP_PRODUCTREQUEST,
		EAIAP_PRODUCTREQUEST_FAILED,
		EAIAP_PRODUCTREQUEST_SUCCESS,
		EAIAP_PURCHASING,
		EAIAP_PURCHASE_SUCCESS,
		EAIAP_PURCHASE_FAILED,
		EAIAP_PURCHASE_CANCELLED,
		EAIAP_CONSUMING,
		EAIAP_CONSUME_FAILED,
		EAIAP_CONSUME_SUCCESS,
		EAIAP_COUNT,
	}

	public static Status status = Status.EAIAP_NONE;
	public static String publicKey;
	public static List<SkuDetails> skuDetailsList;
	public static List<Purchase> purchases;
	public static ArrayList<String> skus;
	/**
	 * Receives owned-purchase query results and hands them to the UI thread as a PurchasesUpdate,
	 * which stores them only when the code is 0 and the list is non-empty.
	 */
	public static PurchasesListener purchaseListener = new PurchasesListener() {
		@Override
		public final void onPurchasesResult(BillingResponse billingResult, List<Purchase> purchases) {
			if (billingResult == null && billingResult.responseCode == 0) {
				return;
			}
			FTTMainActivity.instance.runOnUiThread(new PurchasesUpdate(billingResult, purchases));
		}
	};

	public static String currencyCode;

	public static boolean pendingPurchaseUpdate;
	public static PlayBillingClient billingClient;
	/**
	 * Set only by connect's setup listener on response 0 and never reset in this class; the
	 * isReady checks before each request catch a client that is no longer ready.
	 */
	public static boolean connected;
	/**
	 * Stops a second setup from starting while one is in flight; cleared when the setup listener
	 * runs.
	 */
	public static boolean connecting;
	/**
	 * Must be set before the first connect, because it becomes the client's purchase update
	 * listener.
	 */
	public static FTTIAP instance = null;
	public static boolean inventoryQueued;

	/**
	 * Of the three queued requests, connect's setup listener replays at most one, in the order
	 * inventory, buy, consume.
	 */
	public static String pendingBuySku;

	public static String pendingConsumeSku;
	public static boolean personalizedOffer;

	/**
	 * Launches the purchase flow for sku once connected and product details are cached. Otherwise
	 * it queues the SKU: while disconnected it connects first, and without details it runs
	 * QueryInventory, whose purchase result can reach PurchasesUpdate, which calls Buy with
	 * pendingBuySku. A call while a buy is already queued clears the queue instead. Results arrive
	 * through the client's purchase listener, not through this method.
	 */
	public static void Buy(final String sku) {
		if (!connected) {
			// Connect first; the queued purchase resumes once setup finishes.
			if (pendingBuySku == null) {
				pendingBuySku = sku;
				connect(FTTMainActivity.instance);
			} else {
				pendingBuySku = null;
			}
			return;
		}
		if (skuDetailsList == null) {
			if (pendingBuySku == null) {
				pendingBuySku = sku;
				QueryInventory();
			} else {
				pendingBuySku = null;
			}
			return;
		}
		// The personalization flag is captured and reset before the UI-thread work runs, so it
		// applies to this purchase only.
		final boolean personalized = personalizedOffer;
		pendingBuySku = null;
		personalizedOffer = false;
		SkuDetails skuDetails = null;
		// Leaves skuDetails null unless some entry's productId equals sku; an unknown SKU returns
		// without any status change or callback.
		for (int i = 0; i < skuDetailsList.size(); ++i) {
			skuDetails = skuDetailsList.get(i);
			if (sku.equals(skuDetails.b.optString("productId"))) {
				break;
			}
			skuDetails = null;
		}
		if (skuDetails != null) {
			final FTTMainActivity activity = FTTMainActivity.instance;
			final SkuDetails matchedDetails = skuDetails;
			// Builds the purchase flow parameters and launches the billing flow on the UI thread.
			activity.runOnUiThread(new Thread(new Runnable() {
				@Override
				public final void run() {
					SkuDetails details = matchedDetails;
					ArrayList<SkuDetails> skuDetailsParams = new ArrayList<SkuDetails>();
					skuDetailsParams.add(details);
					boolean isOfferPersonalized = personalized;
					boolean containsOnlyOneItem = !skuDetailsParams.isEmpty();
					if (!containsOnlyOneItem) {
						throw new IllegalArgumentException(
							"Details of the products must be provided.");
					}
					if (!containsOnlyOneItem) {
						throw null;
					}
					if (skuDetailsParams.contains(null)) {
						throw new IllegalArgumentException("SKU cannot be null.");
					}
					if (skuDetailsParams.size() > 1) {
						SkuDetails skuDetails1 = (SkuDetails)skuDetailsParams.get(0);
						String productType = skuDetails1.a();
						int size = skuDetailsParams.size();
						for (int i = 0; i < size; ++i) {
							SkuDetails tempSku = (SkuDetails)skuDetailsParams.get(i);
							if (!(productType.equals("play_pass_subs") ||
								    tempSku.a().equals("play_pass_subs") ||
								    productType.equals(tempSku.a()))) {
								throw new IllegalArgumentException(
								    "SKUs should have the same type.");
							}
						}
						String packageName = skuDetails1.b.optString("packageName");
						int size_1 = skuDetailsParams.size();
						for (int i = 0; i < size_1; ++i) {
							SkuDetails tempSku = (SkuDetails)skuDetailsParams.get(i);
							if (!(productType.equals("play_pass_subs") ||
								    tempSku.a().equals("play_pass_subs") ||
								    packageName.equals(tempSku.b.optString("packageName")))) {
								throw new IllegalArgumentException(
								    "All SKUs must have the same package name.");
							}
						}
					}
					PurchaseFlowParams billingFlowParamsBuilder = new PurchaseFlowParams();
					// True when the matched product has a non-empty packageName; that counts as an
					// extra parameter in the support check further down.
					billingFlowParamsBuilder.hasSkuPackageName = containsOnlyOneItem &&
					    !((SkuDetails)skuDetailsParams.get(0)).b.optString("packageName").isEmpty();
					billingFlowParamsBuilder.obfuscatedAccountId = null;
					billingFlowParamsBuilder.obfuscatedProfileId = null;
					String obfuscatedAccountId = null;
					boolean oldSkuInformationCheck =
					    !(TextUtils.isEmpty(null) && TextUtils.isEmpty(obfuscatedAccountId));
					boolean immutableCheck = !TextUtils.isEmpty(null);
					if (oldSkuInformationCheck && immutableCheck) {
						throw new IllegalArgumentException(
						    "Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
					}
					PurchaseFlowParams.SubscriptionUpdate subscriptionUpdateParams =
					    new PurchaseFlowParams.SubscriptionUpdate();
					subscriptionUpdateParams.oldPurchaseToken = null;
					subscriptionUpdateParams.prorationMode = 0;
					billingFlowParamsBuilder.subscriptionUpdate = subscriptionUpdateParams;
					billingFlowParamsBuilder.skuDetailsList = new ArrayList(skuDetailsParams);
					billingFlowParamsBuilder.offerPersonalized = isOfferPersonalized;
					billingFlowParamsBuilder.productParamsList = zzu.zzl();
					PlayBillingClient client = billingClient;
					Activity mActivity = activity;
					// A client that is not ready reports SERVICE_DISCONNECTED through
					// deliverPurchaseResult and starts nothing.
					if (!client.isReady()) {
						client.deliverPurchaseResult(BillingResponses.SERVICE_DISCONNECTED);
					} else {
						ArrayList<SkuDetails> skuList = new ArrayList<>();
						skuList.addAll(billingFlowParamsBuilder.skuDetailsList);
						List<PurchaseFlowParams.ProductParams> productDetailsList =
						    billingFlowParamsBuilder.productParamsList;
						SkuDetails skuDetails1 = (SkuDetails)zzz.zza(skuList, (Object)null);
						PurchaseFlowParams.ProductParams productParams =
						    (PurchaseFlowParams.ProductParams)zzz.zza(productDetailsList, (Object)null);
						if (skuDetails1 == null) {
							productParams.getClass();
							throw null;
						}
						String productId = skuDetails1.b.optString("productId");
						String productType = skuDetails1.a();
						// Each nested check refuses the request when it needs a feature the client
						// lacks, delivering the matching BillingResponses code: subscriptions,
						// extra parameters, multiple items, then product details.
						if (!productType.equals("subs") || client.subscriptionsSupported) {
							boolean extraParamsCheck =
							    !(billingFlowParamsBuilder.obfuscatedAccountId == null &&
								billingFlowParamsBuilder.obfuscatedProfileId == null &&
								billingFlowParamsBuilder.subscriptionUpdate.prorationMode == 0 &&
								!billingFlowParamsBuilder.hasSkuPackageName &&
								!billingFlowParamsBuilder.offerPersonalized);
							if (!extraParamsCheck || client.extraParamsSupported) {
								if (skuList.size() <= 1 || client.multiItemSupported) {
									if (productDetailsList.isEmpty() || client.productDetailsSupported) {
										Future futureReq;
										// Clients that support extra parameters get a Bundle built
										// through LaunchFlowTask; others use LegacyLaunchFlowTask
										// with only the product ID and type.
										if (client.extraParamsSupported) {
											String proxyPackage;
											boolean isSubscriptionUpdate = client.apiLevel9Supported;
											boolean enableUserChoiceBilling = client.userChoiceBillingEnabled;
											boolean enableMultiItemPurchases = client.multiItemPurchasesEnabled;
											String accountId = client.libraryVersion;
											Bundle extraParams = zzb.zzf(billingFlowParamsBuilder,
											    isSubscriptionUpdate,
											    enableUserChoiceBilling,
											    enableMultiItemPurchases, accountId);
											if (!skuList.isEmpty()) {
												ArrayList<String> skuDetailsTokensList =
												    new ArrayList<>();
												ArrayList<String> offerIdTokensList =
												    new ArrayList<>();
												ArrayList<String> skuOfferIdList =
												    new ArrayList<>();
												ArrayList<Integer> skuOfferTypeList =
												    new ArrayList<>();
												ArrayList<String> serializedDocIdList =
												    new ArrayList<>();
												boolean hasOfferToken = false;
												boolean hasOffer = false;
												boolean hasSkuOfferType = false;
												boolean hasDocidOffer = false;
												// Each per-item list gets one entry per SKU, empty
												// or zero values included, so positions line up
												// across lists; a list goes into the bundle only
												// when at least one entry is non-empty or non-zero,
												// while skuDetailsTokens keeps non-empty tokens
												// only.
												for (SkuDetails skuItem : skuList) {
													if (!skuItem.b
														   .optString(
														       "skuDetailsToken")
														   .isEmpty()) {
														skuDetailsTokensList.add(
														    skuItem.b.optString(
														        "skuDetailsToken"));
													}
													String offerIdToken =
													    skuItem.b.optString(
													        "offerIdToken");
													// "offer_id_token" is the fallback key when
													// "offerIdToken" is missing or empty.
													if (offerIdToken.isEmpty()) {
														offerIdToken =
														    skuItem.b.optString(
														        "offer_id_token");
													}
													String positionalOfferIdToken =
													    offerIdToken;
													String positionalOfferId =
													    skuItem.b.optString("offer_id");
													int positionalOfferType =
													    skuItem.b.optInt("offer_type");
													String positionalDocid =
													    skuItem.b.optString(
													        "serializedDocid");
													offerIdTokensList.add(
													    offerIdToken);
													hasOfferToken |= !TextUtils.isEmpty(
													    positionalOfferIdToken);
													skuOfferIdList.add(positionalOfferId);
													hasOffer |= !TextUtils.isEmpty(
													    positionalOfferId);
													skuOfferTypeList.add(
													    positionalOfferType);
													hasSkuOfferType |=
													    positionalOfferType != 0;
													hasDocidOffer |= !TextUtils.isEmpty(
													    positionalDocid);
													serializedDocIdList.add(positionalDocid);
												}
												if (!skuDetailsTokensList.isEmpty()) {
													extraParams.putStringArrayList(
													    "skuDetailsTokens", skuDetailsTokensList);
												}
												if (hasOfferToken) {
													extraParams.putStringArrayList(
													    "SKU_OFFER_ID_TOKEN_LIST",
													    offerIdTokensList);
												}
												if (hasOffer) {
													extraParams.putStringArrayList(
													    "SKU_OFFER_ID_LIST", skuOfferIdList);
												}
												if (hasSkuOfferType) {
													extraParams.putIntegerArrayList(
													    "SKU_OFFER_TYPE_LIST", skuOfferTypeList);
												}
												if (hasDocidOffer) {
													extraParams.putStringArrayList(
													    "SKU_SERIALIZED_DOCID_LIST",
													    serializedDocIdList);
												}
												// Items after the first go into additionalSkus and
												// additionalSkuTypes; the first item is the one
												// launched by its product ID.
												if (skuList.size() > 1) {
													ArrayList<String> skusToUpgradeItemId =
													    new ArrayList<>(skuList.size() - 1);
													ArrayList<String> skusToUpgradeItemType =
													    new ArrayList<>(skuList.size() - 1);
													for (int i = 1; i < skuList.size(); i++) {
														skusToUpgradeItemId.add(
														    skuList.get(i).b.optString("productId"));
														skusToUpgradeItemType.add(
														    skuList.get(i).a());
													}
													extraParams.putStringArrayList(
													    "additionalSkus", skusToUpgradeItemId);
													extraParams.putStringArrayList(
													    "additionalSkuTypes",
													    skusToUpgradeItemType);
												}
											} else {
												ArrayList<String> skusToUpgradesItemIds =
												    new ArrayList<>(
												        productDetailsList.size() - 1);
												ArrayList<String> productTypes =
												    new ArrayList<>(
												        productDetailsList.size() - 1);
												ArrayList<String> offerTokenList =
												    new ArrayList<>();
												ArrayList<String> offerIdTokenList =
												    new ArrayList<>();
												if (productDetailsList.size() > 0) {
													PurchaseFlowParams.ProductParams productDetailsParams =
													    (PurchaseFlowParams.ProductParams)productDetailsList.get(0);
													productDetailsParams.getClass();
													throw null;
												}
												extraParams.putStringArrayList(
												    "SKU_OFFER_ID_TOKEN_LIST", offerIdTokenList);
												if (!offerTokenList.isEmpty()) {
													extraParams.putStringArrayList(
													    "skuDetailsTokens", offerTokenList);
												}
												if (!skusToUpgradesItemIds.isEmpty()) {
													extraParams.putStringArrayList(
													    "additionalSkus",
													    skusToUpgradesItemIds);
													extraParams.putStringArrayList(
													    "additionalSkuTypes", productTypes);
												}
											}
											// A bundle that carries offer ID tokens is refused
											// with OFFER_ID_TOKEN_NOT_SUPPORTED when the client
											// lacks that feature, before any request is sent.
											if (extraParams.containsKey(
												"SKU_OFFER_ID_TOKEN_LIST") &&
												!client.offerIdTokenSupported) {
												client.deliverPurchaseResult(
												    BillingResponses.OFFER_ID_TOKEN_NOT_SUPPORTED);
												return;
											}
											boolean hasSkuPackageName;
											if (!TextUtils.isEmpty(
												skuDetails1.b.optString(
												    "packageName"))) {
												extraParams.putString("skuPackageName",
												    skuDetails1.b.optString("packageName"));
												hasSkuPackageName = true;
											} else {
												if (productParams != null) {
													throw null;
												}
												hasSkuPackageName = false;
											}
											if (!TextUtils.isEmpty(obfuscatedAccountId)) {
												extraParams.putString(
												    "accountName", obfuscatedAccountId);
											}
											// A PROXY_PACKAGE extra on the activity's intent is
											// forwarded together with that package's version name,
											// or "package not found" when the package manager does
											// not know it.
											Intent intent = mActivity.getIntent();
											if (intent == null) {
												zzb.zzo("BillingClient",
												    "Activity's intent is null.");
											} else if (!TextUtils.isEmpty(
												       intent.getStringExtra("PROXY_PACKAGE"))) {
												proxyPackage =
												    intent.getStringExtra("PROXY_PACKAGE");
												extraParams.putString(
												    "proxyPackage", proxyPackage);
												try {
													PackageInfo packageInfo =
													    client.context
													        .getPackageManager()
													        .getPackageInfo(
													            proxyPackage, 0);
													String versionName =
													    packageInfo.versionName;
													extraParams.putString(
													    "proxyPackageVersion", versionName);
												} catch (
												    PackageManager.NameNotFoundException e) {
													extraParams.putString(
													    "proxyPackageVersion",
													    "package not found");
												}
											}
											final String skuId = productId;
											final String skuType = productType;
											// The mode is chosen by priority: 17 when product
											// details are supported and present, else 15 when
											// package-name flows are supported and a package name
											// is set, else 9 when apiLevel9Supported, otherwise 6.
											// A single in-app SKU with a package name on a client
											// supporting package-name flows gets 15.
											int billingFlowMode = 6;
											if (client.productDetailsSupported &&
												!productDetailsList.isEmpty()) {
												billingFlowMode = 17;
											} else if (client.packageNameFlowSupported &&
												hasSkuPackageName) {
												billingFlowMode = 15;
											} else if (client.apiLevel9Supported) {
												billingFlowMode = 9;
											}
											final int finalMode = billingFlowMode;
											LaunchFlowTask runnableToExecute =
											    new LaunchFlowTask(client, finalMode,
												skuId, skuType,
												billingFlowParamsBuilder, extraParams);
											// executeAsync gets a 5000 ms limit and no timeout
											// runnable; the get below waits the same 5000 ms.
											futureReq = client.executeAsync(runnableToExecute, 5000L,
											    (Runnable)null, client.handler);
										} else {
											futureReq = client.executeAsync(
											    new LegacyLaunchFlowTask(
												client, productId,
												productType),
											    5000L, (Runnable)null, client.handler);
										}
										// The whole runnable runs on the UI thread, so this get
										// holds it for up to 5000 ms while the buy-intent Bundle
										// is fetched.
										try {
											Bundle buyIntentBundle =
											    (Bundle)futureReq.get(5000L,
												TimeUnit.MILLISECONDS);
											int responseCode = zzb.zzb(
											    buyIntentBundle, "BillingClient");
											String debugMessage =
											    zzb.zzk(buyIntentBundle, "BillingClient");
											// A non-zero code is wrapped with the bundle's debug
											// message and delivered as the purchase result; no
											// activity starts.
											if (responseCode != 0) {
												zzb.zzo("BillingClient",
												    "Unable to buy item, Error response code: " + responseCode);
												BillingResponse newBillingResult =
												    new BillingResponse();
												newBillingResult.responseCode = responseCode;
												newBillingResult.debugMessage =
												    debugMessage;
												client.deliverPurchaseResult(newBillingResult);
												return;
											} else {
												// On success the BUY_INTENT PendingIntent is handed
												// to ProxyBillingActivity; the purchase outcome
												// comes back later through the purchase listener,
												// not here.
												Intent flowIntent =
												    new Intent(mActivity,
													ProxyBillingActivity
													    .class);
												flowIntent.putExtra(
												    "BUY_INTENT",
												    (PendingIntent)
													buyIntentBundle
													    .getParcelable(
														"BUY_INTENT"));
												mActivity.startActivity(
												    flowIntent);
											}
										} catch (TimeoutException | CancellationException e2) {
											zzb.zzp("BillingClient",
											    "Time out while launching billing flow. Try to reconnect",
											    e2);
											client.deliverPurchaseResult(BillingResponses.SERVICE_TIMEOUT);
											return;
										} catch (Exception e) {
											zzb.zzp("BillingClient",
											    "Exception while launching billing flow. Try to reconnect",
											    e);
											client.deliverPurchaseResult(BillingResponses.SERVICE_DISCONNECTED);
											return;
										}
										BillingResponse okResult = BillingResponses.OK;
									} else {
										zzb.zzo("BillingClient",
										    "Current client doesn't support purchases with ProductDetails.");
										client.deliverPurchaseResult(BillingResponses.PRODUCT_DETAILS_NOT_SUPPORTED);
									}
								} else {
									zzb.zzo("BillingClient",
									    "Current client doesn't support multi-item purchases.");
									client.deliverPurchaseResult(BillingResponses.MULTI_ITEM_NOT_SUPPORTED);
								}
							} else {
								zzb.zzo("BillingClient",
								    "Current client doesn't support extra params for buy intent.");
								client.deliverPurchaseResult(BillingResponses.EXTRA_PARAMS_NOT_SUPPORTED);
							}
						} else {
							zzb.zzo(
							    "BillingClient", "Current client doesn't support subscriptions.");
							client.deliverPurchaseResult(BillingResponses.SUBSCRIPTIONS_NOT_SUPPORTED);
						}
					}
				}
			}));
		}
	}

	/**
	 * Creates the PlayBillingClient on the first call, then binds to the billing service unless
	 * already connected or connecting. The setup listener sets connected and replays one queued
	 * request on success, or drops all queued requests on any other code. Throws
	 * IllegalArgumentException when no client exists yet and either context is null or instance is
	 * unset.
	 */
	public static void connect(FTTMainActivity context) {
		if (billingClient == null) {
			FTTIAP listener = instance;
			if (context == null) {
				throw new IllegalArgumentException(
				    "Please provide a valid Context.");
			} else if (listener == null) {
				throw new IllegalArgumentException(
				    "Please provide a valid listener for purchases updates.");
			} else {
				billingClient = new PlayBillingClient(true, context, listener);
			}
		}
		// While connecting is set, further calls do nothing, so requests made during setup only
		// queue and are replayed by the running setup's listener.
		if (!(billingClient != null && connected) && !connecting) {
			connecting = true;
			// Resumes whichever request was queued while disconnected.
			SetupListener setupFinishedListener = new SetupListener() {
				@Override
				public void onSetupFinished(BillingResponse billingResult) {
					connecting = false;
					if (billingResult.responseCode == 0) {
						connected = true;
						// Only one queued request is replayed: inventory wins, a queued buy can
						// then be picked up by PurchasesUpdate after the purchase query, and a
						// consume queued alongside inventory is not replayed here.
						if (inventoryQueued) {
							QueryInventory();
						} else if (pendingBuySku != null) {
							Buy(pendingBuySku);
						} else if (pendingConsumeSku != null) {
							CheckPurchaseAndConsume(pendingConsumeSku);
						}
					} else {
						inventoryQueued = false;
						pendingBuySku = null;
						pendingConsumeSku = null;
					}
				}
			};
			PlayBillingClient client = billingClient;
			// These three outcomes call the setup listener before connect returns, with
			// CONNECTION_VALID, ALREADY_CONNECTING or SERVICE_DISCONNECTED; any code other than 0
			// clears all queued requests.
			if (client.isReady()) {
				zzb.zzn("BillingClient",
				    "Service connection is valid. No need to re-initialize.");
				setupFinishedListener.onSetupFinished(BillingResponses.CONNECTION_VALID);
			} else if (client.connectionState == 1) {
				zzb.zzo("BillingClient",
				    "Client is already in the process of connecting to billing service.");
				setupFinishedListener.onSetupFinished(BillingResponses.ALREADY_CONNECTING);
			} else if (client.connectionState == 3) {
				zzb.zzo("BillingClient",
				    "Client was already closed and can't be reused. Please create another instance.");
				setupFinishedListener.onSetupFinished(BillingResponses.SERVICE_DISCONNECTED);
			} else {
				// Marks the client as connecting before binding; every path that fails to bind
				// resets it to 0 and reports BILLING_UNAVAILABLE.
				client.connectionState = 1;
				BroadcastManager localBroadcastManager = client.broadcastManager;
				localBroadcastManager.getClass();
				IntentFilter intentFilter =
				    new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
				intentFilter.addAction("com.android.vending.billing.ALTERNATIVE_BILLING");
				PurchasesReceiver broadcastReceiver = (PurchasesReceiver)localBroadcastManager.receiver;
				Context context1 = (Context)localBroadcastManager.context;
				// The registered flag keeps a later connect from registering the purchase-update
				// and alternative-billing receiver a second time.
				if (!broadcastReceiver.registered) {
					context1.registerReceiver((PurchasesReceiver)broadcastReceiver.manager.receiver, intentFilter);
					broadcastReceiver.registered = true;
				}
				zzb.zzn("BillingClient", "Starting in-app billing setup.");
				client.serviceConnection = new BillingServiceConnection(client, setupFinishedListener);
				Intent billingServiceIntent =
				    new Intent("com.android.vending.billing.InAppBillingService.BIND");
				billingServiceIntent.setPackage("com.android.vending");
				PackageManager packageManager = client.context.getPackageManager();
				List<ResolveInfo> intentServices =
				    packageManager.queryIntentServices(billingServiceIntent, 0);
				// Only the first resolved service is tried, and only when it belongs to
				// com.android.vending and has a class name; the explicit intent carries the
				// library version.
				if (intentServices != null && !intentServices.isEmpty()) {
					ServiceInfo serviceInfo = intentServices.get(0).serviceInfo;
					if (serviceInfo != null) {
						String packageName = serviceInfo.packageName;
						String className = serviceInfo.name;
						if ("com.android.vending".equals(packageName) && className != null) {
							ComponentName component = new ComponentName(packageName, className);
							Intent explicitServiceIntent = new Intent(billingServiceIntent);
							explicitServiceIntent.setComponent(component);
							String library_version = client.libraryVersion;
							explicitServiceIntent.putExtra(
							    "playBillingLibraryVersion", library_version);
							// After a successful bind, setup completes later through
							// BillingServiceConnection, which holds the setup listener.
							if (client.context.bindService(
								explicitServiceIntent, client.serviceConnection, 1)) {
								zzb.zzn("BillingClient",
								    "Service was bonded successfully.");
								return;
							}
							// A refused bind falls through to the same unavailable path as a
							// missing or foreign service.
							zzb.zzo(
							    "BillingClient", "Connection to Billing service is blocked.");
						} else {
							zzb.zzo("BillingClient", "The device doesn't have valid Play Store.");
						}
					}
				}
				client.connectionState = 0;
				zzb.zzn("BillingClient", "Billing service unavailable on device.");
				setupFinishedListener.onSetupFinished(BillingResponses.BILLING_UNAVAILABLE);
			}
		}
	}

	/**
	 * Removes the first purchase matching sku and sets purchases to null once the list is empty,
	 * then re-queries inventory in every case, which also reloads owned purchases when the details
	 * query succeeds.
	 */
	public static void removePurchase(String sku) {
		if (purchases != null) {
			Purchase purchase = findPurchase(sku);
			if (purchase != null) {
				purchases.remove(purchase);
				if (purchases.size() == 0) {
					purchases = null;
				}
			}
		}
		QueryInventory();
	}

	/**
	 * Purchase updates for the listener passed to PlayBillingClient in connect. The cache is
	 * cleared first, so a cancel or failure leaves no purchases cached until the next query. Code
	 * 0 with a list stores it and sets PURCHASE_SUCCESS, flagging a pending update when status was
	 * not EAIAP_PURCHASING; code 1 is PURCHASE_CANCELLED; anything else, including 0 with a null
	 * list, is PURCHASE_FAILED.
	 */
	public final void onPurchasesUpdated(BillingResponse responseCode, List<Purchase> purchases) {
		FTTIAP.purchases = null;
		if (responseCode.responseCode == 0 && purchases != null) {
			FTTIAP.purchases = purchases;
			if (status != Status.EAIAP_PURCHASING) {
				SetPendingPurchaseUpdate(true);
			}
			setStatus(Status.EAIAP_PURCHASE_SUCCESS);
		} else if (responseCode.responseCode == 1) {
			setStatus(Status.EAIAP_PURCHASE_CANCELLED);
		} else {
			setStatus(Status.EAIAP_PURCHASE_FAILED);
		}
	}
}
