/** Stand-in for the in-app billing v3 helper's Purchase: a bought sku and its developer payload (stubs/, not the real helper). */
package pl.telratix.util;

public class Purchase {
	private final String sku;
	private final String developerPayload;

	Purchase(String sku, String developerPayload) {
		this.sku = sku;
		this.developerPayload = developerPayload;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	@Override
	public String toString() {
		return "Purchase(sku: " + sku + ", payload: " + developerPayload + ")";
	}
}
