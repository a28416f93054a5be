package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "KUPCI_CREDIT_CARD")
public class KupciCreditCard implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idKupciCreditCard;
	private String cardOwner;
	private Long idCreditCardToken;
	private String cardNumber;
	private Long idKupciCc;

	@Id
	@SequenceGenerator(name = "KUPCI_CREDIT_CARD_IDKUPCICREDITCARD_GENERATOR", sequenceName = "KUPCI_CREDIT_CARD_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "KUPCI_CREDIT_CARD_IDKUPCICREDITCARD_GENERATOR")
	@Column(name = "ID_KUPCI_CREDIT_CARD")
	public Long getIdKupciCreditCard() {
		return idKupciCreditCard;
	}

	public void setIdKupciCreditCard(Long idKupciCreditCard) {
		this.idKupciCreditCard = idKupciCreditCard;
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

	@Column(name = "ID_KUPCI_CC")
	public Long getIdKupciCc() {
		return idKupciCc;
	}

	public void setIdKupciCc(Long idKupciCc) {
		this.idKupciCc = idKupciCc;
	}
}
