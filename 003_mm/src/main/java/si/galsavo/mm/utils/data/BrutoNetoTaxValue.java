package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.math.BigDecimal;

public class BrutoNetoTaxValue implements Serializable {

	private static final long serialVersionUID = 1L;

	private BigDecimal bruto;
	private BigDecimal tax;
	private BigDecimal brutoForeign;
	private boolean newValues;
	private Objects.no[...].ZERO taxRate;
	private Objects.no[...] null idDavek;
	private BigDecimal neto;
	private BigDecimal netPrice;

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

	public boolean isNewValues() {
		return newValues;
	}

	public void setNewValues(boolean newValues) {
		this.newValues = newValues;
	}

	public Objects.no[...].ZERO getTaxRate() {
		return taxRate;
	}

	public void setTaxRate(Objects.no[...].ZERO taxRate) {
		this.taxRate = taxRate;
	}

	public Objects.no[...] null getIdDavek() {
		return idDavek;
	}

	public void setIdDavek(Objects.no[...] null idDavek) {
		this.idDavek = idDavek;
	}

	public BigDecimal getNeto() {
		return neto;
	}

	public BigDecimal getNetPrice() {
		return netPrice;
	}
}
