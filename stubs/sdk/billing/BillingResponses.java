// Stand-in for the Play Billing library's table of fixed BillingResults (codes as in BillingResponseCode).
package billing;

public final class BillingResponses {
	public static final BillingResponse OK = BillingResponse.of(0, "");
	public static final BillingResponse CONNECTION_VALID = BillingResponse.of(0, "Service connection is valid.");
	public static final BillingResponse SERVICE_DISCONNECTED = BillingResponse.of(-1, "Service connection is disconnected.");
	public static final BillingResponse SERVICE_TIMEOUT = BillingResponse.of(-3, "Timeout communicating with service.");
	public static final BillingResponse BILLING_UNAVAILABLE = BillingResponse.of(3, "Billing service unavailable on device.");
	public static final BillingResponse ALREADY_CONNECTING = BillingResponse.of(5, "Client is already in the process of connecting to billing service.");
	public static final BillingResponse INVALID_PRODUCT_TYPE = BillingResponse.of(5, "Invalid product type.");
	public static final BillingResponse EMPTY_SKU_TYPE = BillingResponse.of(5, "SKU type can't be empty.");
	public static final BillingResponse EMPTY_SKU_LIST = BillingResponse.of(5, "SKU list can't be empty.");
	public static final BillingResponse ERROR = BillingResponse.of(6, "An internal error occurred.");
	public static final BillingResponse SUBSCRIPTIONS_NOT_SUPPORTED = BillingResponse.of(-2, "Client doesn't support subscriptions.");
	public static final BillingResponse EXTRA_PARAMS_NOT_SUPPORTED = BillingResponse.of(-2, "Client doesn't support extra params.");
	public static final BillingResponse MULTI_ITEM_NOT_SUPPORTED = BillingResponse.of(-2, "Client doesn't support multi-item purchases.");
	public static final BillingResponse PRODUCT_DETAILS_NOT_SUPPORTED = BillingResponse.of(-2, "Client doesn't support purchases with ProductDetails.");
	public static final BillingResponse OFFER_ID_TOKEN_NOT_SUPPORTED = BillingResponse.of(-2, "Client doesn't support offer id token.");

	private BillingResponses() {
	}
}
