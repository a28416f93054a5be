// Stand-in for the Apcopay client library's response (the library is not served).
package si.galsavo.apcopay.data;

public class APResponseData {

	private boolean successful;
	private String errorMessage;
	private String paymentPageUrl;

	public boolean isSuccessful() {
		return successful;
	}

	public void setSuccessful(boolean successful) {
		this.successful = successful;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getPaymentPageUrl() {
		return paymentPageUrl;
	}

	public void setPaymentPageUrl(String paymentPageUrl) {
		this.paymentPageUrl = paymentPageUrl;
	}
}
