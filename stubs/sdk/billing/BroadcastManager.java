// Stand-in for the Play Billing library's broadcast manager: holds the app context and the
// PURCHASES_UPDATED receiver that FTTIAP registers at setup.
package billing;

import android.content.Context;

public class BroadcastManager {
	public final Context context;
	public final PurchasesReceiver receiver;

	public BroadcastManager(Context context, PurchaseUpdateListener listener) {
		this.context = context;
		receiver = new PurchasesReceiver(this, listener);
	}
}
