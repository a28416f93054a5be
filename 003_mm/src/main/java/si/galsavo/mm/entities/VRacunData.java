/*
 * Each V_RACUN_DATA row becomes one invoice line, read exactly as stored; the class computes none
 * of the amounts, quantities or dates. isService sorts lines into service and material by whether
 * idStoritve is set. Only idSaldkont and extId have setters, and since every column is marked
 * updatable = false, values set through them stay in memory.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Read-only view V_RACUN_DATA over RACUN_DATA, the lines of an invoice (SALDKONT) with their
 * service (STORITVE, M_NNSTOMAR), material (S_OBRACUN, S_ARTIKLI) and tax (S_DAVEK) columns.
 */
@Entity
@Table(name = "V_RACUN_DATA")
public class VRacunData implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID_RACUN_DATA", updatable = false)
	private Long idRacunData;
	@Column(name = "ID_SALDKONT", updatable = false)
	private Long idSaldkont;
	@Column(name = "ID_STORITVE", updatable = false)
	private Long idStoritve;
	@Column(name = "ID_OBRACUN", updatable = false)
	private Long idObracun;
	@Column(name = "KOMENTAR", updatable = false)
	private String komentar;
	@Column(name = "DATUM_OD", updatable = false)
	private LocalDate datumOd;
	@Column(name = "DATUM_DO", updatable = false)
	private LocalDate datumDo;
	/**
	 * Quantity, unit price, discount, net, tax and total are taken from the view unchanged. As
	 * BigDecimal they keep the column's scale, so equals treats 1.0 and 1.00 as different, while
	 * compareTo compares by value.
	 */
	@Column(name = "KOLICINA", updatable = false)
	private BigDecimal kolicina;
	@Column(name = "CENABD", updatable = false)
	private BigDecimal cenabd;
	@Column(name = "POPUST", updatable = false)
	private BigDecimal popust;
	@Column(name = "NETO", updatable = false)
	private BigDecimal neto;
	@Column(name = "ZN_DAVKA", updatable = false)
	private BigDecimal znDavka;
	@Column(name = "ZNESEK", updatable = false)
	private BigDecimal znesek;
	@Column(name = "ID_DAVEK", updatable = false)
	private Long idDavek;
	/**
	 * The tax rate is stored next to idDavek and davekExtId; the class does not use it to compute
	 * znDavka.
	 */
	@Column(name = "DAV_STOPNJA", updatable = false)
	private BigDecimal davStopnja;
	@Column(name = "DAVEK_EXT_ID", updatable = false)
	private String davekExtId;
	@Column(name = "EXT_ID", updatable = false)
	private String extId;
	@Column(name = "STORITVE_STORITEV", updatable = false)
	private String storitveStoritev;
	/**
	 * The service's berth id is a plain Long here; no relation to Nnprivez is mapped.
	 */
	@Column(name = "STORITVE_ID_PRIVEZ", updatable = false)
	private Long storitveIdPrivez;
	@Column(name = "NNSTOMAR_OPIS", updatable = false)
	private String nnstomarOpis;
	@Column(name = "NNSTOMAR_NGRUPA", updatable = false)
	private String nnstomarNgrupa;
	/**
	 * The no-GL-posting flag is a String exactly as the view returns it; the class does not
	 * interpret it.
	 */
	@Column(name = "NNSTOMAR_NO_GL_POSTING", updatable = false)
	private String nnstomarNoGlPosting;
	@Column(name = "OBRACUN_ID_ARTIKEL", updatable = false)
	private Long obracunIdArtikel;
	@Column(name = "OBRACUN_OPIS", updatable = false)
	private String obracunOpis;
	@Column(name = "OBRACUN_KOLICINA", updatable = false)
	private BigDecimal obracunKolicina;
	@Column(name = "OBRACUN_ENOTA_OSN_ENOTA", updatable = false)
	private String obracunEnotaOsnEnota;
	@Column(name = "ARTIKLI_ID_GRUPA", updatable = false)
	private String artikliIdGrupa;

	// A line comes either from a service or from material.
	@Transient
	public boolean isService() {
		// Decides by idStoritve alone. A line with idStoritve set is a service even when idObracun
		// is also set, and a line with neither set counts as material.
		return Objects.nonNull(idStoritve);
	}

	public Long getIdRacunData() {
		return idRacunData;
	}

	public Long getIdSaldkont() {
		return idSaldkont;
	}

	public void setIdSaldkont(Long idSaldkont) {
		this.idSaldkont = idSaldkont;
	}

	public Long getIdStoritve() {
		return idStoritve;
	}

	public Long getIdObracun() {
		return idObracun;
	}

	public String getKomentar() {
		return komentar;
	}

	public LocalDate getDatumOd() {
		return datumOd;
	}

	public LocalDate getDatumDo() {
		return datumDo;
	}

	public BigDecimal getKolicina() {
		return kolicina;
	}

	public BigDecimal getCenabd() {
		return cenabd;
	}

	public BigDecimal getPopust() {
		return popust;
	}

	public BigDecimal getNeto() {
		return neto;
	}

	public BigDecimal getZnDavka() {
		return znDavka;
	}

	public BigDecimal getZnesek() {
		return znesek;
	}

	public Long getIdDavek() {
		return idDavek;
	}

	public BigDecimal getDavStopnja() {
		return davStopnja;
	}

	public String getDavekExtId() {
		return davekExtId;
	}

	public String getExtId() {
		return extId;
	}

	/**
	 * updatable = false keeps EXT_ID out of any UPDATE, so this value stays on the object.
	 */
	public void setExtId(String extId) {
		this.extId = extId;
	}

	public String getStoritveStoritev() {
		return storitveStoritev;
	}

	public Long getStoritveIdPrivez() {
		return storitveIdPrivez;
	}

	public String getNnstomarOpis() {
		return nnstomarOpis;
	}

	public String getNnstomarNgrupa() {
		return nnstomarNgrupa;
	}

	public String getNnstomarNoGlPosting() {
		return nnstomarNoGlPosting;
	}

	public Long getObracunIdArtikel() {
		return obracunIdArtikel;
	}

	public String getObracunOpis() {
		return obracunOpis;
	}

	public BigDecimal getObracunKolicina() {
		return obracunKolicina;
	}

	public String getObracunEnotaOsnEnota() {
		return obracunEnotaOsnEnota;
	}

	public String getArtikliIdGrupa() {
		return artikliIdGrupa;
	}
}
