// Stand-in for the FreedomPay hosted page's gateway reply (the library is not served).
package si.galsavo.freedompay.hpp.checkoutservice;

import javax.xml.bind.JAXBElement;

public class FreewayReply {

	private JAXBElement<String> freewayRequestId;
	private JAXBElement<String> avsResponse;

	public JAXBElement<String> getFreewayRequestId() {
		return freewayRequestId;
	}

	public JAXBElement<String> getAvsResponse() {
		return avsResponse;
	}
}
