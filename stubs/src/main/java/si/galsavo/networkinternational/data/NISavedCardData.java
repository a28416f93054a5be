// Stand-in for the Network International client library's saved card (the library is not served).
package si.galsavo.networkinternational.data;

public class NISavedCardData {

	private String maskedPan;
	private String cardholderName;
	private String cardToken;
	private String expiry;
	private boolean recaptureCsc;

	public String getMaskedPan() {
		return maskedPan;
	}

	public void setMaskedPan(String maskedPan) {
		this.maskedPan = maskedPan;
	}

	public String getCardholderName() {
		return cardholderName;
	}

	public void setCardholderName(String cardholderName) {
		this.cardholderName = cardholderName;
	}

	public String getCardToken() {
		return cardToken;
	}

	public void setCardToken(String cardToken) {
		this.cardToken = cardToken;
	}

	public String getExpiry() {
		return expiry;
	}

	public void setExpiry(String expiry) {
		this.expiry = expiry;
	}

	public void setRecaptureCsc(boolean recaptureCsc) {
		this.recaptureCsc = recaptureCsc;
	}
}
