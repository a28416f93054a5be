/*
 * Maps rows of V_REZERVACIJE to an entity whose six data columns toApiData copies into a
 * CharterReservation. The static API_TO_ENTITY_FIELD_MAP turns API field names into the property
 * names of those columns. The three @Transient fields hold values a caller sets, since JPA neither
 * loads nor stores them.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.mm.api.common.data.CharterReservation;

/**
 * Read-only view V_REZERVACIJE over REZERVACIJE, the charter reservations of the owners' vessels;
 * API_TO_ENTITY_FIELD_MAP turns the sort fields of the REST API into its properties.
 */
@Entity
@Table(name = "V_REZERVACIJE")
public class VRezervacije implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Every column is updatable = false, so a value given through a setter below on a managed
	 * instance is left out of any UPDATE.
	 */
	@Id
	@Column(name = "ID_REZERVACIJE", updatable = false)
	private Long idRezervacije;
	@Column(name = "IDKUPCA", updatable = false)
	private Long idkupca;
	@Column(name = "IDPLOVILA", updatable = false)
	private Long idplovila;
	@Column(name = "NNLOCATION_ID", updatable = false)
	private Long nnlocationId;
	@Column(name = "ID_OFFER_TEMPLATE", updatable = false)
	private Long idOfferTemplate;
	@Column(name = "STATUS", updatable = false)
	private Long status;
	@Column(name = "DATUM_OD", updatable = false)
	private LocalDateTime datumOd;
	@Column(name = "DATUM_DO", updatable = false)
	private LocalDateTime datumDo;
	/**
	 * No column backs this, so it is null on each loaded instance until a caller sets it.
	 */
	@Transient
	private List<Long> statusExcludeList;
	@Transient
	private LocalDateTime dateFromFilter;
	@Transient
	private LocalDateTime dateToFilter;

	/**
	 * Built once when the class initializes and wrapped as unmodifiable, so put or remove on it
	 * throws UnsupportedOperationException. Names it lacks, such as a reservation id or status,
	 * make get return null.
	 */
	public static final Map<String, String> API_TO_ENTITY_FIELD_MAP = createMap();

	private static Map<String, String> createMap() {
		Map<String, String> map = new HashMap<>();
		// Example: the API name customerId resolves to the property idkupca, which maps the column
		// IDKUPCA.
		map.put("customerId", "idkupca");
		map.put("boatId", "idplovila");
		map.put("locationId", "nnlocationId");
		map.put("offerTemplateId", "idOfferTemplate");
		map.put("dateFrom", "datumOd");
		map.put("dateTo", "datumDo");
		return Collections.unmodifiableMap(map);
	}

	/**
	 * Copies the six data columns into a new CharterReservation, keeping nulls as nulls. The
	 * reservation id, status and the transient fields are not carried over.
	 */
	public CharterReservation toApiData() {
		CharterReservation data = new CharterReservation();
		data.setCustomerId(idkupca);
		data.setBoatId(idplovila);
		data.setLocationId(nnlocationId);
		data.setOfferTemplateId(idOfferTemplate);
		data.setDateFrom(datumOd);
		data.setDateTo(datumDo);
		return data;
	}

	public Long getIdRezervacije() {
		return idRezervacije;
	}

	public Long getIdkupca() {
		return idkupca;
	}

	public void setIdkupca(Long idkupca) {
		this.idkupca = idkupca;
	}

	public Long getIdplovila() {
		return idplovila;
	}

	public void setIdplovila(Long idplovila) {
		this.idplovila = idplovila;
	}

	public Long getNnlocationId() {
		return nnlocationId;
	}

	public Long getIdOfferTemplate() {
		return idOfferTemplate;
	}

	public void setIdOfferTemplate(Long idOfferTemplate) {
		this.idOfferTemplate = idOfferTemplate;
	}

	public Long getStatus() {
		return status;
	}

	public void setStatus(Long status) {
		this.status = status;
	}

	public LocalDateTime getDatumOd() {
		return datumOd;
	}

	public LocalDateTime getDatumDo() {
		return datumDo;
	}

	public List<Long> getStatusExcludeList() {
		return statusExcludeList;
	}

	public void setStatusExcludeList(List<Long> statusExcludeList) {
		this.statusExcludeList = statusExcludeList;
	}

	public LocalDateTime getDateFromFilter() {
		return dateFromFilter;
	}

	public void setDateFromFilter(LocalDateTime dateFromFilter) {
		this.dateFromFilter = dateFromFilter;
	}

	public LocalDateTime getDateToFilter() {
		return dateToFilter;
	}

	public void setDateToFilter(LocalDateTime dateToFilter) {
		this.dateToFilter = dateToFilter;
	}
}
