// Stand-in for the Nexi client library's hosted page order request (the library is not served).
package si.galsavo.nexi.data;

public class NCreateHostedOrderRequest {

	private final NOrder order;
	private final NPaymentSession paymentSession;

	public NCreateHostedOrderRequest(NOrder order, NPaymentSession paymentSession) {
		this.order = order;
		this.paymentSession = paymentSession;
	}

	public NOrder getOrder() {
		return order;
	}
}
