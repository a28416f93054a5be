// Stand-in for the Merchant Warrior client library's credentials (the library is not served).
package si.galsavo.merchantwarrior.data.request;

public class MWAuthData {

	private String merchantUUID;
	private String apiKey;
	private String apiPassphrase;
	private String posID;

	public MWAuthData() {
	}

	public MWAuthData(String merchantUUID, String apiKey) {
		this.merchantUUID = merchantUUID;
		this.apiKey = apiKey;
	}

	public MWAuthData(String merchantUUID, String apiKey, String apiPassphrase) {
		this(merchantUUID, apiKey);
		this.apiPassphrase = apiPassphrase;
	}

	public String getMerchantUUID() {
		return merchantUUID;
	}

	public void setMerchantUUID(String merchantUUID) {
		this.merchantUUID = merchantUUID;
	}

	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public String getApiPassphrase() {
		return apiPassphrase;
	}

	public void setApiPassphrase(String apiPassphrase) {
		this.apiPassphrase = apiPassphrase;
	}

	public String getPosID() {
		return posID;
	}

	public void setPosID(String posID) {
		this.posID = posID;
	}
}
