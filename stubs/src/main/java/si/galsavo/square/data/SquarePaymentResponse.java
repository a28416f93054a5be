// Stand-in for the Square client library's payment response (the library is not served).
package si.galsavo.square.data;

public class SquarePaymentResponse {

	private SquarePayment payment;
	private transient String rawContent;

	public SquarePaymentResponse(SquarePayment payment, String rawContent) {
		this.payment = payment;
		this.rawContent = rawContent;
	}

	public SquarePayment getPayment() {
		return payment;
	}

	public String getRawContent() {
		return rawContent;
	}
}
