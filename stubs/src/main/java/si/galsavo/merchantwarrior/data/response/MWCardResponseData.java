// Stand-in for the Merchant Warrior client library's card details (the library is not served).
package si.galsavo.merchantwarrior.data.response;

import java.time.LocalDate;
import java.time.YearMonth;

public class MWCardResponseData {

	private String cardID;
	private String cardType;
	private String paymentCardNumber;
	private String cardExpiryMonth;
	private String cardExpiryYear;

	// A card is valid through the last day of its expiry month; a two-digit year is in this century.
	public LocalDate getCardExpirationDate() {
		try {
			int year = Integer.parseInt(cardExpiryYear.trim());
			return YearMonth.of(year < 100 ? 2000 + year : year, Integer.parseInt(cardExpiryMonth.trim())).atEndOfMonth();
		} catch (RuntimeException e) {
			return null;
		}
	}

	public String getCardID() {
		return cardID;
	}

	public void setCardID(String cardID) {
		this.cardID = cardID;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getPaymentCardNumber() {
		return paymentCardNumber;
	}

	public void setPaymentCardNumber(String paymentCardNumber) {
		this.paymentCardNumber = paymentCardNumber;
	}

	public void setCardExpiryMonth(String cardExpiryMonth) {
		this.cardExpiryMonth = cardExpiryMonth;
	}

	public void setCardExpiryYear(String cardExpiryYear) {
		this.cardExpiryYear = cardExpiryYear;
	}
}
