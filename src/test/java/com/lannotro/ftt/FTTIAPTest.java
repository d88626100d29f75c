/*
 * Exercises FTTIAP's static billing state against StoreBillingService, which Robolectric's package
 * manager serves as the store's billing service. setUp clears the FTTIAP statics and the store
 * before each test. store() registers the service with its products, launch() builds the activity
 * that connects billing, and query() and flow() drive inventory and purchase requests. Outcomes
 * are read through GetStatusString and the per-sku getters.
 */
package com.lannotro.ftt;

import static com.lannotro.ftt.FTTIAP.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import billing.StoreBillingService;
import billing.StoreBuyActivity;

import com.android.billingclient.api.ProxyBillingActivity;
import com.lannotro.smp.MainActivity;

import host.EngineStandIn;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FTTIAPTest {
	Application app = RuntimeEnvironment.getApplication();
	Activity act;

	@Before
	public void setUp() {
		EngineStandIn.reset();
		StoreBillingService.reset();
		billingClient = null;
		connected = connecting = inventoryQueued = pendingPurchaseUpdate = personalizedOffer = false;
		pendingBuySku = pendingConsumeSku = currencyCode = null;
		skus = null;
		skuDetailsList = null;
		purchases = null;
		status = Status.EAIAP_NONE;
	}

	/**
	 * Registers the service under the store package with the billing bind action, so binding
	 * reaches StoreBillingService, and lists each sku as an in-app product priced at 1990000
	 * micros EUR.
	 */
	void store(String... skus) {
		ComponentName c = new ComponentName("com.android.vending", StoreBillingService.class.getName());
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(c);
		shadowOf(app.getPackageManager()).addIntentFilterForService(c, new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
		shadowOf(app).setComponentNameAndServiceForBindService(c, Robolectric.setupService(StoreBillingService.class).onBind(null));
		for (String s : skus)
			StoreBillingService.addProduct(s, "inapp", 1990000, "EUR", s);
	}

	void launch() {
		act = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Fifty drains with short sleeps between them give work that finishes off the main thread time
	 * to post back and run.
	 */
	static void idle() throws Exception {
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	void query(String... add) throws Exception {
		for (String s : add)
			AddSku(s);
		SetStatusString("EAIAP_PRODUCTREQUEST");
		QueryInventory();
		idle();
	}

	// Runs a started purchase flow through the proxy and the store's buy screen; the store's intent, or null.
	Intent flow() throws Exception {
		idle();
		Intent p = shadowOf(act).getNextStartedActivity();
		if (p == null)
			return null;
		assertEquals(ProxyBillingActivity.class.getName(), p.getComponent().getClassName());
		// The proxy starts the store's buy screen. That screen's result code and intent are handed
		// back to the proxy, which finishes the purchase in the billing client.
		Activity proxy = Robolectric.buildActivity(ProxyBillingActivity.class, p).setup().get();
		Intent buy = shadowOf(app).getNextStartedActivity();
		Activity b = Robolectric.buildActivity(StoreBuyActivity.class, buy).setup().get();
		shadowOf(proxy).receiveResult(buy, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
		idle();
		return buy;
	}

	@Test
	public void setupResumesTheRequestsQueuedWhileConnecting() throws Exception {
		store("gem", "coin");
		StoreBillingService.addOwnedPurchase("coin");
		// Only create() runs, so billing is still connecting when the query and Buy are issued;
		// both are expected to run once the connection completes.
		act = Robolectric.buildActivity(MainActivity.class).create().get();
		assertTrue(connecting);
		AddSku("gem");
		SetStatusString("EAIAP_PRODUCTREQUEST");
		QueryInventory();
		Buy("gem");
		idle();
		assertTrue(connected);
		assertEquals("EAIAP_PRODUCTREQUEST_SUCCESS", GetStatusString());
		assertEquals("gem", flow().getStringExtra("sku"));
	}

	@Test
	public void withoutBillingServiceSetupFailsAndRequestsAreDropped() throws Exception {
		// Before any activity exists the query fails at once. After launch with no billing
		// service, setup fails and later requests are dropped instead of queued.
		query("gem");
		assertEquals("EAIAP_PRODUCTREQUEST_FAILED", GetStatusString());
		launch();
		assertFalse(connected || connecting);
		query();
		assertEquals("EAIAP_PRODUCTREQUEST_FAILED", GetStatusString());
		Buy("gem");
		assertFalse(CheckPurchaseAndConsume("gem"));
		assertFalse(inventoryQueued);
		assertNull(pendingBuySku);
		assertNull(pendingConsumeSku);
		assertNull(flow());
		// Once the service exists, a consume request opens a new connection, and the consume fails
		// because nothing is owned.
		store("gem");
		assertFalse(CheckPurchaseAndConsume("gem"));
		idle();
		assertTrue(connected);
		assertEquals("EAIAP_CONSUME_FAILED", GetStatusString());
	}

	@Test
	public void queryInventoryGivesDetailsPricesAndOwnedPurchases() throws Exception {
		store("gem");
		StoreBillingService.addProduct("coin", "inapp", 990000, "USD", "c");
		StoreBillingService.addOwnedPurchase("gem");
		launch();
		idle();
		query("gem", "coin");
		assertEquals("EAIAP_PRODUCTREQUEST_SUCCESS", GetStatusString());
		assertEquals("€1.99", GetPrice("gem"));
		assertEquals(990000, GetPriceMicros("coin"));
		assertEquals("USD", GetCurrencyCode("coin"));
		assertEquals("EUR", GetCurrencyCode());
		// From the price: gem is 1.99 EUR × 0.7 × 0.8333333, and coin is 0.99 USD × 0.7 = 0.693.
		assertEquals(1.99 * 0.7 * 0.8333333f, GetRevenueValue("gem"), 1e-6);
		assertEquals(0.693, GetRevenueValue("coin"), 1e-9);
		assertTrue(HasPurchased("gem"));
		assertTrue(GetPendingPurchaseUpdate());
	}

	@Test
	public void unknownOrNoSkusFailAndNegativePriceIsReported() throws Exception {
		store();
		launch();
		idle();
		query();
		assertEquals("EAIAP_PRODUCTREQUEST_FAILED", GetStatusString());
		query("none");
		assertEquals("EAIAP_PRODUCTREQUEST_FAILED", GetStatusString());
		StoreBillingService.addProduct("bad", "inapp", -1000000, "USD", "b");
		query("bad");
		((FTTAnalyticsManager) FTTMainActivity.GetAnalyticsManager()).Init("log", null, null, null, null, null, null, "pool", false, false);
		assertEquals(-0.7, GetRevenueValue("bad"), 1e-9);
		File[] saved = new File(app.getFilesDir(), "kinesis/log").listFiles();
		String rec = new String(Files.readAllBytes(saved[saved.length - 1].toPath()));
		assertTrue(rec.contains("NEGATIVE_IAP_FOUND") && rec.contains("-1000000"));
	}

	@Test
	public void buyEndsInSuccessFailureOrCancel() throws Exception {
		store("gem", "coin", "pack");
		launch();
		query("gem", "coin", "pack");
		SetStatusString("EAIAP_PURCHASING");
		// The personalised flag reaches the extraParams of the next buy intent only; the following
		// buy reports false.
		SetPersonalizedOffer(true);
		StoreBillingService.setNextPurchaseResult(true);
		Buy("gem");
		assertTrue(flow().getBundleExtra("extraParams").getBoolean("isOfferPersonalized"));
		assertEquals("EAIAP_PURCHASE_SUCCESS", GetStatusString());
		assertTrue(HasPurchased("gem"));
		assertFalse(GetPendingPurchaseUpdate());
		StoreBillingService.setNextPurchaseResult(true);
		Buy("coin");
		assertFalse(flow().getBundleExtra("extraParams").getBoolean("isOfferPersonalized"));
		assertTrue(HasPurchased("coin") && GetPendingPurchaseUpdate());
		// The gem is already owned, so no flow starts and the purchase fails. Pack has no purchase
		// result set, so its flow ends cancelled. An unknown sku starts no flow and leaves the
		// status CANCELLED.
		Buy("gem");
		assertNull(flow());
		assertEquals("EAIAP_PURCHASE_FAILED", GetStatusString());
		Buy("pack");
		flow();
		assertEquals("EAIAP_PURCHASE_CANCELLED", GetStatusString());
		Buy("none");
		assertNull(flow());
		assertEquals("EAIAP_PURCHASE_CANCELLED", GetStatusString());
	}

	@Test
	public void ownedPurchasesAnswerAndConsume() throws Exception {
		store("gem", "coin");
		String token = StoreBillingService.addOwnedPurchase("gem");
		launch();
		query("gem", "coin");
		assertEquals("gem", GetIncompletePurchase());
		assertEquals("GPA.3300-0000-0000-00001", GetOrderID("gem"));
		assertEquals(token, GetPurchaseToken("gem"));
		assertTrue(GetPurchaseData("gem").contains(token));
		assertFalse(GetDataSignature("gem").isEmpty());
		// Consume returns true once started and reports CONSUMING until the store answers.
		// Purchases are then refreshed, so the coin added in the meantime shows as owned.
		assertTrue(CheckPurchaseAndConsume("gem"));
		assertEquals("EAIAP_CONSUMING", GetStatusString());
		StoreBillingService.addOwnedPurchase("coin");
		idle();
		assertEquals("EAIAP_CONSUME_SUCCESS", GetStatusString());
		assertFalse(HasPurchased("gem"));
		assertTrue(HasPurchased("coin"));
		assertFalse(CheckPurchaseAndConsume("gem"));
		assertEquals("EAIAP_CONSUME_FAILED", GetStatusString());
		// After the store is reset, coin is still owned locally, so the consume starts; the store
		// then fails it, and no incomplete purchase is left.
		StoreBillingService.reset();
		assertTrue(CheckPurchaseAndConsume("coin"));
		idle();
		assertEquals("EAIAP_CONSUME_FAILED", GetStatusString());
		assertNull(GetIncompletePurchase());
	}

	@Test
	public void statusStringsRoundTrip() {
		// Every status except EAIAP_COUNT round-trips. EAIAP_COUNT and an unknown string leave the
		// status at the loop's last value.
		for (Status s : Status.values()) {
			if (s == Status.EAIAP_COUNT)
				continue;
			SetStatusString(s.toString());
			assertEquals(s.toString(), GetStatusString());
		}
		SetStatusString("EAIAP_COUNT");
		SetStatusString("bogus");
		assertEquals("EAIAP_CONSUME_SUCCESS", GetStatusString());
		SetPublicKey("key");
		assertEquals("key", GetPublicKey());
	}
}
