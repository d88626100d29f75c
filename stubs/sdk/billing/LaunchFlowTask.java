// Stand-in for the Play Billing library's buy-intent request with extra params: the store service's
// answer Bundle (RESPONSE_CODE, and BUY_INTENT when 0).
package billing;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class LaunchFlowTask implements Callable<Bundle> {
	private final PlayBillingClient client;
	private final int apiVersion;
	private final String sku;
	private final String skuType;
	private final Bundle extraParams;

	public LaunchFlowTask(PlayBillingClient client, int apiVersion, String sku, String skuType, PurchaseFlowParams params,
	    Bundle extraParams) {
		this.client = client;
		this.apiVersion = apiVersion;
		this.sku = sku;
		this.skuType = skuType;
		this.extraParams = extraParams;
	}

	@Override
	public Bundle call() throws Exception {
		return client.service.getBuyIntentExtraParams(apiVersion, client.context.getPackageName(), sku, skuType, null,
		    extraParams);
	}
}
