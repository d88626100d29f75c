// Stand-in for the Play Billing library's PurchasesResponseListener (queryPurchasesAsync).
package billing;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchasesListener {
	void onPurchasesResult(BillingResponse billingResult, List<Purchase> purchases);
}
