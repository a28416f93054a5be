package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * A saved rental pool calculation of a berth owner, booked as a received invoice.
 */
@Entity
@Table(name = "RENTAL_POOL_CALC")
public class RentalPoolCalc implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@SequenceGenerator(name = "RENTAL_POOL_CALC_ID_GENERATOR", sequenceName = "RENTAL_POOL_CALC_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "RENTAL_POOL_CALC_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	@Column(name = "ID_SALDKONT")
	private Long idSaldkont;
	@Column(name = "AMOUNT_FEE")
	private BigDecimal amountFee;
	@Column(name = "AMOUNT_TAX_FEE")
	private BigDecimal amountTaxFee;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getIdSaldkont() {
		return idSaldkont;
	}

	public void setIdSaldkont(Long idSaldkont) {
		this.idSaldkont = idSaldkont;
	}

	public BigDecimal getAmountFee() {
		return amountFee;
	}

	public void setAmountFee(BigDecimal amountFee) {
		this.amountFee = amountFee;
	}

	public BigDecimal getAmountTaxFee() {
		return amountTaxFee;
	}

	public void setAmountTaxFee(BigDecimal amountTaxFee) {
		this.amountTaxFee = amountTaxFee;
	}
}
