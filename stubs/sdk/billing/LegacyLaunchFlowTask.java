// Stand-in for the Play Billing library's plain (API 3) buy-intent request.
package billing;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class LegacyLaunchFlowTask implements Callable<Bundle> {
	private final PlayBillingClient client;
	private final String sku;
	private final String skuType;

	public LegacyLaunchFlowTask(PlayBillingClient client, String sku, String skuType) {
		this.client = client;
		this.sku = sku;
		this.skuType = skuType;
	}

	@Override
	public Bundle call() throws Exception {
		return client.service.getBuyIntent(3, client.context.getPackageName(), sku, skuType, null);
	}
}
