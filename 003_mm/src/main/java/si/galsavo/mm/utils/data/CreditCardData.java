/*
 * Card details to store for a customer: the customer, vessel and location ids, a card id, the
 * number, issuer code and cardholder, a token with its expiry, and flags for temporary and
 * preferred use. Values go in through setters and come out through getters, with null or false
 * until set.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.time.LocalDateTime;

public class CreditCardData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idKupca;
	private Long idPlovila;
	/**
	 * idCards is a String, while the other ids are Long.
	 */
	private String idCards;
	private Long nnlocationId;
	/**
	 * Held as a String, so leading zeros and any grouping characters are kept exactly as given.
	 */
	private String number;
	private String issuerCode;
	/**
	 * Primitive flags default to false, so a card is neither temporary nor preferred unless set.
	 */
	private boolean temporary;
	private boolean markAsPreferred;
	/**
	 * A LocalDateTime carries no zone, so the moment it names depends on the zone the caller
	 * assumes when comparing it with the current time.
	 */
	private LocalDateTime tokenExpirationDate;
	private String token;
	private String cardholderName;

	public void setIdKupca(Long idKupca) {
		this.idKupca = idKupca;
	}

	public void setIdPlovila(Long idPlovila) {
		this.idPlovila = idPlovila;
	}

	public void setIdCards(String idCards) {
		this.idCards = idCards;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setIssuerCode(String issuerCode) {
		this.issuerCode = issuerCode;
	}

	public void setTemporary(boolean temporary) {
		this.temporary = temporary;
	}

	public void setMarkAsPreferred(boolean markAsPreferred) {
		this.markAsPreferred = markAsPreferred;
	}

	public void setTokenExpirationDate(LocalDateTime tokenExpirationDate) {
		this.tokenExpirationDate = tokenExpirationDate;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setCardholderName(String cardholderName) {
		this.cardholderName = cardholderName;
	}

	public Long getIdKupca() {
		return idKupca;
	}

	public String getIdCards() {
		return idCards;
	}

	public String getToken() {
		return token;
	}

	public LocalDateTime getTokenExpirationDate() {
		return tokenExpirationDate;
	}

	public boolean isMarkAsPreferred() {
		return markAsPreferred;
	}

	public Long getIdPlovila() {
		return idPlovila;
	}

	public String getNumber() {
		return number;
	}

	public String getCardholderName() {
		return cardholderName;
	}

	public boolean isTemporary() {
		return temporary;
	}
}
