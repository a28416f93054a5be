/*
 * Groups the values used to select a price: location, storitev, kat, timekat, sklopTimekat,
 * zacetnaCena, vrsta, the two quantities, the berth id, a currency rate, and both a timed and a
 * dated range. It also carries a PriceData and a price-list comment, attached through their
 * setters. It is a plain serializable bean with no validation, and each field is null until set.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

public class PriceSelectData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long locationId;
	private String storitev;
	private String kat;
	private String timekat;
	private String sklopTimekat;
	private String zacetnaCena;
	private String vrsta;
	private BigDecimal kolicina;
	private BigDecimal kolicinaInstr;
	private Long idPrivez;
	private String priceListComment;
	/**
	 * Kept by reference, so changes made to the PriceData after setPriceData are seen through
	 * getPriceData.
	 */
	private PriceData priceData;
	/**
	 * No default is given, so getCurrencyRate returns null until setCurrencyRate is called.
	 */
	private BigDecimal currencyRate;
	/**
	 * casOd and casDo are LocalDateTime values with a time of day, while datumOd and datumDo are
	 * LocalDate, so both a timed and a whole-day range can be set. Nothing here checks that the
	 * two ranges agree or that each start lies before its end.
	 */
	private LocalDateTime casOd;
	private LocalDateTime casDo;
	private LocalDate datumOd;
	private LocalDate datumDo;

	public void setLocationId(Long locationId) {
		this.locationId = locationId;
	}

	public void setStoritev(String storitev) {
		this.storitev = storitev;
	}

	public void setKat(String kat) {
		this.kat = kat;
	}

	public void setTimekat(String timekat) {
		this.timekat = timekat;
	}

	public void setSklopTimekat(String sklopTimekat) {
		this.sklopTimekat = sklopTimekat;
	}

	public void setZacetnaCena(String zacetnaCena) {
		this.zacetnaCena = zacetnaCena;
	}

	public String getVrsta() {
		return vrsta;
	}

	public void setVrsta(String vrsta) {
		this.vrsta = vrsta;
	}

	public void setKolicina(BigDecimal kolicina) {
		this.kolicina = kolicina;
	}

	public void setKolicinaInstr(BigDecimal kolicinaInstr) {
		this.kolicinaInstr = kolicinaInstr;
	}

	public void setIdPrivez(Long idPrivez) {
		this.idPrivez = idPrivez;
	}

	public String getPriceListComment() {
		return priceListComment;
	}

	public PriceData getPriceData() {
		return priceData;
	}

	public void setCurrencyRate(BigDecimal currencyRate) {
		this.currencyRate = currencyRate;
	}

	public void setCasOd(LocalDateTime casOd) {
		this.casOd = casOd;
	}

	public void setCasDo(LocalDateTime casDo) {
		this.casDo = casDo;
	}

	public void setDatumOd(LocalDate datumOd) {
		this.datumOd = datumOd;
	}

	public void setDatumDo(LocalDate datumDo) {
		this.datumDo = datumDo;
	}

	public String getSklopTimekat() {
		return sklopTimekat;
	}

	public String getStoritev() {
		return storitev;
	}

	public LocalDate getDatumOd() {
		return datumOd;
	}

	public String getKat() {
		return kat;
	}

	public String getTimekat() {
		return timekat;
	}

	public Long getLocationId() {
		return locationId;
	}

	public BigDecimal getCurrencyRate() {
		return currencyRate;
	}

	public BigDecimal getKolicina() {
		return kolicina;
	}

	public void setPriceData(PriceData priceData) {
		this.priceData = priceData;
	}

	public void setPriceListComment(String priceListComment) {
		this.priceListComment = priceListComment;
	}
}
