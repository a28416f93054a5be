/*
 * Maps SALDKONT_FISC rows, which record a fiscalization of either an invoice or a closing,
 * together with who made it, when, the number fields, location and register, the amounts and two
 * government fields. The two named queries look rows up by one link or the other and put the
 * highest id first. Each row is written as a whole through setters, and nothing here fills in the
 * creation time or user.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * The fiscalization of an invoice or of a payment closing it (idSaldkontZap).
 */
@Entity
@Table(name = "SALDKONT_FISC")
@NamedQueries({
	// Both queries sort by idSaldkontFisc descending, so the first element of the result is the
	// row with the largest id, and callers that want one row can take it. If no row matches, the
	// list is empty rather than null.
	@NamedQuery(name = "SaldkontFisc.getByIdSaldkont", query = "SELECT S FROM SaldkontFisc S WHERE S.idSaldkont = :idSaldkont ORDER BY S.idSaldkontFisc DESC"),
	@NamedQuery(name = "SaldkontFisc.getByIdSaldkontZap", query = "SELECT S FROM SaldkontFisc S WHERE S.idSaldkontZap = :idSaldkontZap ORDER BY S.idSaldkontFisc DESC")
})
public class SaldkontFisc implements Serializable {

	private static final long serialVersionUID = 1L;

	// Ids come one at a time from SALDKONT_FISC_SEQ, so a row has no id until it is persisted.
	@Id
	@SequenceGenerator(name = "SALDKONT_FISC_IDSALDKONTFISC_GENERATOR", sequenceName = "SALDKONT_FISC_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SALDKONT_FISC_IDSALDKONTFISC_GENERATOR")
	@Column(name = "ID_SALDKONT_FISC")
	private Long idSaldkontFisc;
	// Only one of idSaldkont or idSaldkontZap is expected to lead to a row, but nothing here stops
	// both or neither being set; each query only matches on its own column.
	@Column(name = "ID_SALDKONT")
	private Long idSaldkont;
	@Column(name = "ID_SALDKONT_ZAP")
	private Long idSaldkontZap;
	// Holds date and time together, unlike the LocalDate used on closings, so rows made on the
	// same day still sort by time.
	@Column(name = "DATUM_KREIRANJA")
	private LocalDateTime datumKreiranja;
	@Column(name = "USER_KREIRANJA")
	private String userKreiranja;
	@Column(name = "VRSTA")
	private String vrsta;
	@Column(name = "STEVILKA")
	private String stevilka;
	// A numeric column kept next to the text stevilka; the two are set on their own, and nothing
	// here keeps them in step.
	@Column(name = "NSTEVILKA")
	private Long nstevilka;
	@Column(name = "PARAGON_ST")
	private String paragonSt;
	@Column(name = "LOKAC")
	private String lokac;
	@Column(name = "BLAGAJNA")
	private String blagajna;
	// Both amounts are BigDecimal, so their scale comes from what callers set and what the column
	// returns; compare them with compareTo rather than equals when scale may differ.
	@Column(name = "ZA_PLACILO")
	private BigDecimal zaPlacilo;
	@Column(name = "ZNESEK_PLACILA")
	private BigDecimal znesekPlacila;
	// Two free string columns with no format enforced here.
	@Column(name = "GOVERNMENT")
	private String government;
	@Column(name = "GOVERNMENT_CODE")
	private String governmentCode;

	public Long getIdSaldkontFisc() {
		return idSaldkontFisc;
	}

	public void setIdSaldkontFisc(Long idSaldkontFisc) {
		this.idSaldkontFisc = idSaldkontFisc;
	}

	public Long getIdSaldkont() {
		return idSaldkont;
	}

	public void setIdSaldkont(Long idSaldkont) {
		this.idSaldkont = idSaldkont;
	}

	public Long getIdSaldkontZap() {
		return idSaldkontZap;
	}

	public void setIdSaldkontZap(Long idSaldkontZap) {
		this.idSaldkontZap = idSaldkontZap;
	}

	public LocalDateTime getDatumKreiranja() {
		return datumKreiranja;
	}

	public void setDatumKreiranja(LocalDateTime datumKreiranja) {
		this.datumKreiranja = datumKreiranja;
	}

	public String getUserKreiranja() {
		return userKreiranja;
	}

	public void setUserKreiranja(String userKreiranja) {
		this.userKreiranja = userKreiranja;
	}

	public String getVrsta() {
		return vrsta;
	}

	public void setVrsta(String vrsta) {
		this.vrsta = vrsta;
	}

	public String getStevilka() {
		return stevilka;
	}

	public void setStevilka(String stevilka) {
		this.stevilka = stevilka;
	}

	public Long getNstevilka() {
		return nstevilka;
	}

	public void setNstevilka(Long nstevilka) {
		this.nstevilka = nstevilka;
	}

	public String getParagonSt() {
		return paragonSt;
	}

	public void setParagonSt(String paragonSt) {
		this.paragonSt = paragonSt;
	}

	public String getLokac() {
		return lokac;
	}

	public void setLokac(String lokac) {
		this.lokac = lokac;
	}

	public String getBlagajna() {
		return blagajna;
	}

	public void setBlagajna(String blagajna) {
		this.blagajna = blagajna;
	}

	public BigDecimal getZaPlacilo() {
		return zaPlacilo;
	}

	public void setZaPlacilo(BigDecimal zaPlacilo) {
		this.zaPlacilo = zaPlacilo;
	}

	public BigDecimal getZnesekPlacila() {
		return znesekPlacila;
	}

	public void setZnesekPlacila(BigDecimal znesekPlacila) {
		this.znesekPlacila = znesekPlacila;
	}

	public String getGovernment() {
		return government;
	}

	public void setGovernment(String government) {
		this.government = government;
	}

	public String getGovernmentCode() {
		return governmentCode;
	}

	public void setGovernmentCode(String governmentCode) {
		this.governmentCode = governmentCode;
	}
}
