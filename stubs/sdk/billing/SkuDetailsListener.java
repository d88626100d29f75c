// Stand-in for the Play Billing library's SkuDetailsResponseListener (list is null on failure).
package billing;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

public interface SkuDetailsListener {
	void onSkuDetailsResult(BillingResponse billingResult, ArrayList<SkuDetails> list);
}
