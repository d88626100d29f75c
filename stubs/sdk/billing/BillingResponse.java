// Stand-in for the Play Billing library's BillingResult: a response code and its debug message.
package billing;

public class BillingResponse {
	/**
	 * Public fields here; BillingResult keeps them private behind getResponseCode and
	 * getDebugMessage.
	 */
	public int responseCode;
	public String debugMessage;

	static BillingResponse of(int responseCode, String debugMessage) {
		BillingResponse result = new BillingResponse();
		result.responseCode = responseCode;
		result.debugMessage = debugMessage;
		return result;
	}
}
