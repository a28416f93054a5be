// Stand-in for the Viva Wallet client library's response (the library is not served).
package si.galsavo.vivawallet.data;

public class VWResponseData {

	private final String orderCode;
	private final String cardNumber;

	public VWResponseData(String orderCode, String cardNumber) {
		this.orderCode = orderCode;
		this.cardNumber = cardNumber;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public String getCardNumber() {
		return cardNumber;
	}
}
