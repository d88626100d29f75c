// Stand-in for the Play Store's purchase screen behind the BUY_INTENT: finishes at once with
// StoreBillingService's outcome for the SKU (RESULT_OK with the purchase data, or RESULT_CANCELED).
package billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class StoreBuyActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle answer = StoreBillingService.finishPurchase(getIntent().getStringExtra("sku"),
		    getIntent().getStringExtra("type"));
		setResult(answer.getInt("RESPONSE_CODE") == 0 ? RESULT_OK : RESULT_CANCELED, new Intent().putExtras(answer));
		finish();
	}
}
