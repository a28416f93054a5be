/*
 * Maps a JPA entity onto the V_BERTH_OWNER view. Each row links a berth (idPrivez) to an owner
 * (idLastnika) of a given type for a date range, and carries extra berth, pier, type and customer
 * columns. Every mapped column is declared updatable = false, so an update never writes these
 * columns back. Named queries select rows with status above zero by berth list, by owner list, as
 * the latest per type, or as overlapping a date range. Table and form annotations refer to the
 * property-name constants for layout. Transient fields hold values that callers compute, and
 * toApiData copies a subset into BerthOwnerData.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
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
import si.galsavo.mm.api.common.data.BerthOwnerData;

/**
 * In every named query below, a row counts as active only when status is greater than zero. The
 * table and form annotations refer to properties through the string constants, so renaming a
 * getter also requires changing its constant.
 */
@Entity
@Table(name = "V_BERTH_OWNER")
@NamedQueries({
		// The list parameters in these queries bind a collection to an IN clause, so callers pass
		// a list of ids rather than a single value.
		@NamedQuery(name = VBerthOwner.QUERY_NAME_GET_ALL_ACTIVE_BY_ID_PRIVEZ_LIST, 
					query = "SELECT B FROM VBerthOwner B"
							+ " WHERE B.status > 0"
							+ " AND B.idPrivez IN :idPrivezList"),
		@NamedQuery(name = VBerthOwner.QUERY_NAME_GET_ALL_ACTIVE_BY_ID_LASTNIKA_LIST, 
					query = "SELECT B FROM VBerthOwner B"
							+ " WHERE B.status > 0"
							+ " AND B.idLastnika IN :idLastnikaList "),
		@NamedQuery(name = VBerthOwner.QUERY_NAME_GET_LAST_ACTIVE_BY_TYPE_AND_ID_LASTNIKA,
					query = "SELECT B FROM VBerthOwner B"
							+ " WHERE B.idLastnika = :idLastnika"
							+ " AND B.status > 0"
							+ " AND B.type = :type"
							+ " AND B.dateFrom = ("
							+ "SELECT MAX(B2.dateFrom) FROM VBerthOwner B2"
							+ " WHERE B2.idLastnika = :idLastnika"
							+ " AND B2.status > 0"
							+ " AND B2.type = :type)"),
		@NamedQuery(name = VBerthOwner.QUERY_NAME_GET_LAST_ACTIVE_BY_TYPE_AND_ID_PRIVEZ,
					query = "SELECT B FROM VBerthOwner B"
							+ " WHERE B.idPrivez = :idPrivez"
							+ " AND B.status > 0"
							+ " AND B.type = :type"
							+ " AND B.dateFrom = ("
							+ "SELECT MAX(B2.dateFrom) FROM VBerthOwner B2 "
							+ "WHERE B2.idPrivez = :idPrivez"
							+ " AND B2.status > 0"
							+ " AND B2.type = :type)"),
		@NamedQuery(name = VBerthOwner.QUERY_NAME_GET_ALL_ACTIVE_BY_ID_PRIVEZ_LIST_AND_AND_DATE_RANGE,
					query = "SELECT B FROM VBerthOwner B "
							+ "WHERE B.status > 0 "
							+ "AND B.idPrivez IN :idPrivezList "
							+ "AND B.dateFrom <= :dateTo "
		                    + "AND (B.dateTo IS NULL OR B.dateTo >= :dateFrom) "
		                    + "ORDER BY B.dateFrom DESC"),
		@NamedQuery(name = VBerthOwner.QUERY_NAME_GET_ALL_ACTIVE_BY_DATE_RANGE_FOR_RENTAL_POOL,
					query = "SELECT B FROM VBerthOwner B, BerthOwnerType T "
							+ "WHERE T.id = B.type "
							+ "AND B.status > 0 "
							+ "AND B.dateFrom < :dateTo "
		                    + "AND (B.dateTo IS NULL OR B.dateTo >= :dateFrom) "
		                    + "AND B.nnlocationId = :nnlocationId "
		                    + "AND T.rentalPool = 'Y' "
		                    + "ORDER BY B.nnprivezNPriveza, B.idPrivez, B.dateFrom")})
@TablePropertiesSets(tablePropertiesSets = {
			@TablePropertiesSet(id = "default", tableProperties = {
					@TableProperties(propertyId = VBerthOwner.BERTH_OWNER_TYPE_OPIS, captionKey = "TYPE_NS", position = 10),
					@TableProperties(propertyId = VBerthOwner.OWNER, captionKey = "OWNER_NS", position = 20),
					@TableProperties(propertyId = VBerthOwner.NNPOMOL_NAZIV, captionKey = "PIER_NS", position = 30),
					@TableProperties(propertyId = VBerthOwner.NNPRIVEZ_OBJEKT, captionKey = "OBJECT_NS", position = 40),
					@TableProperties(propertyId = VBerthOwner.NNPRIVEZ_N_PRIVEZA, captionKey = "BERTH_NS", position = 50),
					@TableProperties(propertyId = VBerthOwner.BERTH_DIMENSION_DESCRIPTION, captionKey = "BERTH_DIMENSIONS", position = 60),
					@TableProperties(propertyId = VBerthOwner.DATE_FROM, captionKey = "DATE_FROM", position = 70),
					@TableProperties(propertyId = VBerthOwner.DATE_TO, captionKey = "DATE_TO", position = 80),
					@TableProperties(propertyId = VBerthOwner.COMMENT, captionKey = "COMMENT_NS", position = 90),
					@TableProperties(propertyId = VBerthOwner.USER_CREATED, captionKey = "CREATED_BY", visible = false, position = 100),
					@TableProperties(propertyId = VBerthOwner.DATE_CREATED, captionKey = "CREATED_ON", timeVisible = true, visible = false, position = 110),
					@TableProperties(propertyId = VBerthOwner.USER_CHANGED, captionKey = "CHANGED_BY", visible = false, position = 120),
					@TableProperties(propertyId = VBerthOwner.DATE_CHANGED, captionKey = "CHANGED_ON", timeVisible = true, visible = false, position = 130)
			}
		)}
)
@FormPropertiesSets(formPropertiesSets = {
			@FormPropertiesSet(id = "default", formProperties = {
					@FormProperties(propertyId = VBerthOwner.NNLOCATION_ID, captionKey = "MARINA_LOCATION", 
								fieldType = FieldType.COMBO_BOX,	
								beanClass = Nnlocation.class,
								beanIdClass = Long.class, beanPropertyId = VBerthOwner.ID),
					@FormProperties(propertyId = VBerthOwner.DATE_FROM, captionKey = "DATE_FROM", fieldType = FieldType.DATE_FIELD),
					@FormProperties(propertyId = VBerthOwner.DATE_TO, captionKey = "DATE_TO", fieldType = FieldType.DATE_FIELD),
					@FormProperties(propertyId = VBerthOwner.NNPOMOL_SIFRA, captionKey = "PIER_NS", fieldType = FieldType.COMBO_BOX,
								beanClass = Nnpomol.class,
								beanIdClass = String.class, beanPropertyId = "sifra" 
					),
					@FormProperties(propertyId = VBerthOwner.NNPRIVEZ_OBJEKT, captionKey = "OBJECT_NS", fieldType = FieldType.COMBO_BOX,
								beanClass = Nnobjekt.class,
								beanIdClass = String.class, beanPropertyId = "sifra"
					),
					@FormProperties(propertyId = VBerthOwner.NNPRIVEZ_N_PRIVEZA, captionKey = "BERTH_NS", fieldType = FieldType.TEXT_FIELD)
			}
		)}
)
public class VBerthOwner implements Serializable, ApiDataConvertible<BerthOwnerData> {

	private static final long serialVersionUID = 1L;
	
	// Returns the active rows whose berth id is in :idPrivezList, in no specified order.
	public static final String QUERY_NAME_GET_ALL_ACTIVE_BY_ID_PRIVEZ_LIST = "VBerthOwner.getAllActiveByIdPrivezList";
	// Returns the active rows whose owner id is in :idLastnikaList, in no specified order.
	public static final String QUERY_NAME_GET_ALL_ACTIVE_BY_ID_LASTNIKA_LIST = "VBerthOwner.getAllActiveByIdLastnikaList";
	// A subquery finds the greatest dateFrom among the owner's active rows of the given type, and
	// the outer query returns the rows with that start date. If two rows share that date, both
	// come back. If none match, the result is empty.
	public static final String QUERY_NAME_GET_LAST_ACTIVE_BY_TYPE_AND_ID_LASTNIKA = "VBerthOwner.getLastActiveByTypeAndIdLastnika";
	// Uses the same MAX(dateFrom) subquery as the owner variant, applied to one berth instead, so
	// several rows can be returned when their start dates tie.
	public static final String QUERY_NAME_GET_LAST_ACTIVE_BY_TYPE_AND_ID_PRIVEZ = "VBerthOwner.getLastActiveByTypeAndIdPrivez";
	// A row overlaps the range when it starts on or before :dateTo and either has no end or ends
	// on or after :dateFrom. For a range of day 10 to day 20, a row from day 5 to day 12 matches,
	// an open-ended row from day 1 matches, and a row starting on day 21 does not. Results come
	// newest start first.
	public static final String QUERY_NAME_GET_ALL_ACTIVE_BY_ID_PRIVEZ_LIST_AND_AND_DATE_RANGE = "BerthOwner.getAllActiveByIdPrivezListAndDateRange";
	// Joins each row to BerthOwnerType on T.id = B.type and keeps only types whose rentalPool is
	// 'Y' at :nnlocationId. Here dateFrom < :dateTo is strict, so a row starting exactly on
	// :dateTo is left out. Rows are ordered by berth number, berth id and start date, which keeps
	// each berth's rows together.
	public static final String QUERY_NAME_GET_ALL_ACTIVE_BY_DATE_RANGE_FOR_RENTAL_POOL = "VBerthOwner.getAllActiveByDateRangeForRentalPool";

	// These constants hold the property names derived from the getters. The annotations and
	// callers use them as strings, so each must match its getter's property name exactly.
	public static final String ID = "id";
	public static final String COMMENT = "comment";
	public static final String DATE_CHANGED = "dateChanged";
	public static final String DATE_CREATED = "dateCreated";
	public static final String DATE_FROM = "dateFrom";
	public static final String DATE_TO = "dateTo";
	public static final String ID_LASTNIKA = "idLastnika";
	public static final String ID_PRIVEZ = "idPrivez";
	public static final String STATUS = "status";
	public static final String USER_CHANGED = "userChanged";
	public static final String USER_CREATED = "userCreated";

	public static final String KUPCI_IME = "kupciIme";
	public static final String KUPCI_PRIIMEK = "kupciPriimek";

	public static final String NNPRIVEZ_N_PRIVEZA = "nnprivezNPriveza";
	public static final String NNPRIVEZ_OBJEKT = "nnprivezObjekt";
	public static final String NNPRIVEZ_DOLZINA = "nnprivezDolzina";
	public static final String NNPRIVEZ_SIRINA = "nnprivezSirina";
	public static final String NNPRIVEZ_SORT = "nnprivezSort";
	public static final String NNPRIVEZ_SORT_PRIKAZ = "nnprivezSortPrikaz";
	public static final String NNPOMOL_SIFRA = "nnpomolSifra";
	public static final String NNPOMOL_NAZIV = "nnpomolNaziv";

	public static final String TYPE = "type";
	public static final String BERTH_OWNER_TYPE_OPIS = "berthOwnerTypeOpis";
	public static final String BERTH_OWNER_TYPE_INTERNI_OPIS = "berthOwnerTypeInterniOpis";
	public static final String NNLOCATION_ID = "nnlocationId";
	public static final String OWNER = "owner";
	public static final String RENTAL_POOL = "rentalPool";
	// Names a derived property that is not mapped to a column. The default table set shows it at
	// position 60.
	public static final String BERTH_DIMENSION_DESCRIPTION = "berthDimensionDescription";

	// These fields have no annotations of their own; the mapping sits on the getters.
	private Long id;
	private String comment;
	private LocalDateTime dateChanged;
	private LocalDateTime dateCreated;
	private LocalDate dateFrom;
	private LocalDate dateTo;
	private Long idLastnika;
	private Long idPrivez;
	private Integer status;
	private String userChanged;
	private String userCreated;
	private String kupciIme;
	private String kupciPriimek;

	private String nnprivezNPriveza;
	private String nnprivezObjekt;
	private BigDecimal nnprivezDolzina;
	private BigDecimal nnprivezSirina;
	private Integer nnprivezSort;
	private Integer nnprivezSortPrikaz;
	private String nnpomolSifra;
	private String nnpomolNaziv;

	private Long type;
	private String berthOwnerTypeOpis;
	private String berthOwnerTypeInterniOpis;
	private Long nnlocationId;
	private String owner;
	private String rentalPool;

	// These are transient flags that no database column holds. addBerthSubleaseData starts true
	// through the constructor, and addContractData starts false.
	private boolean addBerthSubleaseData;
	private boolean addContractData;
	// Stays null until a caller sets it, so readers must handle a missing map.
	private LinkedHashMap<String, Boolean> propSortStates;

	// JPA never fills this field; a caller must set it before the dimension description has a
	// value.
	private BerthDimension berthDimension;

	// The night counters start at zero and mQuantity starts null, and each keeps that value until
	// a caller sets it.
	private long berthNights = 0;
	private long totalNights = 0;
	private BigDecimal mQuantity;

	// This no-arg constructor is also the one JPA uses to load rows, so loaded instances start
	// with addBerthSubleaseData true as well. Loading does not overwrite the flag, because it is
	// transient.
	public VBerthOwner() {
		this.addBerthSubleaseData = true;
	}

	// Placing @Id on a getter selects property access for the whole entity. Each getter's
	// annotations therefore define the mapping, and any getter left unannotated would be treated
	// as a column, which is why computed getters carry @Transient.
	@Id
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	// COMMENT is quoted because it is a reserved word in some SQL dialects; the quoted form is
	// sent as written, including its case.
	@Column(name = "\"COMMENT\"", updatable = false)
	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	// With updatable = false, values changed through setters stay in memory and are left out of
	// UPDATE statements at flush or merge.
	@Column(name = "DATE_CHANGED", updatable = false)
	public LocalDateTime getDateChanged() {
		return dateChanged;
	}

	public void setDateChanged(LocalDateTime dateChanged) {
		this.dateChanged = dateChanged;
	}

	@Column(name = "DATE_CREATED", updatable = false)
	public LocalDateTime getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(LocalDateTime dateCreated) {
		this.dateCreated = dateCreated;
	}

	// The date-range queries compare against this start date. A null dateTo means the row has no
	// end.
	@Column(name = "DATE_FROM", updatable = false)
	public LocalDate getDateFrom() {
		return dateFrom;
	}

	public void setDateFrom(LocalDate dateFrom) {
		this.dateFrom = dateFrom;
	}

	@Column(name = "DATE_TO", updatable = false)
	public LocalDate getDateTo() {
		return dateTo;
	}

	public void setDateTo(LocalDate dateTo) {
		this.dateTo = dateTo;
	}

	@Column(name = "ID_LASTNIKA", updatable = false)
	public Long getIdLastnika() {
		return idLastnika;
	}

	public void setIdLastnika(Long idLastnika) {
		this.idLastnika = idLastnika;
	}

	@Column(name = "ID_PRIVEZ", updatable = false)
	public Long getIdPrivez() {
		return idPrivez;
	}

	public void setIdPrivez(Long idPrivez) {
		this.idPrivez = idPrivez;
	}

	// The queries treat a status greater than zero as active. A null or non-positive value
	// excludes the row from all of them.
	@Column(name = "STATUS", updatable = false)
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	@Column(name = "USER_CHANGED", updatable = false)
	public String getUserChanged() {
		return userChanged;
	}

	public void setUserChanged(String userChanged) {
		this.userChanged = userChanged;
	}

	@Column(name = "USER_CREATED", updatable = false)
	public String getUserCreated() {
		return userCreated;
	}

	public void setUserCreated(String userCreated) {
		this.userCreated = userCreated;
	}

	@Column(name = "KUPCI_IME", updatable = false)
	public String getKupciIme() {
		return kupciIme;
	}

	public void setKupciIme(String kupciIme) {
		this.kupciIme = kupciIme;
	}

	@Column(name = "KUPCI_PRIIMEK", updatable = false)
	public String getKupciPriimek() {
		return kupciPriimek;
	}

	public void setKupciPriimek(String kupciPriimek) {
		this.kupciPriimek = kupciPriimek;
	}

	@Column(name = "NNPRIVEZ_N_PRIVEZA", updatable = false)
	public String getNnprivezNPriveza() {
		return nnprivezNPriveza;
	}

	public void setNnprivezNPriveza(String nnprivezNPriveza) {
		this.nnprivezNPriveza = nnprivezNPriveza;
	}

	@Column(name = "NNPRIVEZ_OBJEKT", updatable = false)
	public String getNnprivezObjekt() {
		return nnprivezObjekt;
	}

	public void setNnprivezObjekt(String nnprivezObjekt) {
		this.nnprivezObjekt = nnprivezObjekt;
	}

	@Column(name = "NNPRIVEZ_DOLZINA", updatable = false)
	public BigDecimal getNnprivezDolzina() {
		return nnprivezDolzina;
	}

	public void setNnprivezDolzina(BigDecimal nnprivezDolzina) {
		this.nnprivezDolzina = nnprivezDolzina;
	}

	@Column(name = "NNPRIVEZ_SIRINA", updatable = false)
	public BigDecimal getNnprivezSirina() {
		return nnprivezSirina;
	}

	public void setNnprivezSirina(BigDecimal nnprivezSirina) {
		this.nnprivezSirina = nnprivezSirina;
	}

	@Column(name = "NNPRIVEZ_SORT", updatable = false)
	public Integer getNnprivezSort() {
		return nnprivezSort;
	}

	public void setNnprivezSort(Integer nnprivezSort) {
		this.nnprivezSort = nnprivezSort;
	}

	@Column(name = "NNPRIVEZ_SORT_PRIKAZ", updatable = false)
	public Integer getNnprivezSortPrikaz() {
		return nnprivezSortPrikaz;
	}

	public void setNnprivezSortPrikaz(Integer nnprivezSortPrikaz) {
		this.nnprivezSortPrikaz = nnprivezSortPrikaz;
	}

	@Column(name = "NNPOMOL_SIFRA", updatable = false)
	public String getNnpomolSifra() {
		return nnpomolSifra;
	}

	public void setNnpomolSifra(String nnpomolSifra) {
		this.nnpomolSifra = nnpomolSifra;
	}

	@Column(name = "NNPOMOL_NAZIV", updatable = false)
	public String getNnpomolNaziv() {
		return nnpomolNaziv;
	}

	public void setNnpomolNaziv(String nnpomolNaziv) {
		this.nnpomolNaziv = nnpomolNaziv;
	}

	// Holds the id of a BerthOwnerType. The rental-pool query joins on it through T.id = B.type.
	@Column(name = "TYPE", updatable = false)
	public Long getType() {
		return type;
	}

	public void setType(Long type) {
		this.type = type;
	}

	@Column(name = "BERTH_OWNER_TYPE_OPIS", updatable = false)
	public String getBerthOwnerTypeOpis() {
		return berthOwnerTypeOpis;
	}

	public void setBerthOwnerTypeOpis(String berthOwnerTypeOpis) {
		this.berthOwnerTypeOpis = berthOwnerTypeOpis;
	}

	@Column(name = "BERTH_OWNER_TYPE_INTERNI_OPIS", updatable = false)
	public String getBerthOwnerTypeInterniOpis() {
		return berthOwnerTypeInterniOpis;
	}

	public void setBerthOwnerTypeInterniOpis(String berthOwnerTypeInterniOpis) {
		this.berthOwnerTypeInterniOpis = berthOwnerTypeInterniOpis;
	}

	@Column(name = "NNLOCATION_ID", updatable = false)
	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	@Column(name = "OWNER", updatable = false)
	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	// The rental-pool query filters on the joined type's rentalPool column, not on this view
	// column.
	@Column(name = "RENTAL_POOL", updatable = false)
	public String getRentalPool() {
		return rentalPool;
	}

	public void setRentalPool(String rentalPool) {
		this.rentalPool = rentalPool;
	}

	// Returns true whenever idPrivez is non-null, whatever the berth's state.
	@Transient
	public boolean isBerthKnown() {
		return Objects.nonNull(idPrivez);
	}
	
	// Returns true whenever idLastnika is non-null.
	@Transient
	public boolean isOwnerKnown() {
		return Objects.nonNull(idLastnika);
	}
	
	// Returns false only when both idPrivez and idLastnika are null.
	@Transient
	public boolean isBerthOrOwnerKnown() {
		return isBerthKnown() || isOwnerKnown();
	}

	// Like every transient getter here, this needs @Transient so that property access does not map
	// it to a column.
	@Transient
	public boolean isAddBerthSubleaseData() {
		return addBerthSubleaseData;
	}

	public void setAddBerthSubleaseData(boolean addBerthSubleaseData) {
		this.addBerthSubleaseData = addBerthSubleaseData;
	}

	@Transient
	public boolean isAddContractData() {
		return addContractData;
	}

	public void setAddContractData(boolean addContractData) {
		this.addContractData = addContractData;
	}

	@Transient
	public LinkedHashMap<String, Boolean> getPropSortStates() {
		return propSortStates;
	}

	public void setPropSortStates(LinkedHashMap<String, Boolean> propSortStates) {
		this.propSortStates = propSortStates;
	}

	// This value is carried only in memory, so it is lost when the entity is reloaded.
	@Transient
	public BerthDimension getBerthDimension() {
		return berthDimension;
	}

	public void setBerthDimension(BerthDimension berthDimension) {
		this.berthDimension = berthDimension;
	}

	// Returns null when no berthDimension has been set, so the table column for this property
	// stays empty for such rows.
	@Transient
	public String getBerthDimensionDescription() {
		return Objects.nonNull(berthDimension) ? berthDimension.getDescription() : null;
	}	
	
	// Does nothing when berthDimension is null, so a caller must set the dimension before setting
	// its description. Otherwise the value is dropped without any error.
	public void setBerthDimensionDescription(String berthDimensionDescription) {
		if(Objects.nonNull(berthDimension)) {
			berthDimension.setDescription(berthDimensionDescription);
		}
	}	
	
	@Transient
	public long getBerthNights() {
		return berthNights;
	}

	public void setBerthNights(long berthNights) {
		this.berthNights = berthNights;
	}

	@Transient
	public long getTotalNights() {
		return totalNights;
	}

	public void setTotalNights(long totalNights) {
		this.totalNights = totalNights;
	}

	@Transient
	public BigDecimal getmQuantity() {
		return mQuantity;
	}

	public void setmQuantity(BigDecimal mQuantity) {
		this.mQuantity = mQuantity;
	}

	@Override
	@Transient
	public BerthOwnerData toApiData() {
		BerthOwnerData data = new BerthOwnerData();
		data.setBerthOwnerId(id);
		data.setBerthId(idPrivez);
		data.setCustomerId(idLastnika);
		data.setTypeId(type);
		data.setType(berthOwnerTypeOpis);
		data.setDateFrom(dateFrom);
		data.setDateTo(dateTo);
		data.setCustomerName(kupciIme);
		data.setCustomerSurname(kupciPriimek);
		return data;
	}
	
}
