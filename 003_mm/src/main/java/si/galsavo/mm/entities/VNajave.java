/*
 * Maps crane plan rows to a JPA entity and turns each into the REST API's CranePlan; a static map
 * gives the entity property for each API field name. Columns are read only, so setters only change
 * the object in memory. Four @Transient fields exist only in memory; a caller fills them, and
 * types grows one value at a time through addPlannerTypeToTypes.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.mm.api.common.data.CranePlan;

/**
 * Read-only view V_NAJAVE over NAJAVE, the crane plans (announcements) of the owners' vessels;
 * API_TO_ENTITY_FIELD_MAP turns the sort fields of the REST API into its properties.
 */
@Entity
@Table(name = "V_NAJAVE")
public class VNajave implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID", updatable = false)
	private Long id;
	@Column(name = "ID_LASTNIKA", updatable = false)
	private Long idLastnika;
	@Column(name = "ID_PLOVILA", updatable = false)
	private Long idPlovila;
	@Column(name = "NNLOCATION_ID", updatable = false)
	private Long nnlocationId;
	@Column(name = "ID_WAITLIST", updatable = false)
	private Long idWaitlist;
	@Column(name = "VRSTA_NAJAVE", updatable = false)
	private String vrstaNajave;
	@Column(name = "STATUS", updatable = false)
	private String status;
	@Column(name = "CREATED_FROM_PORTAL", updatable = false)
	private String createdFromPortal;
	@Column(name = "DATUM", updatable = false)
	private LocalDate datum;
	/**
	 * DATUM holds only the day, while DATUM_OD and DATUM_DO are read with their time of day.
	 */
	@Column(name = "DATUM_OD", updatable = false)
	private LocalDateTime datumOd;
	@Column(name = "DATUM_DO", updatable = false)
	private LocalDateTime datumDo;
	@Column(name = "SIFRA_DVIGALA", updatable = false)
	private String sifraDvigala;
	@Column(name = "SIFRA_STORITVE", updatable = false)
	private String sifraStoritve;
	@Column(name = "KOMENTAR", updatable = false)
	private String komentar;
	/**
	 * Null until set, unlike types, which starts as an empty list.
	 */
	@Transient
	private List<String> excludeStatusList;
	/**
	 * Starts as false when no caller sets it.
	 */
	@Transient
	private boolean showOnlyActive;
	@Transient
	private LocalDate timelineDateFilter;
	/**
	 * Created empty with each object and has no setter, so addPlannerTypeToTypes never meets a
	 * null list.
	 */
	@Transient
	private List<String> types = new ArrayList<>();

	/**
	 * Built once when the class is loaded. A name the map lacks returns null from get; for
	 * example, status and id have no API names.
	 */
	public static final Map<String, String> API_TO_ENTITY_FIELD_MAP = createMap();

	/**
	 * Each API name maps to a property named as in this class, so "boatId" gives "idPlovila" and
	 * "dateTimeFrom" gives "datumOd". A new API field needs a line here as well as in toApiData.
	 */
	private static Map<String, String> createMap() {
		Map<String, String> map = new HashMap<>();
		map.put("customerId", "idLastnika");
		map.put("boatId", "idPlovila");
		map.put("locationId", "nnlocationId");
		map.put("typeId", "vrstaNajave");
		map.put("date", "datum");
		map.put("dateTimeFrom", "datumOd");
		map.put("dateTimeTo", "datumDo");
		map.put("craneCode", "sifraDvigala");
		map.put("serviceCode", "sifraStoritve");
		map.put("comment", "komentar");
		// Wrapped as unmodifiable, so a put on API_TO_ENTITY_FIELD_MAP throws
		// UnsupportedOperationException.
		return Collections.unmodifiableMap(map);
	}

	/**
	 * Appends without checking for duplicates, so adding the same planner type twice puts it in
	 * the list twice.
	 */
	public void addPlannerTypeToTypes(String plannerType) {
		types.add(plannerType);
	}

	/**
	 * Builds a new CranePlan on each call with the same ten fields the map names. The id, waitlist
	 * id, status and portal flag are not passed on.
	 */
	public CranePlan toApiData() {
		CranePlan data = new CranePlan();
		data.setCustomerId(idLastnika);
		data.setBoatId(idPlovila);
		data.setLocationId(nnlocationId);
		data.setTypeId(vrstaNajave);
		data.setDate(datum);
		data.setDateTimeFrom(datumOd);
		data.setDateTimeTo(datumDo);
		data.setCraneCode(sifraDvigala);
		data.setServiceCode(sifraStoritve);
		data.setComment(komentar);
		return data;
	}

	public Long getId() {
		return id;
	}

	public Long getIdLastnika() {
		return idLastnika;
	}

	/**
	 * ID_LASTNIKA is marked updatable=false, so JPA never writes this value back; the same holds
	 * for every setter of a column here.
	 */
	public void setIdLastnika(Long idLastnika) {
		this.idLastnika = idLastnika;
	}

	public Long getIdPlovila() {
		return idPlovila;
	}

	public void setIdPlovila(Long idPlovila) {
		this.idPlovila = idPlovila;
	}

	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	public Long getIdWaitlist() {
		return idWaitlist;
	}

	public void setIdWaitlist(Long idWaitlist) {
		this.idWaitlist = idWaitlist;
	}

	public String getVrstaNajave() {
		return vrstaNajave;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreatedFromPortal() {
		return createdFromPortal;
	}

	public void setCreatedFromPortal(String createdFromPortal) {
		this.createdFromPortal = createdFromPortal;
	}

	public LocalDate getDatum() {
		return datum;
	}

	public LocalDateTime getDatumOd() {
		return datumOd;
	}

	public LocalDateTime getDatumDo() {
		return datumDo;
	}

	public String getSifraDvigala() {
		return sifraDvigala;
	}

	public String getSifraStoritve() {
		return sifraStoritve;
	}

	public String getKomentar() {
		return komentar;
	}

	public List<String> getExcludeStatusList() {
		return excludeStatusList;
	}

	public void setExcludeStatusList(List<String> excludeStatusList) {
		this.excludeStatusList = excludeStatusList;
	}

	public boolean isShowOnlyActive() {
		return showOnlyActive;
	}

	public void setShowOnlyActive(boolean showOnlyActive) {
		this.showOnlyActive = showOnlyActive;
	}

	public LocalDate getTimelineDateFilter() {
		return timelineDateFilter;
	}

	public void setTimelineDateFilter(LocalDate timelineDateFilter) {
		this.timelineDateFilter = timelineDateFilter;
	}

	/**
	 * Returns the list itself, not a copy, so a caller that changes it changes this object's
	 * types.
	 */
	public List<String> getTypes() {
		return types;
	}
}
