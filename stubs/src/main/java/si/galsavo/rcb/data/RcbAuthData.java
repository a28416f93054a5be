// Stand-in for the RCB client library's credentials (the library is not served).
package si.galsavo.rcb.data;

public class RcbAuthData {

	private String merchantId;
	private String merchantPassword;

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
}
