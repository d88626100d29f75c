// Stand-in for the Play Billing library's service connection: on connect it asks the store service
// which API versions it supports (in the background) and finishes setup through the listener.
package billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class BillingServiceConnection implements ServiceConnection {
	private final PlayBillingClient client;
	private final SetupListener listener;

	public BillingServiceConnection(PlayBillingClient client, SetupListener listener) {
		this.client = client;
		this.listener = listener;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		InAppBillingService service = InAppBillingService.Stub.asInterface(binder);
		if (service == null) {
			client.connectionState = 0;
			listener.onSetupFinished(BillingResponses.BILLING_UNAVAILABLE);
			return;
		}
		client.service = service;
		if (client.executeAsync(() -> {
			    setUp(service);
			    return null;
		    }, 30000L, () -> {
			    client.connectionState = 0;
			    client.service = null;
			    listener.onSetupFinished(BillingResponses.SERVICE_TIMEOUT);
		    }, client.callbackHandler()) == null) {
			listener.onSetupFinished(client.connectionResult());
		}
	}

	private void setUp(InAppBillingService service) {
		BillingResponse result;
		try {
			String packageName = client.context.getPackageName();
			int subs = highestVersion(service, packageName, "subs");
			int inapp = highestVersion(service, packageName, "inapp");
			client.subscriptionsSupported = subs >= 3;
			client.extraParamsSupported = inapp >= 6;
			client.offerIdTokenSupported = inapp >= 8;
			client.apiLevel9Supported = inapp >= 9;
			client.multiItemSupported = inapp >= 12;
			client.packageNameFlowSupported = inapp >= 15;
			client.productDetailsSupported = inapp >= 17;
			if (inapp < 3) {
				client.connectionState = 0;
				client.service = null;
				result = BillingResponses.BILLING_UNAVAILABLE;
			} else {
				client.connectionState = 2;
				result = BillingResponses.OK;
			}
		} catch (Exception e) {
			client.connectionState = 0;
			client.service = null;
			result = BillingResponses.SERVICE_DISCONNECTED;
		}
		BillingResponse finalResult = result;
		client.postResult(() -> listener.onSetupFinished(finalResult));
	}

	private static int highestVersion(InAppBillingService service, String packageName, String type)
	    throws Exception {
		for (int version = 17; version >= 3; --version) {
			if (service.isBillingSupported(version, packageName, type) == 0) {
				return version;
			}
		}
		return 0;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Only the fields are reset here; the library's connection also calls the listener's
		// onBillingServiceDisconnected.
		client.service = null;
		client.connectionState = 0;
	}
}
