/*
 * Login providers, each with a provider name; isGoogle tells GOOGLE apart from UNKNOWN.
 */
package si.galsavo.mm.enums;

public enum AuthProvider {
	GOOGLE("google"),
	UNKNOWN("");

	private final String providerName;

	private AuthProvider(String providerName) {
		this.providerName = providerName;
	}

	public String getProviderName() {
		return providerName;
	}

	public boolean isGoogle() {
		return this == GOOGLE;
	}

}
