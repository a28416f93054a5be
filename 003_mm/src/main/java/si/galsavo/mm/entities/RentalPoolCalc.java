/*
 * Maps RENTAL_POOL_CALC rows, each holding one saved calculation for an owner, a berth and a
 * location over a date range. It stores the income, the resulting amount and the fee with its tax.
 * All references are plain Long id columns, not mapped relations, so joins to owner, berth,
 * location or invoice happen only in queries. The class has no logic beyond the getters and
 * setters; its id comes from RENTAL_POOL_CALC_SEQ on insert.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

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
	@Column(name = "ID_LASTNIKA")
	private Long idLastnika;
	@Column(name = "ID_PRIVEZ")
	private Long idPrivez;
	@Column(name = "NNLOCATION_ID")
	private Long nnlocationId;
	/**
	 * dateFrom and dateTo are LocalDate values and carry no time of day. Nothing in this class
	 * checks that dateFrom lies before dateTo.
	 */
	@Column(name = "DATE_FROM")
	private LocalDate dateFrom;
	@Column(name = "DATE_TO")
	private LocalDate dateTo;
	@Column(name = "INCOME")
	private BigDecimal income;
	@Column(name = "AMOUNT")
	private BigDecimal amount;
	/**
	 * Links the calculation to its invoice by plain id. It may stay null until that invoice
	 * exists, because nothing here requires a value.
	 */
	@Column(name = "ID_SALDKONT")
	private Long idSaldkont;
	/**
	 * Fee and tax on the fee are stored next to amount as separate columns. No relation between
	 * these three amounts is computed or enforced here.
	 */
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

	public Long getIdLastnika() {
		return idLastnika;
	}

	public void setIdLastnika(Long idLastnika) {
		this.idLastnika = idLastnika;
	}

	public Long getIdPrivez() {
		return idPrivez;
	}

	public void setIdPrivez(Long idPrivez) {
		this.idPrivez = idPrivez;
	}

	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	public LocalDate getDateFrom() {
		return dateFrom;
	}

	public void setDateFrom(LocalDate dateFrom) {
		this.dateFrom = dateFrom;
	}

	public LocalDate getDateTo() {
		return dateTo;
	}

	public void setDateTo(LocalDate dateTo) {
		this.dateTo = dateTo;
	}

	public BigDecimal getIncome() {
		return income;
	}

	public void setIncome(BigDecimal income) {
		this.income = income;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}
}
