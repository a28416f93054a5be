// Stand-in for the Apcopay client library's request (the library is not served).
package si.galsavo.apcopay.data;

public class APRequestData {

	private String merchantId;
	private String merchantPassword;
	private String buildTokenUrl;
	private APTransaction transaction;

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getMerchantPassword() {
		return merchantPassword;
	}

	public void setMerchantPassword(String merchantPassword) {
		this.merchantPassword = merchantPassword;
	}

	public String getBuildTokenUrl() {
		return buildTokenUrl;
	}

	public void setBuildTokenUrl(String buildTokenUrl) {
		this.buildTokenUrl = buildTokenUrl;
	}

	public APTransaction getTransaction() {
		return transaction;
	}

	public void setTransaction(APTransaction transaction) {
		this.transaction = transaction;
	}
}
