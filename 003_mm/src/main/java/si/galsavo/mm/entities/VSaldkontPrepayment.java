/*
 * Maps V_SALDKONT_PREPAYMENT rows, keyed by ID_SALDKONT_ZAP and linked to a SALDKONT by
 * ID_SALDKONT, with text, date and amount columns. Values are exposed through getters only, so an
 * instance holds just what JPA loaded.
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
 * Read-only view V_SALDKONT_PREPAYMENT over SALDKONT_ZAP and SALDKONT, the prepayments (advance
 * payment invoices) closed on an invoice, with the columns of each prepayment that the printed
 * invoice shows.
 */
@Entity
@Table(name = "V_SALDKONT_PREPAYMENT")
public class VSaldkontPrepayment implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID_SALDKONT_ZAP", updatable = false)
	private Long idSaldkontZap;
	/**
	 * Only ID_SALDKONT_ZAP is the key, so several rows may share one ID_SALDKONT.
	 */
	@Column(name = "ID_SALDKONT", updatable = false)
	private Long idSaldkont;
	/**
	 * The field name starts with two capitals, so bean introspection names the property of
	 * getNRacuna NRacuna rather than nRacuna. Anything that binds by property name must use
	 * NRacuna.
	 */
	@Column(name = "N_RACUNA", updatable = false)
	private String NRacuna;
	@Column(name = "STEVILKA", updatable = false)
	private String stevilka;
	@Column(name = "DATUM", updatable = false)
	private LocalDate datum;
	@Column(name = "OPIS", updatable = false)
	private String opis;
	@Column(name = "INTERNI_OPIS", updatable = false)
	private String interniOpis;
	@Column(name = "RACUN_KUPCA", updatable = false)
	private String racunKupca;
	@Column(name = "VALUTA_RN", updatable = false)
	private String valutaRn;
	/**
	 * The amount columns are BigDecimal. Compare them with compareTo, because equals also compares
	 * scale and treats 1.0 and 1.00 as different.
	 */
	@Column(name = "DAV_STOPNJA", updatable = false)
	private BigDecimal davStopnja;
	@Column(name = "NETO", updatable = false)
	private BigDecimal neto;
	@Column(name = "ZNESEK_DAVKA", updatable = false)
	private BigDecimal znesekDavka;
	@Column(name = "ZNESEK", updatable = false)
	private BigDecimal znesek;
	@Column(name = "ZNESEK_LOK", updatable = false)
	private BigDecimal znesekLok;

	public Long getIdSaldkontZap() {
		return idSaldkontZap;
	}

	public Long getIdSaldkont() {
		return idSaldkont;
	}

	public String getNRacuna() {
		return NRacuna;
	}

	public String getStevilka() {
		return stevilka;
	}

	public LocalDate getDatum() {
		return datum;
	}

	public String getOpis() {
		return opis;
	}

	public String getInterniOpis() {
		return interniOpis;
	}

	public String getRacunKupca() {
		return racunKupca;
	}

	public String getValutaRn() {
		return valutaRn;
	}

	public BigDecimal getDavStopnja() {
		return davStopnja;
	}

	public BigDecimal getNeto() {
		return neto;
	}

	public BigDecimal getZnesekDavka() {
		return znesekDavka;
	}

	public BigDecimal getZnesek() {
		return znesek;
	}

	public BigDecimal getZnesekLok() {
		return znesekLok;
	}
}
