// Stand-in for the Play Billing library's PurchasesUpdatedListener.
package billing;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchaseUpdateListener {
	void onPurchasesUpdated(BillingResponse billingResult, List<Purchase> purchases);
}
