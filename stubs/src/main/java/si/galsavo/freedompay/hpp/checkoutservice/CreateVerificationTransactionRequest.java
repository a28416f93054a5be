// Stand-in for the FreedomPay hosted page's card verification request (the library is not served).
package si.galsavo.freedompay.hpp.checkoutservice;

import javax.xml.bind.JAXBElement;

public class CreateVerificationTransactionRequest {

	private String storeId;
	private String terminalId;
	private JAXBElement<Integer> timeoutMinutes;
	private JAXBElement<String> tokenType;
	private boolean addressRequired;
	private boolean showAddress;
	private boolean dCCenabled;
	private boolean requestToken;
	private boolean allowInternationalAddresses;
	private JAXBElement<AddressData> billingAddress;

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

	public void setTimeoutMinutes(JAXBElement<Integer> timeoutMinutes) {
		this.timeoutMinutes = timeoutMinutes;
	}

	public void setTokenType(JAXBElement<String> tokenType) {
		this.tokenType = tokenType;
	}

	public void setAddressRequired(boolean addressRequired) {
		this.addressRequired = addressRequired;
	}

	public void setShowAddress(boolean showAddress) {
		this.showAddress = showAddress;
	}

	public void setDCCenabled(boolean dCCenabled) {
		this.dCCenabled = dCCenabled;
	}

	public void setRequestToken(boolean requestToken) {
		this.requestToken = requestToken;
	}

	public void setAllowInternationalAddresses(boolean allowInternationalAddresses) {
		this.allowInternationalAddresses = allowInternationalAddresses;
	}

	public void setBillingAddress(JAXBElement<AddressData> billingAddress) {
		this.billingAddress = billingAddress;
	}
}
