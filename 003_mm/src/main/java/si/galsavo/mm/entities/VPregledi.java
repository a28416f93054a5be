/*
 * Maps V_PREGLEDI rows to review entities that give the vessel, owner, location, date, description
 * and state of each review. It also adds transient fields that the provider neither loads nor
 * stores. toApiData turns one row into a BoatReview object for the API.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.mm.api.common.data.BoatReview;

/**
 * Read-only view V_PREGLEDI over PREGLEDI, the reviews of the vessels (PLOVILA) with their state
 * (NSTANJE) and whether the portal shows that state.
 */
@Entity
@Table(name = "V_PREGLEDI")
public class VPregledi implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID_PREGLEDI", updatable = false)
	private Long idPregledi;
	@Column(name = "ID_PLOVILA", updatable = false)
	private Long idPlovila;
	@Column(name = "ID_LASTNIKA", updatable = false)
	private Long idLastnika;
	@Column(name = "NNLOCATION_ID", updatable = false)
	private Long nnlocationId;
	/**
	 * DATUM carries a time of day, unlike the transient dateFrom, which is a LocalDate.
	 */
	@Column(name = "DATUM", updatable = false)
	private LocalDateTime datum;
	@Column(name = "OPIS", updatable = false)
	private String opis;
	@Column(name = "NSTANJE_OPIS", updatable = false)
	private String nstanjeOpis;
	/**
	 * The portal flag for the state is a raw string, and this class does not interpret it.
	 */
	@Column(name = "NSTANJE_PORTAL", updatable = false)
	private String nstanjePortal;
	@Column(name = "ACTIVE", updatable = false)
	private String active;
	@Transient
	private LocalDate dateFrom;
	@Transient
	private boolean locationCanBeEmpty;
	@Transient
	private boolean onlyActive;

	/**
	 * toApiData sends the review's state as the description nstanjeOpis, not as a code.
	 * nnlocationId, nstanjePortal and active are not copied. The date keeps its time because datum
	 * is passed as a LocalDateTime.
	 */
	public BoatReview toApiData() {
		BoatReview data = new BoatReview();
		data.setReviewId(idPregledi);
		data.setBoatId(idPlovila);
		data.setCustomerId(idLastnika);
		data.setDate(datum);
		data.setDescription(opis);
		data.setState(nstanjeOpis);
		return data;
	}

	public Long getIdPregledi() {
		return idPregledi;
	}

	public Long getIdPlovila() {
		return idPlovila;
	}

	/**
	 * ID_PLOVILA, ID_LASTNIKA, NNLOCATION_ID and NSTANJE_PORTAL are updatable=false, so these
	 * setters change only the object in memory.
	 */
	public void setIdPlovila(Long idPlovila) {
		this.idPlovila = idPlovila;
	}

	public Long getIdLastnika() {
		return idLastnika;
	}

	public void setIdLastnika(Long idLastnika) {
		this.idLastnika = idLastnika;
	}

	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	public LocalDateTime getDatum() {
		return datum;
	}

	public String getOpis() {
		return opis;
	}

	public String getNstanjeOpis() {
		return nstanjeOpis;
	}

	public String getNstanjePortal() {
		return nstanjePortal;
	}

	public void setNstanjePortal(String nstanjePortal) {
		this.nstanjePortal = nstanjePortal;
	}

	public String getActive() {
		return active;
	}

	public LocalDate getDateFrom() {
		return dateFrom;
	}

	public void setDateFrom(LocalDate dateFrom) {
		this.dateFrom = dateFrom;
	}

	public boolean isLocationCanBeEmpty() {
		return locationCanBeEmpty;
	}

	public void setLocationCanBeEmpty(boolean locationCanBeEmpty) {
		this.locationCanBeEmpty = locationCanBeEmpty;
	}

	public boolean isOnlyActive() {
		return onlyActive;
	}

	public void setOnlyActive(boolean onlyActive) {
		this.onlyActive = onlyActive;
	}
}
