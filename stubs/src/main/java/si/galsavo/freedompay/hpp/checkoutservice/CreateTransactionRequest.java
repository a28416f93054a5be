// Stand-in for the FreedomPay hosted page's transaction request (the library is not served).
package si.galsavo.freedompay.hpp.checkoutservice;

import java.math.BigDecimal;

import javax.xml.bind.JAXBElement;

public class CreateTransactionRequest {

	private String storeId;
	private String terminalId;
	private JAXBElement<String> merchantReferenceCode;
	private JAXBElement<Integer> timeoutMinutes;
	private boolean captureMode;
	private BigDecimal transactionTotal;
	private JAXBElement<String> invoiceNumber;
	private JAXBElement<String> customerCode;
	private JAXBElement<String> tokenValue;
	private JAXBElement<String> tokenType;
	private boolean requestToken;
	private boolean addressRequired;
	private boolean showAddress;
	private boolean allowInternationalAddresses;
	private JAXBElement<AddressData> billingAddress;
	private JAXBElement<ArrayOfLevelThreeItemData> levelThreeItems;
	private JAXBElement<BigDecimal> taxTotal;

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public JAXBElement<String> getMerchantReferenceCode() {
		return merchantReferenceCode;
	}

	public void setMerchantReferenceCode(JAXBElement<String> merchantReferenceCode) {
		this.merchantReferenceCode = merchantReferenceCode;
	}

	public void setTimeoutMinutes(JAXBElement<Integer> timeoutMinutes) {
		this.timeoutMinutes = timeoutMinutes;
	}

	public boolean isCaptureMode() {
		return captureMode;
	}

	public void setCaptureMode(boolean captureMode) {
		this.captureMode = captureMode;
	}

	public BigDecimal getTransactionTotal() {
		return transactionTotal;
	}

	public void setTransactionTotal(BigDecimal transactionTotal) {
		this.transactionTotal = transactionTotal;
	}

	public JAXBElement<String> getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(JAXBElement<String> invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public void setCustomerCode(JAXBElement<String> customerCode) {
		this.customerCode = customerCode;
	}

	public void setTokenValue(JAXBElement<String> tokenValue) {
		this.tokenValue = tokenValue;
	}

	public void setTokenType(JAXBElement<String> tokenType) {
		this.tokenType = tokenType;
	}

	public void setRequestToken(boolean requestToken) {
		this.requestToken = requestToken;
	}

	public void setAddressRequired(boolean addressRequired) {
		this.addressRequired = addressRequired;
	}

	public void setShowAddress(boolean showAddress) {
		this.showAddress = showAddress;
	}

	public void setAllowInternationalAddresses(boolean allowInternationalAddresses) {
		this.allowInternationalAddresses = allowInternationalAddresses;
	}

	public void setBillingAddress(JAXBElement<AddressData> billingAddress) {
		this.billingAddress = billingAddress;
	}

	public void setLevelThreeItems(JAXBElement<ArrayOfLevelThreeItemData> levelThreeItems) {
		this.levelThreeItems = levelThreeItems;
	}

	public void setTaxTotal(JAXBElement<BigDecimal> taxTotal) {
		this.taxTotal = taxTotal;
	}
}
