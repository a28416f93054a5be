// Stand-in for the Square client library's card request (the library is not served).
package si.galsavo.square.data;

public class SquareCardRequest extends SquareRequest {

	private String sourceId;
	private SquareCard card;

	public SquareCardRequest(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setCard(SquareCard card) {
		this.card = card;
	}

	public SquareCard getCard() {
		return card;
	}
}
