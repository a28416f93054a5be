// Stand-in for the Square client library's card details of a payment (the library is not served).
package si.galsavo.square.data;

public class SquareCardDetail {

	private String cardBrand;

	public boolean isInteracCardBrand() {
		return "INTERAC".equalsIgnoreCase(cardBrand);
	}
}
