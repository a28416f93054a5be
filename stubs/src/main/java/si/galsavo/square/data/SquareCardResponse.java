// Stand-in for the Square client library's card response (the library is not served).
package si.galsavo.square.data;

public class SquareCardResponse {

	private SquareCard card;

	public SquareCard getCard() {
		return card;
	}
}
