/*
 * Maps rows of KUPCI_CREDIT_CARDS: a card owner, a token id, a card number, the ID_KUPCA and
 * ID_PLOVILA keys, and several String flags and ids. It implements ValueNameRetrievable by
 * returning the generated key as the value and the card number as both the name and the internal
 * description. The mapping uses property access: the @Id on a getter makes the provider map each
 * getter's @Column, and the three @Transient getters stay out of the table.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.interfaces.ValueNameRetrievable;

@Entity
@Table(name = "KUPCI_CREDIT_CARDS")
public class KupciCreditCard implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	private Long idKupciCc;
	private String cardOwner;
	private Long idCreditCardToken;
	private String cardNumber;
	private Long idKupca;
	private String preferred;
	private String active;
	private String temporary;
	private Long idPlovila;
	private String idCards;

	/**
	 * The value is the generated key, so for a new card it stays null until the provider assigns
	 * an id on persist.
	 */
	@Transient
	public Object getValue() {
		return idKupciCc;
	}

	/**
	 * The name and the internal description both return the raw card number, so any label built
	 * from either shows the whole stored string.
	 */
	@Transient
	public String getName() {
		return cardNumber;
	}

	@Transient
	public String getInternalDesc() {
		return cardNumber;
	}

	/**
	 * With allocationSize 1 the provider draws one value from KUPCI_CREDIT_CARDS_SEQ for each new
	 * row instead of reserving a block.
	 */
	@Id
	@SequenceGenerator(name = "KUPCI_CREDIT_CARDS_IDKUPCICC_GENERATOR", sequenceName = "KUPCI_CREDIT_CARDS_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "KUPCI_CREDIT_CARDS_IDKUPCICC_GENERATOR")
	@Column(name = "ID_KUPCI_CC")
	public Long getIdKupciCc() {
		return idKupciCc;
	}

	public void setIdKupciCc(Long idKupciCc) {
		this.idKupciCc = idKupciCc;
	}

	@Column(name = "CARD_OWNER")
	public String getCardOwner() {
		return cardOwner;
	}

	public void setCardOwner(String cardOwner) {
		this.cardOwner = cardOwner;
	}

	@Column(name = "ID_CREDIT_CARD_TOKEN")
	public Long getIdCreditCardToken() {
		return idCreditCardToken;
	}

	public void setIdCreditCardToken(Long idCreditCardToken) {
		this.idCreditCardToken = idCreditCardToken;
	}

	@Column(name = "CARD_NUMBER")
	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	/**
	 * ID_KUPCA is a plain Long with no JPA relation mapped, so loading a card loads no other
	 * entity through it.
	 */
	@Column(name = "ID_KUPCA")
	public Long getIdKupca() {
		return idKupca;
	}

	public void setIdKupca(Long idKupca) {
		this.idKupca = idKupca;
	}

	@Column(name = "PREFERRED")
	public String getPreferred() {
		return preferred;
	}

	public void setPreferred(String preferred) {
		this.preferred = preferred;
	}

	@Column(name = "ACTIVE")
	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	/* Y while the card is kept for one payment only. */
	@Column(name = "TEMPORARY")
	public String getTemporary() {
		return temporary;
	}

	public void setTemporary(String temporary) {
		this.temporary = temporary;
	}

	@Column(name = "ID_PLOVILA")
	public Long getIdPlovila() {
		return idPlovila;
	}

	public void setIdPlovila(Long idPlovila) {
		this.idPlovila = idPlovila;
	}

	@Column(name = "ID_CARDS")
	public String getIdCards() {
		return idCards;
	}

	public void setIdCards(String idCards) {
		this.idCards = idCards;
	}
}
