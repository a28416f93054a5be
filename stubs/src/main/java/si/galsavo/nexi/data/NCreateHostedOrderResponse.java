// Stand-in for the Nexi client library's hosted page order response (the library is not served).
package si.galsavo.nexi.data;

import java.util.Objects;

public class NCreateHostedOrderResponse {

	private final String hostedPage;
	private final String errorMessage;

	public NCreateHostedOrderResponse(String hostedPage, String errorMessage) {
		this.hostedPage = hostedPage;
		this.errorMessage = errorMessage;
	}

	public String getPaymentIdFromHostedPageUrl() {
		int start = Objects.isNull(hostedPage) ? -1 : hostedPage.indexOf("paymentId=");
		return start < 0 ? null : hostedPage.substring(start + "paymentId=".length()).split("&")[0];
	}

	public String getHostedPage() {
		return hostedPage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
