// Stand-in for the Play Billing library's SKU details query: asks the store service (20 SKUs a call)
// and answers the listener on the main looper (an empty list when the store knows none of them).
package billing;

import android.os.Bundle;

import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.internal.play_billing.zzb;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class QuerySkuDetailsTask implements Callable<Void> {
	private final PlayBillingClient client;
	private final String skuType;
	private final List<SkuEntry> entries;
	private final SkuDetailsListener listener;

	public QuerySkuDetailsTask(PlayBillingClient client, String skuType, List<SkuEntry> entries, SkuDetailsListener listener) {
		this.client = client;
		this.skuType = skuType;
		this.entries = entries;
		this.listener = listener;
	}

	@Override
	public Void call() {
		BillingResponse result = BillingResponses.OK;
		ArrayList<SkuDetails> details = new ArrayList<>();
		try {
			for (int start = 0; start < entries.size(); start += 20) {
				ArrayList<String> skus = new ArrayList<>();
				for (SkuEntry entry : entries.subList(start, Math.min(start + 20, entries.size()))) {
					skus.add(entry.sku);
				}
				Bundle request = new Bundle();
				request.putStringArrayList("ITEM_ID_LIST", skus);
				request.putString("playBillingLibraryVersion", client.libraryVersion);
				Bundle answer = client.service.getSkuDetails(3, client.context.getPackageName(), skuType, request);
				int code = zzb.zzb(answer, "BillingClient");
				if (code != 0) {
					result = BillingResponse.of(code, zzb.zzk(answer, "BillingClient"));
					details = null;
					break;
				}
				ArrayList<String> list = answer.getStringArrayList("DETAILS_LIST");
				if (list == null) {
					result = BillingResponse.of(4, "Item is unavailable for purchase.");
					details = null;
					break;
				}
				for (String json : list) {
					details.add(new SkuDetails(json));
				}
			}
		} catch (Exception e) {
			// An entry that `new SkuDetails` cannot parse throws JSONException, and this catch
			// reports it as SERVICE_DISCONNECTED; the Play Billing library instead answers ERROR
			// (6) with a decode message in that case.
			zzb.zzp("BillingClient", "querySkuDetailsAsync got a remote exception (try to reconnect).", e);
			result = BillingResponses.SERVICE_DISCONNECTED;
			details = null;
		}
		BillingResponse finalResult = result;
		ArrayList<SkuDetails> finalDetails = details;
		client.postResult(() -> listener.onSkuDetailsResult(finalResult, finalDetails));
		return null;
	}
}
