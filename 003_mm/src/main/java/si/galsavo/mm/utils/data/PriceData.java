/*
 * Holds one set of price amounts: bruto and neto, each as tuja and domaca, with komentar, vrsta
 * and kolicina, plus two price-list prices. It only stores values. Nothing here computes the
 * amounts or checks them against each other.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.math.BigDecimal;

public class PriceData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * BigDecimal keeps exact decimal amounts. Its equals also compares scale, so 1.0 and 1.00 are
	 * not equal, while compareTo treats them as the same.
	 */
	private BigDecimal brutoTuja;
	private BigDecimal brutoDomaca;
	private BigDecimal netoTuja;
	private BigDecimal netoDomaca;
	private String komentar;
	private String vrsta;
	private BigDecimal kolicina;
	private BigDecimal priceListPrice;
	private BigDecimal priceListNetoPrice;

	public BigDecimal getBrutoTuja() {
		return brutoTuja;
	}

	public void setBrutoTuja(BigDecimal brutoTuja) {
		this.brutoTuja = brutoTuja;
	}

	public BigDecimal getBrutoDomaca() {
		return brutoDomaca;
	}

	public void setBrutoDomaca(BigDecimal brutoDomaca) {
		this.brutoDomaca = brutoDomaca;
	}

	public BigDecimal getNetoTuja() {
		return netoTuja;
	}

	public void setNetoTuja(BigDecimal netoTuja) {
		this.netoTuja = netoTuja;
	}

	public BigDecimal getNetoDomaca() {
		return netoDomaca;
	}

	public void setNetoDomaca(BigDecimal netoDomaca) {
		this.netoDomaca = netoDomaca;
	}

	public String getKomentar() {
		return komentar;
	}

	public void setKomentar(String komentar) {
		this.komentar = komentar;
	}

	public String getVrsta() {
		return vrsta;
	}

	public void setVrsta(String vrsta) {
		this.vrsta = vrsta;
	}

	public BigDecimal getKolicina() {
		return kolicina;
	}

	public void setKolicina(BigDecimal kolicina) {
		this.kolicina = kolicina;
	}

	public BigDecimal getPriceListPrice() {
		return priceListPrice;
	}

	public BigDecimal getPriceListNetoPrice() {
		return priceListNetoPrice;
	}
}
