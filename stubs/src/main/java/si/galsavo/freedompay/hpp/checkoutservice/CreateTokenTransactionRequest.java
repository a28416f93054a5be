// Stand-in for the FreedomPay hosted page's card token request (the library is not served).
package si.galsavo.freedompay.hpp.checkoutservice;

import javax.xml.bind.JAXBElement;

public class CreateTokenTransactionRequest {

	private String storeId;
	private String terminalId;
	private JAXBElement<Integer> timeoutMinutes;
	private JAXBElement<String> tokenType;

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
}
