// Stand-in for the Play Store's in-app billing AIDL interface (IInAppBillingService), in-process only:
// Stub.asInterface gives the local Binder's interface (StoreBillingService's), null for anything else.
package billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface InAppBillingService extends IInterface {
	String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
	    throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
	    throws RemoteException;

	Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type,
	    String developerPayload, Bundle extraParams) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	abstract class Stub extends Binder implements InAppBillingService {
		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static InAppBillingService asInterface(IBinder binder) {
			IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
			// A binder from another process gives null here, where a generated AIDL Stub would
			// wrap it in a proxy.
			return local instanceof InAppBillingService ? (InAppBillingService)local : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
