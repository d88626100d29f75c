// Stand-in for the Play Billing library's consume timeout: answers SERVICE_TIMEOUT.
package billing;

public class ConsumeTimeout implements Runnable {
	private final ConsumeListener listener;

	/**
	 * The request and kind are ignored; the library's consume listener also receives the purchase
	 * token.
	 */
	public ConsumeTimeout(ConsumeListener listener, ConsumeRequest request, int kind) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.onConsumed(BillingResponses.SERVICE_TIMEOUT);
	}
}
