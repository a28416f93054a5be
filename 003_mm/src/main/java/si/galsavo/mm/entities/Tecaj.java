/*
 * Maps one row of TECAJ to an entity with a generated numeric id and no queries or behaviour of
 * its own: the rate of a currency (valuta) of a kind (vrsta) on a day, given for a number of
 * units.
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
 * An exchange rate of a currency on a day; the rate is for enota units of the currency.
 */
@Entity
@Table(name = "TECAJ")
public class Tecaj implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each insert draws one value from TECAJ_SEQ, since allocationSize is 1; the id stays null
	 * until the entity is persisted.
	 */
	@Id
	@SequenceGenerator(name = "TECAJ_ID_GENERATOR", sequenceName = "TECAJ_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "TECAJ_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	@Column(name = "VRSTA")
	private String vrsta;
	@Column(name = "VALUTA")
	private String valuta;
	@Column(name = "DATUM")
	private LocalDate datum;
	/**
	 * Rate and unit are kept apart as exact decimals, so a per-unit value needs tecaj divided by
	 * enota; BigDecimal division without a scale or rounding mode throws when the quotient does
	 * not terminate.
	 */
	@Column(name = "TECAJ")
	private BigDecimal tecaj;
	@Column(name = "ENOTA")
	private BigDecimal enota;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getVrsta() {
		return vrsta;
	}

	public void setVrsta(String vrsta) {
		this.vrsta = vrsta;
	}

	public String getValuta() {
		return valuta;
	}

	public void setValuta(String valuta) {
		this.valuta = valuta;
	}

	public LocalDate getDatum() {
		return datum;
	}

	public void setDatum(LocalDate datum) {
		this.datum = datum;
	}

	public BigDecimal getTecaj() {
		return tecaj;
	}

	public void setTecaj(BigDecimal tecaj) {
		this.tecaj = tecaj;
	}

	public BigDecimal getEnota() {
		return enota;
	}

	public void setEnota(BigDecimal enota) {
		this.enota = enota;
	}
}
