/*
 * Maps V_SALDKONT_FISC rows, each with its type, number, creation time and
 * SALDKONT_PAY_VRSTA_RACUNA value. Three @Transient fields hold values a caller sets, since JPA
 * neither reads nor writes them, and only those three have setters.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Read-only view V_SALDKONT_FISC over SALDKONT_FISC, the fiscalization records of the invoices,
 * with the record type of the payment's SALDKONT; the Od and Do dates and the list of record types
 * filter it.
 */
@Entity
@Table(name = "V_SALDKONT_FISC")
public class VSaldkontFisc implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * ID_SALDKONT_FISC is the only key. Every column is updatable = false, so JPA leaves them all
	 * out of UPDATE statements.
	 */
	@Id
	@Column(name = "ID_SALDKONT_FISC", updatable = false)
	private Long idSaldkontFisc;
	@Column(name = "VRSTA", updatable = false)
	private String vrsta;
	@Column(name = "STEVILKA", updatable = false)
	private String stevilka;
	/**
	 * This holds a date with a time of day, whereas datumKreiranjaOd and datumKreiranjaDo below
	 * are LocalDate. Comparing the two needs a conversion such as toLocalDate or atStartOfDay.
	 */
	@Column(name = "DATUM_KREIRANJA", updatable = false)
	private LocalDateTime datumKreiranja;
	@Column(name = "SALDKONT_PAY_VRSTA_RACUNA", updatable = false)
	private String saldkontPayVrstaRacuna;
	@Transient
	private LocalDate datumKreiranjaOd;
	@Transient
	private LocalDate datumKreiranjaDo;
	/**
	 * The list-valued counterpart of the single saldkontPayVrstaRacuna column; it is null until
	 * set.
	 */
	@Transient
	private List<String> saldkontPayVrsteRacuna;

	public Long getIdSaldkontFisc() {
		return idSaldkontFisc;
	}

	public String getVrsta() {
		return vrsta;
	}

	public String getStevilka() {
		return stevilka;
	}

	public LocalDateTime getDatumKreiranja() {
		return datumKreiranja;
	}

	public String getSaldkontPayVrstaRacuna() {
		return saldkontPayVrstaRacuna;
	}

	public LocalDate getDatumKreiranjaOd() {
		return datumKreiranjaOd;
	}

	public void setDatumKreiranjaOd(LocalDate datumKreiranjaOd) {
		this.datumKreiranjaOd = datumKreiranjaOd;
	}

	public LocalDate getDatumKreiranjaDo() {
		return datumKreiranjaDo;
	}

	public void setDatumKreiranjaDo(LocalDate datumKreiranjaDo) {
		this.datumKreiranjaDo = datumKreiranjaDo;
	}

	public List<String> getSaldkontPayVrsteRacuna() {
		return saldkontPayVrsteRacuna;
	}

	public void setSaldkontPayVrsteRacuna(List<String> saldkontPayVrsteRacuna) {
		this.saldkontPayVrsteRacuna = saldkontPayVrsteRacuna;
	}
}
