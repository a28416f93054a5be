// Stand-in for the payment libraries' shared error (the libraries are not served).
package si.galsavo.payment.data;

public class PaymentSystemException extends Exception {

	private static final long serialVersionUID = 1L;

	public PaymentSystemException(String message) {
		super(message);
	}
}
