// Stand-in for the Play Billing library's receiver of "com.android.vending.billing.PURCHASES_UPDATED"
// (sent by ProxyBillingActivity when a purchase flow ends): hands the result and purchases to the listener.
package billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.zzb;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PurchasesReceiver extends BroadcastReceiver {
	public boolean registered;
	public final BroadcastManager manager;
	private final PurchaseUpdateListener listener;

	public PurchasesReceiver(BroadcastManager manager, PurchaseUpdateListener listener) {
		this.manager = manager;
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!"com.android.vending.billing.PURCHASES_UPDATED".equals(intent.getAction())) {
			return;
		}
		Bundle extras = intent.getExtras();
		if (extras == null) {
			listener.onPurchasesUpdated(BillingResponses.ERROR, null);
			return;
		}
		BillingResponse result = new BillingResponse();
		result.responseCode = zzb.zzb(extras, "BillingBroadcastManager");
		result.debugMessage = zzb.zzk(extras, "BillingBroadcastManager");
		listener.onPurchasesUpdated(result, purchases(extras));
	}

	// The purchases in a store answer: the single INAPP_PURCHASE_DATA/INAPP_DATA_SIGNATURE pair or the
	// INAPP_PURCHASE_DATA_LIST/INAPP_DATA_SIGNATURE_LIST lists; null when there are none.
	static List<Purchase> purchases(Bundle bundle) {
		ArrayList<String> data = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
		ArrayList<String> signatures = bundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
		if (data == null && bundle.getString("INAPP_PURCHASE_DATA") != null) {
			data = new ArrayList<>();
			signatures = new ArrayList<>();
			data.add(bundle.getString("INAPP_PURCHASE_DATA"));
			signatures.add(bundle.getString("INAPP_DATA_SIGNATURE"));
		}
		if (data == null) {
			return null;
		}
		List<Purchase> purchases = new ArrayList<>();
		for (int i = 0; i < data.size(); ++i) {
			try {
				purchases.add(new Purchase(data.get(i), signatures != null && i < signatures.size() ? signatures.get(i) : ""));
			} catch (JSONException e) {
				zzb.zzo("BillingHelper", "Got an exception trying to decode the purchase!");
				// One undecodable entry here turns the whole answer into null, while the Play
				// Billing library skips that entry and keeps the other purchases.
				return null;
			}
		}
		return purchases;
	}
}
