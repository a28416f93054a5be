/*
 * A mutable carrier of values for a price calculation over a date range. storitev, timeKat, kat,
 * dolzina, price, location and object have setters but no getters, so this class offers no way to
 * read them back. The dates, priceForADay, dni and the three lists can be both set and read.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import si.galsavo.mm.entities.BerthIncomeInstr;
import si.galsavo.mm.entities.MNnkateg;
import si.galsavo.mm.entities.MNnstomar;

public class CalcPriceData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String storitev;
	private String timeKat;
	private String kat;
	private BigDecimal dolzina;
	private Date datumOd;
	private Date datumDo;
	private BigDecimal price;
	private BigDecimal priceForADay;
	/**
	 * The setter keeps the caller's list itself rather than a copy, so later changes to that list
	 * show here, and the same holds for the other two lists.
	 */
	private List<BerthIncomeInstr> berthIncomeInstrList;
	/**
	 * Nothing here derives dni from datumOd and datumDo, so a caller that changes the dates must
	 * set dni again.
	 */
	private Long dni;
	private List<MNnstomar> serviceCodes;
	private List<MNnkateg> categoriesList;
	private Long location;
	private String object;

	public void setStoritev(String storitev) {
		this.storitev = storitev;
	}

	public void setTimeKat(String timeKat) {
		this.timeKat = timeKat;
	}

	public void setKat(String kat) {
		this.kat = kat;
	}

	public void setDolzina(BigDecimal dolzina) {
		this.dolzina = dolzina;
	}

	public Date getDatumOd() {
		return datumOd;
	}

	public void setDatumOd(Date datumOd) {
		this.datumOd = datumOd;
	}

	public Date getDatumDo() {
		return datumDo;
	}

	public void setDatumDo(Date datumDo) {
		this.datumDo = datumDo;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public BigDecimal getPriceForADay() {
		return priceForADay;
	}

	public void setPriceForADay(BigDecimal priceForADay) {
		this.priceForADay = priceForADay;
	}

	public List<BerthIncomeInstr> getBerthIncomeInstrList() {
		return berthIncomeInstrList;
	}

	public void setBerthIncomeInstrList(List<BerthIncomeInstr> berthIncomeInstrList) {
		this.berthIncomeInstrList = berthIncomeInstrList;
	}

	public Long getDni() {
		return dni;
	}

	public void setDni(Long dni) {
		this.dni = dni;
	}

	public List<MNnstomar> getServiceCodes() {
		return serviceCodes;
	}

	public void setServiceCodes(List<MNnstomar> serviceCodes) {
		this.serviceCodes = serviceCodes;
	}

	public List<MNnkateg> getCategoriesList() {
		return categoriesList;
	}

	public void setCategoriesList(List<MNnkateg> categoriesList) {
		this.categoriesList = categoriesList;
	}

	public void setLocation(Long location) {
		this.location = location;
	}

	public void setObject(String object) {
		this.object = object;
	}
}
