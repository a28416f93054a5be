/*
 * JPA entity for YACHT_CLUB with plain getters and setters and no logic. Each row pairs a club
 * with a service and holds both a percentage and an amount for the discount, along with a purpose
 * code and a tax-exempt flag. The key is a string that is not generated.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A yacht club whose members get a discount (percent or amount) on a service.
 */
@Entity
@Table(name = "YACHT_CLUB")
public class YachtClub implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * No generator is declared, so the caller must set the id before the entity is persisted.
	 */
	@Id
	@Column(name = "ID")
	private String id;
	@Column(name = "NAZIV")
	private String naziv;
	@Column(name = "STORITEV")
	private String storitev;
	/**
	 * Both popust and amount are stored here; nothing in this class decides which of the two
	 * applies.
	 */
	@Column(name = "POPUST")
	private BigDecimal popust;
	@Column(name = "AMOUNT")
	private BigDecimal amount;
	/**
	 * A numeric code, kept as a Long, with no enum in this class.
	 */
	@Column(name = "DISCOUNT_PURPOSE")
	private Long discountPurpose;
	/**
	 * A string flag; this class does not restrict its values.
	 */
	@Column(name = "TAX_EXEMPT")
	private String taxExempt;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNaziv() {
		return naziv;
	}

	public void setNaziv(String naziv) {
		this.naziv = naziv;
	}

	public String getStoritev() {
		return storitev;
	}

	public void setStoritev(String storitev) {
		this.storitev = storitev;
	}

	public BigDecimal getPopust() {
		return popust;
	}

	public void setPopust(BigDecimal popust) {
		this.popust = popust;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public Long getDiscountPurpose() {
		return discountPurpose;
	}

	public void setDiscountPurpose(Long discountPurpose) {
		this.discountPurpose = discountPurpose;
	}

	public String getTaxExempt() {
		return taxExempt;
	}

	public void setTaxExempt(String taxExempt) {
		this.taxExempt = taxExempt;
	}
}
