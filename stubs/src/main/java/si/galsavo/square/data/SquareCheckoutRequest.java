// Stand-in for the Square client library's terminal checkout request (the library is not served).
package si.galsavo.square.data;

public class SquareCheckoutRequest extends SquareRequest {

	private SquareCheckout checkout;

	public SquareCheckoutRequest(SquareCheckout checkout) {
		this.checkout = checkout;
	}

	public SquareCheckout getCheckout() {
		return checkout;
	}
}
