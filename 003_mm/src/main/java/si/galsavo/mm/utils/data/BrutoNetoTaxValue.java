/*
 * A mutable set of amounts for one price: bruto, neto, tax, netPrice and brutoForeign, along with
 * taxRate, idDavek and a newValues flag, each with a getter and a setter. The class computes
 * nothing, so the caller must keep the amounts consistent with each other.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.math.BigDecimal;

public class BrutoNetoTaxValue implements Serializable {

	private static final long serialVersionUID = 1L;

	private BigDecimal bruto;
	private BigDecimal tax;
	private BigDecimal brutoForeign;
	private boolean newValues;
	private BigDecimal taxRate;
	private Long idDavek;
	private BigDecimal neto;
	private BigDecimal netPrice;

	/**
	 * Leaves every amount null and newValues false.
	 */
	public BrutoNetoTaxValue() {
	}

	/**
	 * Sets only the five amounts, so taxRate and idDavek stay null and newValues stays false until
	 * their setters are called. The argument order differs from the field order, with brutoForeign
	 * coming second.
	 */
	public BrutoNetoTaxValue(BigDecimal bruto, BigDecimal brutoForeign, BigDecimal neto, BigDecimal tax, BigDecimal netPrice) {
		this.bruto = bruto;
		this.brutoForeign = brutoForeign;
		this.neto = neto;
		this.tax = tax;
		this.netPrice = netPrice;
	}

	public BigDecimal getBruto() {
		return bruto;
	}

	public void setBruto(BigDecimal bruto) {
		this.bruto = bruto;
	}

	public BigDecimal getTax() {
		return tax;
	}

	public void setTax(BigDecimal tax) {
		this.tax = tax;
	}

	public BigDecimal getBrutoForeign() {
		return brutoForeign;
	}

	public void setBrutoForeign(BigDecimal brutoForeign) {
		this.brutoForeign = brutoForeign;
	}

	public boolean isNewValues() {
		return newValues;
	}

	public void setNewValues(boolean newValues) {
		this.newValues = newValues;
	}

	public BigDecimal getTaxRate() {
		return taxRate;
	}

	public void setTaxRate(BigDecimal taxRate) {
		this.taxRate = taxRate;
	}

	public Long getIdDavek() {
		return idDavek;
	}

	public void setIdDavek(Long idDavek) {
		this.idDavek = idDavek;
	}

	public BigDecimal getNeto() {
		return neto;
	}

	public void setNeto(BigDecimal neto) {
		this.neto = neto;
	}

	public BigDecimal getNetPrice() {
		return netPrice;
	}

	public void setNetPrice(BigDecimal netPrice) {
		this.netPrice = netPrice;
	}
}
