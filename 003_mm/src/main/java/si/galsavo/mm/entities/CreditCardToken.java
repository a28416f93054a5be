/*
 * Maps one row of CREDIT_CARD_TOKEN to an object that holds a token string and its expiry time,
 * keyed by a sequence-generated id. Because @Id sits on the getter, JPA reads and writes every
 * column through these getters and setters rather than through the fields.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "CREDIT_CARD_TOKEN")
public class CreditCardToken implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idCreditCardToken;
	private String token;
	private LocalDateTime expirationDate;

	/**
	 * The id comes from CREDIT_CARD_TOKEN_SEQ one value at a time (allocationSize 1), so it stays
	 * null until the entity is persisted.
	 */
	@Id
	@SequenceGenerator(name = "CREDIT_CARD_TOKEN_IDCREDITCARDTOKEN_GENERATOR", sequenceName = "CREDIT_CARD_TOKEN_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "CREDIT_CARD_TOKEN_IDCREDITCARDTOKEN_GENERATOR")
	@Column(name = "ID_CREDIT_CARD_TOKEN")
	public Long getIdCreditCardToken() {
		return idCreditCardToken;
	}

	public void setIdCreditCardToken(Long idCreditCardToken) {
		this.idCreditCardToken = idCreditCardToken;
	}

	@Column(name = "TOKEN")
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	@Column(name = "EXPIRATION_DATE")
	public LocalDateTime getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(LocalDateTime expirationDate) {
		this.expirationDate = expirationDate;
	}
}
