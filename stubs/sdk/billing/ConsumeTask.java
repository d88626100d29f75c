// Stand-in for the Play Billing library's consume call: asks the store service to consume the purchase
// token and answers the listener on the main looper.
package billing;

import com.google.android.gms.internal.play_billing.zzb;

import java.util.concurrent.Callable;

public class ConsumeTask implements Callable<Void> {
	private final PlayBillingClient client;
	private final ConsumeRequest request;
	private final ConsumeListener listener;

	public ConsumeTask(PlayBillingClient client, ConsumeRequest request, ConsumeListener listener) {
		this.client = client;
		this.request = request;
		this.listener = listener;
	}

	@Override
	public Void call() {
		BillingResponse result;
		try {
			// Always the API 3 call here; the library uses the API 9 extra-params consume call
			// when apiLevel9Supported is set.
			int code = client.service.consumePurchase(3, client.context.getPackageName(), request.purchaseToken);
			result = code == 0 ? BillingResponses.OK : BillingResponse.of(code, "Error consuming purchase.");
		} catch (Exception e) {
			zzb.zzp("BillingClient", "Error consuming purchase!", e);
			result = BillingResponses.SERVICE_DISCONNECTED;
		}
		BillingResponse finalResult = result;
		client.postResult(() -> listener.onConsumed(finalResult));
		return null;
	}
}
