/*
 * Maps V_POROCILA rows to report entities that carry location, category, program, title, timer and
 * flag columns, all marked updatable=false. Three transient Boolean fields hold further values
 * that the provider neither loads nor stores.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Read-only view V_POROCILA over POROCILA, the reports with the program of their category
 * (KATEGORIJE) and their timer (TIMER_DATA).
 */
@Entity
@Table(name = "V_POROCILA")
public class VPorocila implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID_POROCILA", updatable = false)
	private Long idPorocila;
	/**
	 * Stored as a Long, so a row without a location yields null rather than zero.
	 */
	@Column(name = "NNLOCATION_ID", updatable = false)
	private Long nnlocationId;
	@Column(name = "KATEGORIJE_PROGRAM", updatable = false)
	private String kategorijeProgram;
	@Column(name = "ID_KATEGORIJA", updatable = false)
	private Long idKategorija;
	@Column(name = "NASLOV_POR", updatable = false)
	private String naslovPor;
	@Column(name = "ID_TIMER_DATA", updatable = false)
	private Long idTimerData;
	/**
	 * ACTIVE, PORTAL and CONFIDENTIAL are kept as raw strings, and this class does not interpret
	 * them.
	 */
	@Column(name = "ACTIVE", updatable = false)
	private String active;
	@Column(name = "PORTAL", updatable = false)
	private String portal;
	@Column(name = "CONFIDENTIAL", updatable = false)
	private String confidential;
	@Transient
	private Boolean locationCanBeEmpty;
	@Transient
	private Boolean timerDataInserted;
	@Transient
	private Boolean excludeConfidential;

	public Long getIdPorocila() {
		return idPorocila;
	}

	public Long getNnlocationId() {
		return nnlocationId;
	}

	public String getKategorijeProgram() {
		return kategorijeProgram;
	}

	public Long getIdKategorija() {
		return idKategorija;
	}

	public String getNaslovPor() {
		return naslovPor;
	}

	public Long getIdTimerData() {
		return idTimerData;
	}

	public String getActive() {
		return active;
	}

	public String getPortal() {
		return portal;
	}

	public String getConfidential() {
		return confidential;
	}

	public Boolean getLocationCanBeEmpty() {
		return locationCanBeEmpty;
	}

	public void setLocationCanBeEmpty(Boolean locationCanBeEmpty) {
		this.locationCanBeEmpty = locationCanBeEmpty;
	}

	public Boolean getTimerDataInserted() {
		return timerDataInserted;
	}

	public void setTimerDataInserted(Boolean timerDataInserted) {
		this.timerDataInserted = timerDataInserted;
	}

	public Boolean getExcludeConfidential() {
		return excludeConfidential;
	}

	public void setExcludeConfidential(Boolean excludeConfidential) {
		this.excludeConfidential = excludeConfidential;
	}
}
