// Stand-in for the Viva Wallet client library's request (the library is not served).
package si.galsavo.vivawallet.data;

public class VWRequestData {

	private transient String apiUrl;
	private transient ApiEndpoint apiEndpoint;
	private String sourceCode;
	private Long amount;
	private String customerTrns;
	private String merchantTrns;
	private VWCustomerData customer;

	public enum ApiEndpoint {
		ORDERS("checkout/v2/orders"), TRANSACTIONS("checkout/v2/transactions");

		private final String urlEndpoint;

		ApiEndpoint(String urlEndpoint) {
			this.urlEndpoint = urlEndpoint;
		}

		public String getUrlEndpoint() {
			return urlEndpoint;
		}
	}

	public String getApiUrl() {
		return apiUrl;
	}

	public void setApiUrl(String apiUrl) {
		this.apiUrl = apiUrl;
	}

	public ApiEndpoint getApiEndpoint() {
		return apiEndpoint;
	}

	public void setApiEndpoint(ApiEndpoint apiEndpoint) {
		this.apiEndpoint = apiEndpoint;
	}

	public void setSourceCode(String sourceCode) {
		this.sourceCode = sourceCode;
	}

	public Long getAmount() {
		return amount;
	}

	public void setAmount(Long amount) {
		this.amount = amount;
	}

	public void setCustomerTrns(String customerTrns) {
		this.customerTrns = customerTrns;
	}

	public void setMerchantTrns(String merchantTrns) {
		this.merchantTrns = merchantTrns;
	}

	public void setCustomer(VWCustomerData customer) {
		this.customer = customer;
	}
}
