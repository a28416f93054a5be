// Stand-in for the WebECR client library's transaction request (the library is not served).
package si.galsavo.webecr.data;

import si.galsavo.payment.data.RawContentSettable;
import si.galsavo.webecr.main.WebEcrUtils;

public class WETransactionRequestData implements RawContentSettable {

	private String txnType;
	private Long amount;
	private String customerReference;
	private String initialTransaction;
	private WEProviderData providerData;

	public WETransactionType getTransactionType() {
		return WETransactionType.fromCode(txnType);
	}

	@Override
	public String getRawContent() {
		return WebEcrUtils.GSON.toJson(this);
	}

	public void setTxnType(String txnType) {
		this.txnType = txnType;
	}

	public Long getAmount() {
		return amount;
	}

	public void setAmount(Long amount) {
		this.amount = amount;
	}

	public String getCustomerReference() {
		return customerReference;
	}

	public void setCustomerReference(String customerReference) {
		this.customerReference = customerReference;
	}

	public void setInitialTransaction(String initialTransaction) {
		this.initialTransaction = initialTransaction;
	}

	public WEProviderData getProviderData() {
		return providerData;
	}

	public void setProviderData(WEProviderData providerData) {
		this.providerData = providerData;
	}
}
