// Stand-in for the FreedomPay client library's point of sale data (the library is not served).
package si.galsavo.freedompay.freeway.data;

public class Pos {

	private String entryMode;
	private String cardPresent;

	public void setEntryMode(String entryMode) {
		this.entryMode = entryMode;
	}

	public void setCardPresent(String cardPresent) {
		this.cardPresent = cardPresent;
	}
}
