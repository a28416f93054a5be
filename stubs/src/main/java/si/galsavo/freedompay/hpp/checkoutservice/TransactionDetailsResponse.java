// Stand-in for the FreedomPay hosted page's transaction details (the library is not served).
package si.galsavo.freedompay.hpp.checkoutservice;

import javax.xml.bind.JAXBElement;

public class TransactionDetailsResponse {

	private JAXBElement<CaptureResponse> authResponse;
	private JAXBElement<ArrayOfCaptureResponse> failedResponses;
	private JAXBElement<String> cardIssuer;
	private JAXBElement<String> maskedCardNumber;
	private JAXBElement<String> freewayResponseCode;
	private JAXBElement<TokenInformation> tokenInformation;

	public JAXBElement<CaptureResponse> getAuthResponse() {
		return authResponse;
	}

	public void setAuthResponse(JAXBElement<CaptureResponse> authResponse) {
		this.authResponse = authResponse;
	}

	public JAXBElement<ArrayOfCaptureResponse> getFailedResponses() {
		return failedResponses;
	}

	public JAXBElement<String> getCardIssuer() {
		return cardIssuer;
	}

	public void setCardIssuer(JAXBElement<String> cardIssuer) {
		this.cardIssuer = cardIssuer;
	}

	public JAXBElement<String> getMaskedCardNumber() {
		return maskedCardNumber;
	}

	public void setMaskedCardNumber(JAXBElement<String> maskedCardNumber) {
		this.maskedCardNumber = maskedCardNumber;
	}

	public JAXBElement<String> getFreewayResponseCode() {
		return freewayResponseCode;
	}

	public JAXBElement<TokenInformation> getTokenInformation() {
		return tokenInformation;
	}
}
