package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Read-only view V_KUPCI_CREDIT_CARD over KUPCI_CREDIT_CARD, the credit cards an owner (KUPCI) has
 * stored for a vessel, with the token that charges them.
 */
@Entity
@Table(name = "V_KUPCI_CREDIT_CARD")
public class VKupciCreditCard implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID_KUPCI_CC", updatable = false)
	private Long idKupciCc;
	@Column(name = "ID_LASTNIKA", updatable = false)
	private Long idLastnika;
	@Column(name = "ID_PLOVILA", updatable = false)
	private Long idPlovila;
	@Column(name = "PREFERRED", updatable = false)
	private String preferred;
	@Column(name = "CREDIT_CARD_TOKEN", updatable = false)
	private String creditCardToken;

	public Long getIdKupciCc() {
		return idKupciCc;
	}

	public Long getIdLastnika() {
		return idLastnika;
	}

	public Long getIdPlovila() {
		return idPlovila;
	}

	public String getPreferred() {
		return preferred;
	}

	public String getCreditCardToken() {
		return creditCardToken;
	}
}
