// Stand-in for the Play Billing library's BillingClientStateListener (setup part).
package billing;

public interface SetupListener {
	void onSetupFinished(BillingResponse billingResult);
}
