// Stand-in for the FreedomPay hosted page's transaction response (the library is not served).
package si.galsavo.freedompay.hpp.checkoutservice;

import javax.xml.bind.JAXBElement;

public class CreateTransactionResponse {

	private String transactionId;
	private JAXBElement<String> checkoutUrl;
	private JAXBElement<String> responseMessage;

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public JAXBElement<String> getCheckoutUrl() {
		return checkoutUrl;
	}

	public void setCheckoutUrl(JAXBElement<String> checkoutUrl) {
		this.checkoutUrl = checkoutUrl;
	}

	public JAXBElement<String> getResponseMessage() {
		return responseMessage;
	}

	public void setResponseMessage(JAXBElement<String> responseMessage) {
		this.responseMessage = responseMessage;
	}
}
