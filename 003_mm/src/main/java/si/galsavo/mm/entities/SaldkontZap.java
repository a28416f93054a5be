/*
 * Maps SALDKONT_ZAP, where each row records an amount, tax amount, exchange-rate data, change date
 * and user for the link between an invoice and an optional paying document. The named queries look
 * closings up by invoice, by payment, by both, by missing export number, and by prepayment paying
 * documents, which they find by joining the payer's Saldkont row on vrstaRacuna. Rows are always
 * sorted by idSaldkontZap, so results follow insert order.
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
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Closes an invoice (idSaldkont) with a payment (idPlSaldkont) by an amount; rExportNr marks the
 * export the closing was sent with.
 */
@Entity
@Table(name = "SALDKONT_ZAP")
@NamedQueries({
	// getByIdSaldkontAndRExportNr takes only idSaldkont and returns the closings whose rExportNr
	// is still null. The prepayment queries join the paying Saldkont and keep only vrstaRacuna
	// 'AKF' or 'AVV'; the date one is half-open, so dateFrom = 1 March and dateTo = 1 April covers
	// all of March with no overlap into April. getSaldkontByIdPlSaldkontList gives each invoice
	// once even when several listed payments closed it. The SUM query yields null, not zero, when
	// no row matches, so callers must handle null.
	@NamedQuery(name = "SaldkontZap.getByIdPlSaldkont", query = "SELECT Z FROM SaldkontZap Z WHERE Z.idPlSaldkont = :idPlSaldkont ORDER BY Z.idSaldkontZap"),
	@NamedQuery(name = "SaldkontZap.getByIdSaldkont", query = "SELECT Z FROM SaldkontZap Z WHERE Z.idSaldkont = :idSaldkont ORDER BY Z.idSaldkontZap"),
	@NamedQuery(name = "SaldkontZap.getByIdSaldkontAndIdPlSaldkont", query = "SELECT Z FROM SaldkontZap Z WHERE Z.idSaldkont = :idSaldkont AND Z.idPlSaldkont = :idPlSaldkont ORDER BY Z.idSaldkontZap"),
	@NamedQuery(name = "SaldkontZap.getByIdSaldkontAndRExportNr", query = "SELECT Z FROM SaldkontZap Z WHERE Z.idSaldkont = :idSaldkont AND Z.rExportNr IS NULL ORDER BY Z.idSaldkontZap"),
	@NamedQuery(name = "SaldkontZap.getPaymentsByIdSaldkont", query = "SELECT Z FROM SaldkontZap Z WHERE Z.idSaldkont = :idSaldkont AND Z.idPlSaldkont IS NOT NULL ORDER BY Z.idSaldkontZap"),
	@NamedQuery(name = "SaldkontZap.getPrepaymentClosingsByDate", query = "SELECT Z FROM SaldkontZap Z, Saldkont P WHERE Z.idPlSaldkont = P.idSaldkont AND P.vrstaRacuna IN ('AKF', 'AVV') AND Z.datumSpremembe >= :dateFrom AND Z.datumSpremembe < :dateTo ORDER BY Z.idSaldkontZap"),
	@NamedQuery(name = "SaldkontZap.getPrepaymentClosingsByIdSaldkont", query = "SELECT Z FROM SaldkontZap Z, Saldkont P WHERE Z.idPlSaldkont = P.idSaldkont AND P.vrstaRacuna IN ('AKF', 'AVV') AND Z.idSaldkont = :idSaldkont ORDER BY Z.idSaldkontZap"),
	@NamedQuery(name = "SaldkontZap.getSaldkontByIdPlSaldkontList", query = "SELECT DISTINCT S FROM Saldkont S, SaldkontZap Z WHERE Z.idSaldkont = S.idSaldkont AND Z.idPlSaldkont IN :idPlSaldkontList"),
	@NamedQuery(name = "SaldkontZap.getSumZnesekByIdSaldkontAndPlSaldkontVrstaRacuna", query = "SELECT SUM(Z.znesek) FROM SaldkontZap Z, Saldkont P WHERE Z.idPlSaldkont = P.idSaldkont AND Z.idSaldkont = :idSaldkont AND P.vrstaRacuna = :plSaldkontVrstaRacuna")
})
public class SaldkontZap implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@SequenceGenerator(name = "SALDKONT_ZAP_IDSALDKONTZAP_GENERATOR", sequenceName = "SALDKONT_ZAP_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SALDKONT_ZAP_IDSALDKONTZAP_GENERATOR")
	@Column(name = "ID_SALDKONT_ZAP")
	private Long idSaldkontZap;
	@Column(name = "ID_SALDKONT")
	private Long idSaldkont;
	// Nullable: getPaymentsByIdSaldkont filters on IS NOT NULL, so rows without a paying document
	// exist and are left out of that query.
	@Column(name = "ID_PL_SALDKONT")
	private Long idPlSaldkont;
	// The exchange id and tecaj travel together with the amounts; nothing here converts znesek
	// using them.
	@Column(name = "ID_EXCHANGE")
	private Long idExchange;
	// A LocalDate with no time part, which the prepayment date query compares against its bounds.
	@Column(name = "DATUM_SPREMEMBE")
	private LocalDate datumSpremembe;
	@Column(name = "USER_SPREMEMBE")
	private String userSpremembe;
	@Column(name = "TECAJ")
	private BigDecimal tecaj;
	@Column(name = "ZNESEK")
	private BigDecimal znesek;
	@Column(name = "ZNESEK_DAVKA")
	private BigDecimal znesekDavka;
	// Stays null until the closing is exported; getByIdSaldkontAndRExportNr relies on that null to
	// find rows still to export.
	@Column(name = "R_EXPORT_NR")
	private Long rExportNr;

	public Long getIdSaldkontZap() {
		return idSaldkontZap;
	}

	public void setIdSaldkontZap(Long idSaldkontZap) {
		this.idSaldkontZap = idSaldkontZap;
	}

	public Long getIdSaldkont() {
		return idSaldkont;
	}

	public void setIdSaldkont(Long idSaldkont) {
		this.idSaldkont = idSaldkont;
	}

	public Long getIdPlSaldkont() {
		return idPlSaldkont;
	}

	public void setIdPlSaldkont(Long idPlSaldkont) {
		this.idPlSaldkont = idPlSaldkont;
	}

	public Long getIdExchange() {
		return idExchange;
	}

	public void setIdExchange(Long idExchange) {
		this.idExchange = idExchange;
	}

	public LocalDate getDatumSpremembe() {
		return datumSpremembe;
	}

	public void setDatumSpremembe(LocalDate datumSpremembe) {
		this.datumSpremembe = datumSpremembe;
	}

	public String getUserSpremembe() {
		return userSpremembe;
	}

	public void setUserSpremembe(String userSpremembe) {
		this.userSpremembe = userSpremembe;
	}

	public BigDecimal getTecaj() {
		return tecaj;
	}

	public void setTecaj(BigDecimal tecaj) {
		this.tecaj = tecaj;
	}

	public BigDecimal getZnesek() {
		return znesek;
	}

	public void setZnesek(BigDecimal znesek) {
		this.znesek = znesek;
	}

	public BigDecimal getZnesekDavka() {
		return znesekDavka;
	}

	public void setZnesekDavka(BigDecimal znesekDavka) {
		this.znesekDavka = znesekDavka;
	}

	public Long getrExportNr() {
		return rExportNr;
	}

	public void setrExportNr(Long rExportNr) {
		this.rExportNr = rExportNr;
	}
}
