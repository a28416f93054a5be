// Stand-in for the Merchant Warrior client library's browser middleware request (the library is not served).
package si.galsavo.merchantwarrior.data.request;

import java.math.BigDecimal;

public class MWMiddlewareRequest {

	private String method;
	private String merchantUUID;
	private String apiKey;
	private String customerName;
	private String custom1;
	private BigDecimal transactionAmount;
	private String transactionCurrency;
	private String transactionProduct;

	public String getMethod() {
		return method;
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

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getCustom1() {
		return custom1;
	}

	public void setCustom1(String custom1) {
		this.custom1 = custom1;
	}

	public BigDecimal getTransactionAmount() {
		return transactionAmount;
	}

	public void setTransactionAmount(BigDecimal transactionAmount) {
		this.transactionAmount = transactionAmount;
	}

	public String getTransactionCurrency() {
		return transactionCurrency;
	}

	public void setTransactionCurrency(String transactionCurrency) {
		this.transactionCurrency = transactionCurrency;
	}

	public String getTransactionProduct() {
		return transactionProduct;
	}

	public void setTransactionProduct(String transactionProduct) {
		this.transactionProduct = transactionProduct;
	}
}
