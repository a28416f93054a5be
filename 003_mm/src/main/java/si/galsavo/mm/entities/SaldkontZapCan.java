/*
 * Maps SALDKONT_ZAP_CAN, which keeps the values of a closing in a row of its own id sequence. The
 * full constructor copies the closing fields one by one, and the no-arg one serves JPA loading. No
 * field holds the SaldkontZap id, so a history row is tied to its closing only through the copied
 * invoice and payment ids.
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
 * The history of a cancelled closing (SaldkontZap): the original row and its reversal.
 */
@Entity
@Table(name = "SALDKONT_ZAP_CAN")
public class SaldkontZapCan implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The id is left out of the full constructor and comes from SALDKONT_ZAP_CAN_SEQ on persist,
	 * so a new history row never reuses the closing's id.
	 */
	@Id
	@SequenceGenerator(name = "SALDKONT_ZAP_CAN_ID_GENERATOR", sequenceName = "SALDKONT_ZAP_CAN_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SALDKONT_ZAP_CAN_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	@Column(name = "DATUM_SPREMEMBE")
	private LocalDate datumSpremembe;
	@Column(name = "ID_EXCHANGE")
	private Long idExchange;
	@Column(name = "ID_PL_SALDKONT")
	private Long idPlSaldkont;
	@Column(name = "ID_SALDKONT")
	private Long idSaldkont;
	@Column(name = "R_EXPORT_NR")
	private Long rExportNr;
	@Column(name = "TECAJ")
	private BigDecimal tecaj;
	@Column(name = "USER_SPREMEMBE")
	private String userSpremembe;
	@Column(name = "ZNESEK")
	private BigDecimal znesek;
	@Column(name = "ZNESEK_DAVKA")
	private BigDecimal znesekDavka;

	/**
	 * JPA needs a no-argument constructor to build instances when reading rows.
	 */
	public SaldkontZapCan() {
	}

	/**
	 * Takes the fields in alphabetical column order, not in SaldkontZap's field order. Four of
	 * them (idExchange, idPlSaldkont, idSaldkont, rExportNr) are Long, so passing them in the
	 * wrong order still compiles and stores wrong links; check the order at every call. Values are
	 * assigned as given, with no null checks.
	 */
	public SaldkontZapCan(LocalDate datumSpremembe, Long idExchange, Long idPlSaldkont, Long idSaldkont, Long rExportNr, BigDecimal tecaj,
			String userSpremembe, BigDecimal znesek, BigDecimal znesekDavka) {
		this.datumSpremembe = datumSpremembe;
		this.idExchange = idExchange;
		this.idPlSaldkont = idPlSaldkont;
		this.idSaldkont = idSaldkont;
		this.rExportNr = rExportNr;
		this.tecaj = tecaj;
		this.userSpremembe = userSpremembe;
		this.znesek = znesek;
		this.znesekDavka = znesekDavka;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public LocalDate getDatumSpremembe() {
		return datumSpremembe;
	}

	public void setDatumSpremembe(LocalDate datumSpremembe) {
		this.datumSpremembe = datumSpremembe;
	}

	public Long getIdExchange() {
		return idExchange;
	}

	public void setIdExchange(Long idExchange) {
		this.idExchange = idExchange;
	}

	public Long getIdPlSaldkont() {
		return idPlSaldkont;
	}

	public void setIdPlSaldkont(Long idPlSaldkont) {
		this.idPlSaldkont = idPlSaldkont;
	}

	public Long getIdSaldkont() {
		return idSaldkont;
	}

	public void setIdSaldkont(Long idSaldkont) {
		this.idSaldkont = idSaldkont;
	}

	public Long getrExportNr() {
		return rExportNr;
	}

	public void setrExportNr(Long rExportNr) {
		this.rExportNr = rExportNr;
	}

	public BigDecimal getTecaj() {
		return tecaj;
	}

	public void setTecaj(BigDecimal tecaj) {
		this.tecaj = tecaj;
	}

	public String getUserSpremembe() {
		return userSpremembe;
	}

	public void setUserSpremembe(String userSpremembe) {
		this.userSpremembe = userSpremembe;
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
}
