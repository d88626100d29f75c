// Stand-in for the Play Billing library's internal SKU entry of a details query.
package billing;

public class SkuEntry {
	public final String sku;

	public SkuEntry(String sku) {
		this.sku = sku;
	}
}
