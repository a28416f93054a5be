// Stand-in for the FreedomPay client library's card (the library is not served).
package si.galsavo.freedompay.freeway.data;

public class Card {

	private String cardType;
	private String accountNumber;
	private String nameOnCard;

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public void setNameOnCard(String nameOnCard) {
		this.nameOnCard = nameOnCard;
	}
}
