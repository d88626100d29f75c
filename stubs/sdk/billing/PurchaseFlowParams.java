// Stand-in for the Play Billing library's BillingFlowParams (with its SubscriptionUpdateParams and
// ProductDetailsParams).
package billing;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public class PurchaseFlowParams {
	public boolean hasSkuPackageName;
	public String obfuscatedAccountId;
	public String obfuscatedProfileId;
	public SubscriptionUpdate subscriptionUpdate;
	public ArrayList<SkuDetails> skuDetailsList;
	public boolean offerPersonalized;
	public List<ProductParams> productParamsList;

	public static class SubscriptionUpdate {
		public String oldPurchaseToken;
		public int prorationMode;
	}

	/**
	 * Empty here; the library's ProductDetailsParams holds a ProductDetails and its offer token.
	 */
	public static class ProductParams {
	}
}
