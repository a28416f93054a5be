/*
 * Maps V_ZAKLJUCEK_BLAGAJNE rows by ID_ZAKLJUCKA, with a String number and a timestamp. The class
 * has getters only, so instances carry just what JPA loaded.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Read-only view V_ZAKLJUCEK_BLAGAJNE over ZAKLJUCEK_BLAGAJNE, the closings of the cash register,
 * with their number and date.
 */
@Entity
@Table(name = "V_ZAKLJUCEK_BLAGAJNE")
public class VZakljucekBlagajne implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID_ZAKLJUCKA", updatable = false)
	private Long idZakljucka;
	@Column(name = "STEVILKA", updatable = false)
	private String stevilka;
	/**
	 * LocalDateTime keeps the time of day, unlike the LocalDate dates in VSaldkontPrepayment.
	 */
	@Column(name = "DATUM", updatable = false)
	private LocalDateTime datum;

	public Long getIdZakljucka() {
		return idZakljucka;
	}

	public String getStevilka() {
		return stevilka;
	}

	public LocalDateTime getDatum() {
		return datum;
	}
}
