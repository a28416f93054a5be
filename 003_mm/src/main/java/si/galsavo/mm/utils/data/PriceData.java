package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.math.BigDecimal;

public class PriceData implements Serializable {

	private static final long serialVersionUID = 1L;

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

	public BigDecimal getBrutoDomaca() {
		return brutoDomaca;
	}

	public BigDecimal getNetoTuja() {
		return netoTuja;
	}

	public BigDecimal getNetoDomaca() {
		return netoDomaca;
	}

	public String getKomentar() {
		return komentar;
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

	public BigDecimal getPriceListPrice() {
		return priceListPrice;
	}

	public BigDecimal getPriceListNetoPrice() {
		return priceListNetoPrice;
	}
}
