/*
 * Maps the payment view to a read-only JPA entity. Each row links a payment to its exchange,
 * invoice and voucher ids, with a payment type code, a currency code and the amount.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Read-only view V_MONEY over MONEY, the payments of an exchange (EXCHANGE, idMenjave) by payment
 * type (NNCARD), currency and voucher, with the invoice (SALDKONT) they pay.
 */
@Entity
@Table(name = "V_MONEY")
public class VMoney implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID_MONEY", updatable = false)
	private Long idMoney;
	@Column(name = "ID_MENJAVE", updatable = false)
	private Long idMenjave;
	@Column(name = "ID_SALDKONT", updatable = false)
	private Long idSaldkont;
	@Column(name = "ID_VOUCHER", updatable = false)
	private Long idVoucher;
	/**
	 * The payment type is a text code, not a numeric id.
	 */
	@Column(name = "ID_CARDS", updatable = false)
	private String idCards;
	@Column(name = "NVALUTA", updatable = false)
	private String nvaluta;
	/**
	 * A BigDecimal, so adding amounts from several rows keeps exact decimal values; compare with
	 * compareTo, since equals also checks scale.
	 */
	@Column(name = "ZNESEK_SIT", updatable = false)
	private BigDecimal znesekSit;

	public Long getIdMoney() {
		return idMoney;
	}

	public Long getIdMenjave() {
		return idMenjave;
	}

	public Long getIdSaldkont() {
		return idSaldkont;
	}

	public Long getIdVoucher() {
		return idVoucher;
	}

	public String getIdCards() {
		return idCards;
	}

	public String getNvaluta() {
		return nvaluta;
	}

	public BigDecimal getZnesekSit() {
		return znesekSit;
	}
}
