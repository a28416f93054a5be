/*
 * Holds one owner's rental pool calculation for a berth over a date range, one per
 * V_RENTAL_POOL_CALC row. Unlike the other views in this package, only the key is marked updatable
 * = false. A managed instance changed through the setters therefore has those columns written in
 * its UPDATE. idSaldkont has only a getter.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Read-only view V_RENTAL_POOL_CALC over RENTAL_POOL_CALC, the rental pool calculations of the
 * berth owners, with the owner's name (KUPCI) and the berth's number (NNPRIVEZ). A calculation not
 * saved yet is an instance without an id.
 */
@Entity
@Table(name = "V_RENTAL_POOL_CALC")
public class VRentalPoolCalc implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * With no generator and no setter, the id of a new instance stays null; nothing in this class
	 * assigns it.
	 */
	@Id
	@Column(name = "ID", updatable = false)
	private Long id;
	@Column(name = "ID_LASTNIKA")
	private Long idLastnika;
	/**
	 * Owner name and berth number are separate columns beside their ids, so setting idLastnika or
	 * idPrivez does not refresh owner or nnprivezNPriveza.
	 */
	@Column(name = "OWNER")
	private String owner;
	@Column(name = "ID_PRIVEZ")
	private Long idPrivez;
	@Column(name = "NNPRIVEZ_N_PRIVEZA")
	private String nnprivezNPriveza;
	@Column(name = "NNLOCATION_ID")
	private Long nnlocationId;
	@Column(name = "DATE_FROM")
	private LocalDate dateFrom;
	@Column(name = "DATE_TO")
	private LocalDate dateTo;
	/**
	 * Each amount is a plain BigDecimal that the class does not derive from the others, so setting
	 * income leaves amountFee, amountTaxFee and amount unchanged.
	 */
	@Column(name = "INCOME")
	private BigDecimal income;
	@Column(name = "AMOUNT_FEE")
	private BigDecimal amountFee;
	@Column(name = "AMOUNT_TAX_FEE")
	private BigDecimal amountTaxFee;
	@Column(name = "AMOUNT")
	private BigDecimal amount;
	/**
	 * Java code can only read this value, as there is no setter, though the column itself is not
	 * marked updatable = false.
	 */
	@Column(name = "ID_SALDKONT")
	private Long idSaldkont;

	public Long getId() {
		return id;
	}

	public Long getIdLastnika() {
		return idLastnika;
	}

	public void setIdLastnika(Long idLastnika) {
		this.idLastnika = idLastnika;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public Long getIdPrivez() {
		return idPrivez;
	}

	public void setIdPrivez(Long idPrivez) {
		this.idPrivez = idPrivez;
	}

	public String getNnprivezNPriveza() {
		return nnprivezNPriveza;
	}

	public void setNnprivezNPriveza(String nnprivezNPriveza) {
		this.nnprivezNPriveza = nnprivezNPriveza;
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

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public Long getIdSaldkont() {
		return idSaldkont;
	}
}
