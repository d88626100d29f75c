// Stand-in for the Play Billing library's owned in-app purchases query (queryPurchasesAsync "inapp"):
// pages through the store service's answer and answers the listener on the main looper.
package billing;

import android.os.Bundle;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzu;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class QueryPurchasesTask implements Callable<Void> {
	private final PlayBillingClient client;
	private final PurchasesListener listener;

	public QueryPurchasesTask(PlayBillingClient client, PurchasesListener listener) {
		this.client = client;
		this.listener = listener;
	}

	@Override
	public Void call() {
		BillingResponse result = BillingResponses.OK;
		List<Purchase> purchases = new ArrayList<>();
		String continuationToken = null;
		try {
			do {
				Bundle answer = client.service.getPurchases(3, client.context.getPackageName(), "inapp", continuationToken);
				int code = zzb.zzb(answer, "BillingClient");
				if (code != 0) {
					result = BillingResponse.of(code, zzb.zzk(answer, "BillingClient"));
					purchases = zzu.zzl();
					break;
				}
				List<Purchase> page = PurchasesReceiver.purchases(answer);
				if (page != null) {
					purchases.addAll(page);
				}
				continuationToken = answer.getString("INAPP_CONTINUATION_TOKEN");
			} while (continuationToken != null && !continuationToken.isEmpty());
		} catch (Exception e) {
			zzb.zzp("BillingClient", "Got exception trying to get purchases, try to reconnect", e);
			result = BillingResponses.SERVICE_DISCONNECTED;
			purchases = zzu.zzl();
		}
		BillingResponse finalResult = result;
		List<Purchase> finalPurchases = purchases;
		client.postResult(() -> listener.onPurchasesResult(finalResult, finalPurchases));
		return null;
	}
}
