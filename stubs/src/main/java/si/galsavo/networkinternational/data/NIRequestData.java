// Stand-in for the Network International client library's order request (the library is not served).
package si.galsavo.networkinternational.data;

import si.galsavo.payment.data.HttpMethod;

public class NIRequestData {

	private transient String apiUrl;
	private transient HttpMethod httpMethod;
	private String action;
	private NIAmountData amount;
	private NIMerchantAttributesData merchantAttributes;
	private String emailAddress;
	private NIBillingAddressData billingAddress;

	public enum Action {
		AUTH, PURCHASE;

		public String getCode() {
			return name();
		}
	}

	public String getApiUrl() {
		return apiUrl;
	}

	public void setApiUrl(String apiUrl) {
		this.apiUrl = apiUrl;
	}

	public HttpMethod getHttpMethod() {
		return httpMethod;
	}

	public void setHttpMethod(HttpMethod httpMethod) {
		this.httpMethod = httpMethod;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setAmount(NIAmountData amount) {
		this.amount = amount;
	}

	public void setMerchantAttributes(NIMerchantAttributesData merchantAttributes) {
		this.merchantAttributes = merchantAttributes;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public void setBillingAddress(NIBillingAddressData billingAddress) {
		this.billingAddress = billingAddress;
	}
}
