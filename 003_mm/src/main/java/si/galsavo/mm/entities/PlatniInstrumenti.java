/*
 * Maps PLATNI_INSTRUMENTI, keyed by the caller-assigned sifra. Through ValueNameRetrievable it
 * exposes sifra as the value and opis as both the display name and the internal description.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import si.galsavo.common.interfaces.ValueNameRetrievable;

/**
 * Kinds of money a payment type (Nncard) can stand for, by their VRSTA_DENARJA code.
 */
@Entity
@Table(name = "PLATNI_INSTRUMENTI")
public class PlatniInstrumenti implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "SIFRA")
	private String sifra;
	@Column(name = "OPIS")
	private String opis;
	@Column(name = "ACTIVE")
	private String active;

	/**
	 * One-letter codes per kind, read with getCode; for example, CREDIT_CARD gives "K" and
	 * ACCOUNT_TRANSFER gives "N".
	 */
	public enum MoneyType {
		DOMESTIC_CASH("G"), FOREIGN_CASH("T"), CREDIT_CARD("K"), CHEQUE("C"), ACCOUNT_TRANSFER("N"), GENERATE_RECORD("R");

		private final String code;

		MoneyType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	}

	// Told apart by the card number's leading digits.
	public enum CreditCardType {
		VISA, MASTERCARD, AMERICAN_EXPRESS, DINERS_CLUB, DISCOVER, JCB, UNKNOWN
	}

	public Object getValue() {
		return sifra;
	}

	public String getName() {
		return opis;
	}

	public String getInternalDesc() {
		return opis;
	}

	public String getSifra() {
		return sifra;
	}

	public void setSifra(String sifra) {
		this.sifra = sifra;
	}

	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}
}
