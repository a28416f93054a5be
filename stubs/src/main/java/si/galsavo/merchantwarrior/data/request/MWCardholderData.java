// Stand-in for the Merchant Warrior client library's stored card reference (the library is not served).
package si.galsavo.merchantwarrior.data.request;

public class MWCardholderData {

	private String cardID;

	public String getCardID() {
		return cardID;
	}

	public void setCardID(String cardID) {
		this.cardID = cardID;
	}
}
