// Stand-in for the FreedomPay hosted page's card token (the library is not served).
package si.galsavo.freedompay.hpp.checkoutservice;

import javax.xml.bind.JAXBElement;

public class TokenInformation {

	private JAXBElement<String> token;
	private JAXBElement<String> tokenExpiration;

	public JAXBElement<String> getToken() {
		return token;
	}

	public void setToken(JAXBElement<String> token) {
		this.token = token;
	}

	public JAXBElement<String> getTokenExpiration() {
		return tokenExpiration;
	}

	public void setTokenExpiration(JAXBElement<String> tokenExpiration) {
		this.tokenExpiration = tokenExpiration;
	}
}
