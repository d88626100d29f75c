// Stand-in for the Play Billing library's ProxyBillingActivity: launches the store's BUY_INTENT for a
// result and hands that result (RESPONSE_CODE and purchase data) back as the
// "com.android.vending.billing.PURCHASES_UPDATED" broadcast that the billing client's receiver listens to.
package com.android.billingclient.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

public class ProxyBillingActivity extends Activity {
	private static final int REQUEST_CODE = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			return;
		}
		PendingIntent buyIntent = getIntent().getParcelableExtra("BUY_INTENT");
		try {
			startIntentSenderForResult(buyIntent.getIntentSender(), REQUEST_CODE, new Intent(), 0, 0, 0);
		} catch (Exception e) {
			// 6 is the error code.
			sendResult(6, null);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE) {
			// Without purchase data from the store the broadcast carries code 1 for a cancel and 6
			// for any other outcome.
			sendResult(resultCode == RESULT_CANCELED ? 1 : 6, data == null ? null : data.getExtras());
		}
		finish();
	}

	// Without the store's own answer: RESPONSE_CODE 1 (cancelled) or 6 (error).
	private void sendResult(int responseCode, Bundle answer) {
		Intent update = new Intent("com.android.vending.billing.PURCHASES_UPDATED");
		update.setPackage(getPackageName());
		if (answer != null) {
			update.putExtras(answer);
		} else {
			update.putExtra("RESPONSE_CODE", responseCode);
		}
		sendBroadcast(update);
	}
}
