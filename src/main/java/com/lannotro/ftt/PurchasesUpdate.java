/*
 * Runnable posted to the UI thread by FTTIAP.purchaseListener: on response 0 with at least one
 * purchase it replaces FTTIAP's cached purchases, flags a pending update and retries any queued
 * Buy; otherwise it changes nothing.
 */
package com.lannotro.ftt;

import billing.BillingResponse;

import java.util.List;

public final class PurchasesUpdate implements Runnable {
	public final List purchases;
	public final BillingResponse result;

	public PurchasesUpdate(BillingResponse res, List base) {
		result = res;
		purchases = base;
	}

	@Override
	public final void run() {
		// An empty list is ignored, so a query returning no purchases never clears the cached list
		// here.
		if (result.responseCode == 0 && purchases.size() > 0) {
			FTTIAP.purchases = purchases;
			FTTIAP.SetPendingPurchaseUpdate(true);
			String buyProductSku = FTTIAP.pendingBuySku;
			if (buyProductSku != null) {
				FTTIAP.Buy(buyProductSku);
			}
		}
	}
}
