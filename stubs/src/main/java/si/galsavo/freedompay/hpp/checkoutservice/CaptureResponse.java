// Stand-in for the FreedomPay hosted page's capture response (the library is not served).
package si.galsavo.freedompay.hpp.checkoutservice;

import javax.xml.bind.JAXBElement;

public class CaptureResponse {

	private JAXBElement<String> responseMessage;
	private JAXBElement<FreewayReply> freewayResponse;
	private JAXBElement<AddressData> billingAddress;

	public JAXBElement<String> getResponseMessage() {
		return responseMessage;
	}

	public void setResponseMessage(JAXBElement<String> responseMessage) {
		this.responseMessage = responseMessage;
	}

	public JAXBElement<FreewayReply> getFreewayResponse() {
		return freewayResponse;
	}

	public JAXBElement<AddressData> getBillingAddress() {
		return billingAddress;
	}

	public void setBillingAddress(JAXBElement<AddressData> billingAddress) {
		this.billingAddress = billingAddress;
	}
}
