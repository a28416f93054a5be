/*
 * Maps one row of the V_BERTH_SUBLEASE view to a JPA entity whose annotations are all on getters,
 * so JPA reads and writes through the accessors. Every mapped column is marked updatable = false,
 * so merging a changed instance never writes to the view. The named queries each keep only rows
 * with status above zero and select by berth id, owner id, a single day or an overlapping date
 * range. The table and form annotations name the columns and fields a generic UI builds from,
 * keyed by the property-name constants. toApiData copies a subset of the fields into the transfer
 * object.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.annotations.FormPropertiesSet;
import si.galsavo.common.annotations.FormPropertiesSets;
import si.galsavo.common.annotations.TableProperties;
import si.galsavo.common.annotations.TablePropertiesSet;
import si.galsavo.common.annotations.TablePropertiesSets;
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.interfaces.ApiDataConvertible;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.mm.api.common.data.BerthSubleaseData;

@Entity
@Table(name = "V_BERTH_SUBLEASE")
@NamedQueries({
	// All eight queries share the status > 0 filter, so rows with status zero, negative or SQL
	// NULL never come back. The date-based ones treat both bounds as inclusive, and a NULL
	// dateFrom or dateTo makes the comparison unknown, so such rows are skipped.
	@NamedQuery(name = VBerthSublease.QUERY_NAME_GET_ALL_BY_ID_PRIVEZ_LIST,
			query = "SELECT B FROM VBerthSublease B "
					+ "WHERE B.idPrivez IN :idPrivezList AND B.status > 0"),
	@NamedQuery(name = VBerthSublease.QUERY_NAME_GET_ALL_BY_ID_LASTNIKA_LIST,
			query = "SELECT B FROM VBerthSublease B "
					+ "WHERE B.idLastnika IN :idLastnikaList AND B.status > 0"),
	@NamedQuery(name = VBerthSublease.QUERY_NAME_GET_LAST_BY_ID_LASTNIKA,
			query = "SELECT B FROM VBerthSublease B "
					+ "WHERE B.idLastnika = :idLastnika "
					+ "AND B.dateFrom = (SELECT MAX(B2.dateFrom) FROM VBerthSublease B2 "
					+ "WHERE B2.idLastnika = :idLastnika) AND B.status > 0"),
	@NamedQuery(name = VBerthSublease.QUERY_NAME_GET_ALL_BY_ID_PRIVEZ_LIST_AND_DATE,
			query = "SELECT B FROM VBerthSublease B WHERE B.idPrivez IN :idPrivezList "
					+ "AND B.dateFrom <= :date AND B.dateTo >= :date AND B.status > 0 "
					+ "ORDER BY B.dateFrom DESC"),
	@NamedQuery(name = VBerthSublease.QUERY_NAME_GET_ALL_BY_ID_PRIVEZ_LIST_AND_DATE_RANGE,
			query = "SELECT B FROM VBerthSublease B WHERE B.idPrivez IN :idPrivezList AND "
					+ "B.dateFrom <= :dateTo AND B.dateTo >= :dateFrom AND "
					+ "B.status > 0 ORDER BY B.dateFrom DESC"),
	@NamedQuery(name = VBerthSublease.QUERY_NAME_COUNT_ALL_BY_ID_PRIVEZ_AND_DATE,
			query = "SELECT COUNT(B) FROM VBerthSublease B WHERE B.idPrivez = :idPrivez "
					+ "AND B.dateFrom <= :date AND B.dateTo >= :date AND B.status > 0"),
	@NamedQuery(name = VBerthSublease.QUERY_NAME_GET_ALL_BY_ID_PRIVEZ_AND_DATE,
			query = "SELECT B FROM VBerthSublease B WHERE B.idPrivez = :idPrivez "
					+ "AND B.dateFrom <= :date AND B.dateTo >= :date AND B.status > 0 "
					+ "ORDER BY B.dateFrom DESC"),
	@NamedQuery(name = VBerthSublease.QUERY_NAME_GET_ALL_BY_ID_PRIVEZ_AND_DATE_RANGE,
			query = "SELECT B FROM VBerthSublease B WHERE B.idPrivez = :idPrivez "
					+ "AND B.dateFrom <= :dateTo AND B.dateTo >= :dateFrom "
					+ "AND B.status > 0 ORDER BY B.dateFrom DESC")
})
@TablePropertiesSets(tablePropertiesSets = {
	@TablePropertiesSet(id = "default", tableProperties = {
		@TableProperties(propertyId = VBerthSublease.OWNER, captionKey = "OWNER_NS", position = 10),
		@TableProperties(propertyId = VBerthSublease.NNPRIVEZ_OBJEKT, captionKey = "OBJECT_NS", position = 20),
		@TableProperties(propertyId = VBerthSublease.NNPRIVEZ_N_PRIVEZA, captionKey = "BERTH_NS", position = 30),
		@TableProperties(propertyId = VBerthSublease.DATE_FROM, captionKey = "DATE_FROM", position = 40),
		@TableProperties(propertyId = VBerthSublease.DATE_TO, captionKey = "DATE_TO", position = 50),
		@TableProperties(propertyId = VBerthSublease.NNCARDS_OPIS, captionKey = "PAYMENT_NS", position = 60),
		@TableProperties(propertyId = VBerthSublease.USER_CREATED, captionKey = "CREATED_BY", visible = false, position = 70),
		@TableProperties(propertyId = VBerthSublease.DATE_CREATED, captionKey = "CREATED_ON", timeVisible = true, visible = false, position = 80),
		@TableProperties(propertyId = VBerthSublease.USER_CHANGED, captionKey = "CHANGED_BY", visible = false, position = 90),
		@TableProperties(propertyId = VBerthSublease.DATE_CHANGED, captionKey = "CHANGED_ON", timeVisible = true, visible = false, position = 100)
	})
})
@FormPropertiesSets(formPropertiesSets = {
	@FormPropertiesSet(id = "default", formProperties = {
		@FormProperties(propertyId = VBerthSublease.NNLOCATION_ID, captionKey = "MARINA_LOCATION", fieldType = FieldType.COMBO_BOX,
				beanClass = Nnlocation.class, beanIdClass = Long.class, beanPropertyId = "id"),
		@FormProperties(propertyId = VBerthSublease.DATE_FROM, captionKey = "DATE_FROM", fieldType = FieldType.DATE_FIELD),
		@FormProperties(propertyId = VBerthSublease.DATE_TO, captionKey = "DATE_TO", fieldType = FieldType.DATE_FIELD)
	})
})
public class VBerthSublease implements Serializable, ApiDataConvertible<BerthSubleaseData> {

	private static final long serialVersionUID = 1L;

	// These strings are the keys passed to createNamedQuery; each must match the name attribute of
	// exactly one @NamedQuery above, which refers back to these constants.
	public static final String QUERY_NAME_GET_ALL_BY_ID_PRIVEZ_LIST = "VBerthSublease.getAllActiveByIdPrivezList";
	public static final String QUERY_NAME_GET_ALL_BY_ID_LASTNIKA_LIST = "VBerthSublease.getAllActiveByIdLastnikaList";
	// The subquery takes the largest dateFrom over the owner's rows of any status, and the outer
	// filter then drops inactive rows. If the newest row is inactive the result is empty rather
	// than an older active row, and several rows sharing that date are all returned.
	public static final String QUERY_NAME_GET_LAST_BY_ID_LASTNIKA = "VBerthSublease.getLastByIdLastnika";
	public static final String QUERY_NAME_GET_ALL_BY_ID_PRIVEZ_LIST_AND_DATE = "VBerthSublease.getAllByIdPrivezListAndDate";
	// Overlap test: a row from day 5 to day 10 matches a range from day 8 to day 20, because 5 <=
	// 20 and 10 >= 8; a row ending on day 7 fails 7 >= 8 and is excluded.
	public static final String QUERY_NAME_GET_ALL_BY_ID_PRIVEZ_LIST_AND_DATE_RANGE = "VBerthSublease.getAllByIdPrivezListAndDateRange";
	// Returns a single count rather than entities; a count above zero means the berth has at least
	// one active row covering the given day.
	public static final String QUERY_NAME_COUNT_ALL_BY_ID_PRIVEZ_AND_DATE = "VBerthSublease.countAllByIdPrivezAndDate";
	public static final String QUERY_NAME_GET_ALL_BY_ID_PRIVEZ_AND_DATE = "VBerthSublease.getAllByIdPrivezAndDate";
	public static final String QUERY_NAME_GET_ALL_BY_ID_PRIVEZ_AND_DATE_RANGE = "VBerthSublease.getAllByIdPrivezAndDateRange";
	// Property-name constants equal the Java field names, so they can be used as propertyId values
	// in the UI annotations and as sort or filter keys; renaming a field without its constant
	// breaks those lookups.
	public static final String ID = "id";
	public static final String DATE_CHANGED = "dateChanged";
	public static final String DATE_CREATED = "dateCreated";
	public static final String DATE_FROM = "dateFrom";
	public static final String DATE_TO = "dateTo";
	public static final String ID_CARDS = "idCards";
	public static final String ID_LASTNIKA = "idLastnika";
	public static final String ID_PRIVEZ = "idPrivez";
	public static final String USER_CHANGED = "userChanged";
	public static final String USER_CREATED = "userCreated";
	public static final String KUPCI_IME = "kupciIme";
	public static final String KUPCI_PRIIMEK = "kupciPriimek";
	public static final String NNCARDS_OPIS = "nncardsOpis";
	public static final String NNPRIVEZ_N_PRIVEZA = "nnprivezNPriveza";
	public static final String NNPRIVEZ_OBJEKT = "nnprivezObjekt";
	public static final String NNPRIVEZ_SUBLEASE = "nnprivezSublease";
	public static final String NNPRIVEZ_SORT = "nnprivezSort";
	public static final String NNPRIVEZ_SORT_PRIKAZ = "nnprivezSortPrikaz";
	public static final String NNPOMOL_NAZIV = "nnpomolNaziv";
	public static final String NNLOCATION_ID = "nnlocationId";
	public static final String OWNER = "owner";
	public static final String STATUS = "status";

	// Fields mirror the view's columns one to one, except propSortStates, which has no column.
	private Long id;
	private LocalDateTime dateChanged;
	private LocalDateTime dateCreated;
	// Inclusive first day of the period; the queries compare it with <= against the requested date
	// or range end.
	private LocalDate dateFrom;
	// Inclusive last day of the period; compared with >= against the requested date or range
	// start.
	private LocalDate dateTo;
	private String idCards;
	private Long idLastnika;
	private Long idPrivez;
	private String userChanged;
	private String userCreated;
	private String kupciIme;
	private String kupciPriimek;
	private String nncardsOpis;
	private String nnprivezNPriveza;
	private String nnprivezObjekt;
	private String nnprivezSublease;
	private Integer nnprivezSort;
	private Integer nnprivezSortPrikaz;
	private String nnpomolNaziv;
	private Long nnlocationId;
	private String owner;
	private Integer status;
	// A LinkedHashMap keeps entries in insertion order, so iterating it yields properties in the
	// order they were added.
	private LinkedHashMap<String, Boolean> propSortStates;

	// Only the ID column carries @Id, so equality of managed instances within a persistence
	// context follows this value.
	@Id
	@Column(name="ID", updatable = false)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name="DATE_CHANGED", updatable = false)
	public LocalDateTime getDateChanged() {
		return dateChanged;
	}

	public void setDateChanged(LocalDateTime dateChanged) {
		this.dateChanged = dateChanged;
	}

	@Column(name="DATE_CREATED", updatable = false)
	public LocalDateTime getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(LocalDateTime dateCreated) {
		this.dateCreated = dateCreated;
	}

	@Column(name="DATE_FROM", updatable = false)
	public LocalDate getDateFrom() {
		return dateFrom;
	}

	public void setDateFrom(LocalDate dateFrom) {
		this.dateFrom = dateFrom;
	}

	@Column(name="DATE_TO", updatable = false)
	public LocalDate getDateTo() {
		return dateTo;
	}

	public void setDateTo(LocalDate dateTo) {
		this.dateTo = dateTo;
	}

	@Column(name="ID_CARDS", updatable = false)
	public String getIdCards() {
		return idCards;
	}

	public void setIdCards(String idCards) {
		this.idCards = idCards;
	}

	@Column(name="ID_LASTNIKA", updatable = false)
	public Long getIdLastnika() {
		return idLastnika;
	}

	public void setIdLastnika(Long idLastnika) {
		this.idLastnika = idLastnika;
	}

	@Column(name="ID_PRIVEZ", updatable = false)
	public Long getIdPrivez() {
		return idPrivez;
	}

	public void setIdPrivez(Long idPrivez) {
		this.idPrivez = idPrivez;
	}

	@Column(name="USER_CHANGED", updatable = false)
	public String getUserChanged() {
		return userChanged;
	}

	public void setUserChanged(String userChanged) {
		this.userChanged = userChanged;
	}

	@Column(name="USER_CREATED", updatable = false)
	public String getUserCreated() {
		return userCreated;
	}

	public void setUserCreated(String userCreated) {
		this.userCreated = userCreated;
	}

	@Column(name="KUPCI_IME", updatable = false)
	public String getKupciIme() {
		return kupciIme;
	}

	public void setKupciIme(String kupciIme) {
		this.kupciIme = kupciIme;
	}

	@Column(name="KUPCI_PRIIMEK", updatable = false)
	public String getKupciPriimek() {
		return kupciPriimek;
	}

	public void setKupciPriimek(String kupciPriimek) {
		this.kupciPriimek = kupciPriimek;
	}

	@Column(name="NNCARDS_OPIS", updatable = false)
	public String getNncardsOpis() {
		return nncardsOpis;
	}

	public void setNncardsOpis(String nncardsOpis) {
		this.nncardsOpis = nncardsOpis;
	}

	@Column(name="NNPRIVEZ_N_PRIVEZA", updatable = false)
	public String getNnprivezNPriveza() {
		return nnprivezNPriveza;
	}

	public void setNnprivezNPriveza(String nnprivezNPriveza) {
		this.nnprivezNPriveza = nnprivezNPriveza;
	}

	@Column(name="NNPRIVEZ_OBJEKT", updatable = false)
	public String getNnprivezObjekt() {
		return nnprivezObjekt;
	}

	public void setNnprivezObjekt(String nnprivezObjekt) {
		this.nnprivezObjekt = nnprivezObjekt;
	}

	@Column(name="NNPRIVEZ_SUBLEASE", updatable = false)
	public String getNnprivezSublease() {
		return nnprivezSublease;
	}

	public void setNnprivezSublease(String nnprivezSublease) {
		this.nnprivezSublease = nnprivezSublease;
	}

	@Column(name="NNPRIVEZ_SORT", updatable = false)
	public Integer getNnprivezSort() {
		return nnprivezSort;
	}

	public void setNnprivezSort(Integer nnprivezSort) {
		this.nnprivezSort = nnprivezSort;
	}

	@Column(name="NNPRIVEZ_SORT_PRIKAZ", updatable = false)
	public Integer getNnprivezSortPrikaz() {
		return nnprivezSortPrikaz;
	}

	public void setNnprivezSortPrikaz(Integer nnprivezSortPrikaz) {
		this.nnprivezSortPrikaz = nnprivezSortPrikaz;
	}

	@Column(name="NNPOMOL_NAZIV", updatable = false)
	public String getNnpomolNaziv() {
		return nnpomolNaziv;
	}

	public void setNnpomolNaziv(String nnpomolNaziv) {
		this.nnpomolNaziv = nnpomolNaziv;
	}

	@Column(name="NNLOCATION_ID", updatable = false)
	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	@Column(name="OWNER", updatable = false)
	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	@Column(name="STATUS", updatable = false)
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	// Reports whether a berth id is present; a row with only an owner id set returns false here.
	@Transient
	public boolean isBerthKnown() {
		return Objects.nonNull(idPrivez);
	}

	@Transient
	public boolean isOwnerKnown() {
		return Objects.nonNull(idLastnika);
	}

	// Returns false only when both idPrivez and idLastnika are null; one known id is enough for
	// true.
	@Transient
	public boolean isBerthOrOwnerKnown() {
		if(!isBerthKnown() && !isOwnerKnown()) {
			return false;
		}
		return true;
	}

	// Uses the same status > 0 rule as the named queries, so an instance loaded through them
	// returns true unless its status was changed in memory afterward.
	@Transient
	public boolean isActiveStatus() {
		if(NumberUtils.zeroIfNull(status) > 0) {
			return true;
		}
		return false;
	}

	// Marked @Transient so property access does not look for a PROP_SORT_STATES column in the
	// view.
	@Transient
	public LinkedHashMap<String, Boolean> getPropSortStates() {
		return propSortStates;
	}

	public void setPropSortStates(LinkedHashMap<String, Boolean> propSortStates) {
		this.propSortStates = propSortStates;
	}

	// Without @Transient, property access could treat this method's result as a persistent
	// attribute.
	@Transient
	@Override
	public BerthSubleaseData toApiData() {
		BerthSubleaseData data = new BerthSubleaseData();
		data.setBerthSubleaseId(id);
		data.setBerthId(idPrivez);
		data.setCustomerId(idLastnika);
		data.setDateFrom(dateFrom);
		data.setDateTo(dateTo);
		data.setCustomerName(kupciIme);
		data.setCustomerSurname(kupciPriimek);
		return data;
	}
}
