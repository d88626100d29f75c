// Stand-in for the Play Billing library's query timeout: answers SERVICE_TIMEOUT to a
// SkuDetailsListener (kind 0) or a PurchasesListener (kind 1).
package billing;

import com.google.android.gms.internal.play_billing.zzu;

public class ListenerTimeout implements Runnable {
	private final Object listener;
	private final int kind;

	public ListenerTimeout(Object listener, int kind) {
		this.listener = listener;
		this.kind = kind;
	}

	@Override
	public void run() {
		if (kind == 0) {
			((SkuDetailsListener)listener).onSkuDetailsResult(BillingResponses.SERVICE_TIMEOUT, null);
		} else {
			((PurchasesListener)listener).onPurchasesResult(BillingResponses.SERVICE_TIMEOUT, zzu.zzl());
		}
	}
}
