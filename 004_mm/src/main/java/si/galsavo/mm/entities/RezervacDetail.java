/*
 * Maps one row of REZERVAC_DETAIL as a JPA entity. Each row ties a parent reservation id to a
 * berth id over a date range, with its own status code, completion flag and optional map position.
 * Persistence uses property access: the mapping annotations sit on the getters, so each
 * getter/setter pair is a column unless it is marked @Transient. The named queries select or count
 * the rows of one reservation, mostly comparing timestamps by day only. Transient fields and
 * helpers back the edit form declared in @FormPropertiesSets, and they combine the separate date
 * and time columns into full timestamps.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.annotations.FormPropertiesSet;
import si.galsavo.common.annotations.FormPropertiesSets;
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.enums.RezervacStatusRezervac;

/**
 * Each query is looked up by the QUERY_NAME_ constant that names it, so a query and its constant
 * must change together. TRUNC drops the time of day, so date parameters are matched against whole
 * days. The distinct count is different: it filters by day but counts distinct full datumOd
 * timestamps, so two rows starting on the same day at different times count twice. Planned and
 * uncompleted queries treat a null complete the same as 'N'.
 */
@Entity
@NamedQueries({
	// The range query keeps a row when it overlaps the half-open span, that is datumDo after
	// dateFrom and datumOd before dateTo. A row for days 3 to 5 is kept for a range of days 4 to 6
	// but dropped for days 5 to 7, since touching ends don't count. The single-date query uses
	// datumOd <= date < datumDo in the same way. FIRST and LAST queries return every row on the
	// earliest or latest day, so they can return several rows. The COMPLETED variants choose that
	// day only among matching completed rows, but then return all rows of that day whatever their
	// status.
	@NamedQuery(name = RezervacDetail.QUERY_NAME_GET_ALL_BY_ID_REZERVAC_ORDERED_BY_DATE_FROM_ASC,
		query = "select A from RezervacDetail A where A.idRezervac = :id order by A.datumOd"),
	@NamedQuery(name = RezervacDetail.QUERY_NAME_GET_ALL_BY_ID_REZERVAC_ORDERED_BY_PRIVEZ_AND_DATE_FROM,
		query = "select A from RezervacDetail A where A.idRezervac = :id order by A.idPrivez, A.datumOd"),
	@NamedQuery(name = RezervacDetail.QUERY_NAME_GET_ALL_BY_DATE_RANGE_AND_ID_REZERVAC_ORDERED_BY_DATE_FROM_ASC,
		query = "SELECT R FROM RezervacDetail R WHERE R.idRezervac = :id AND TRUNC(R.datumDo) > :dateFrom AND TRUNC(R.datumOd) < :dateTo "
				+ "ORDER BY R.datumOd ASC"),
	@NamedQuery(name = RezervacDetail.QUERY_NAME_GET_ALL_BY_ID_REZERVAC_AND_DATE_ORDERED_BY_ID_REZERVAC_DETAIL,
		query = "SELECT R FROM RezervacDetail R WHERE R.idRezervac = :id AND TRUNC(R.datumOd) <= :date AND TRUNC(R.datumDo) > :date "
				+ "ORDER BY R.idRezervacDetail"),
	@NamedQuery(name = RezervacDetail.QUERY_NAME_GET_ALL_FIRST_BY_ID_REZERVAC,
		query = "SELECT R FROM RezervacDetail R WHERE R.idRezervac = :idRezervac " +
				"AND TRUNC(R.datumOd) = (SELECT TRUNC(MIN(R2.datumOd)) FROM RezervacDetail R2 WHERE R2.idRezervac = :idRezervac)"),
	@NamedQuery(name = RezervacDetail.QUERY_NAME_GET_ALL_LAST_BY_ID_REZERVAC,
		query = "SELECT R FROM RezervacDetail R WHERE R.idRezervac = :idRezervac " +
				"AND TRUNC(R.datumOd) = (SELECT TRUNC(MAX(R2.datumOd)) FROM RezervacDetail R2 WHERE R2.idRezervac = :idRezervac)"),
	@NamedQuery(name = RezervacDetail.QUERY_NAME_GET_ALL_PLANNED_TEMP_EXIT_BY_ID_REZERVAC,
		query = "SELECT R FROM RezervacDetail R WHERE R.idRezervac = :idRezervac AND R.statusRezervac = 2 "
				+ "AND (R.complete IS NULL OR R.complete = 'N') ORDER BY R.datumOd ASC"),
	@NamedQuery(name = RezervacDetail.QUERY_NAME_GET_ALL_FIRST_COMPLETED_BY_ID_REZERVAC,
		query = "SELECT R FROM RezervacDetail R WHERE R.idRezervac = :idRezervac " +
				"AND TRUNC(R.datumOd) = (SELECT TRUNC(MIN(R2.datumOd)) FROM RezervacDetail R2 " +
				"WHERE R2.idRezervac = :idRezervac AND (R2.statusRezervac = 1 OR R2.statusRezervac = 2) AND R2.complete = 'Y')"),
	@NamedQuery(name = RezervacDetail.QUERY_NAME_GET_ALL_LAST_COMPLETED_BY_ID_REZERVAC,
		query = "SELECT R FROM RezervacDetail R WHERE R.idRezervac = :idRezervac " +
				"AND TRUNC(R.datumOd) = (SELECT TRUNC(MAX(R2.datumOd)) FROM RezervacDetail R2 " +
				"WHERE R2.idRezervac = :idRezervac AND (R2.statusRezervac = 1 OR R2.statusRezervac = 2) AND R2.complete = 'Y')"),
	@NamedQuery(name = RezervacDetail.QUERY_NAME_GET_ALL_LAST_COMPLETED_CHECKIN_BY_ID_REZERVAC,
		query = "SELECT R FROM RezervacDetail R WHERE R.idRezervac = :idRezervac " +
				"AND TRUNC(R.datumOd) = (SELECT TRUNC(MAX(R2.datumOd)) FROM RezervacDetail R2 " +
				"WHERE R2.idRezervac = :idRezervac AND R2.complete = 'Y' AND (R2.statusRezervac = 1 OR (R2.statusRezervac = 0 AND R2.odpoved = 'RE')) ) "
				+ "ORDER BY R.idRezervacDetail DESC"),
	@NamedQuery(name = RezervacDetail.QUERY_NAME_GET_ALL_LAST_COMPLETED_TEMP_EXIT_BY_ID_REZERVAC,
		query = "SELECT R FROM RezervacDetail R WHERE R.idRezervac = :idRezervac " +
				"AND TRUNC(R.datumOd) = (SELECT TRUNC(MAX(R2.datumOd)) FROM RezervacDetail R2 " +
				"WHERE R2.idRezervac = :idRezervac AND R2.statusRezervac = 2 AND R2.complete = 'Y')"),
	@NamedQuery(name = RezervacDetail.QUERY_NAME_GET_ALL_BY_ID_REZERVAC_AND_DATE_FROM,
		query = "SELECT R FROM RezervacDetail R WHERE R.idRezervac = :idRezervac AND TRUNC(R.datumOd) = :dateFrom"),
	@NamedQuery(name = RezervacDetail.QUERY_NAME_GET_ALL_BY_ID_REZERVAC_AFTER_DATE_FROM,
		query = "SELECT R FROM RezervacDetail R WHERE R.idRezervac = :idRezervac AND TRUNC(R.datumOd) >= :dateFrom"),
	@NamedQuery(name = RezervacDetail.QUERY_NAME_GET_ALL_BY_ID_REZERVAC_AFTER_DATE_FROM_EXCLUDED_BY_ID_LIST,
		query = "SELECT R FROM RezervacDetail R WHERE R.idRezervac = :idRezervac AND TRUNC(R.datumOd) >= :dateFrom AND R.idRezervacDetail NOT IN :idList"),
	@NamedQuery(name = RezervacDetail.QUERY_NAME_GET_ALL_BY_ID_REZERVAC_AND_DATE_TO,
		query = "SELECT R FROM RezervacDetail R WHERE R.idRezervac = :idRezervac AND TRUNC(R.datumDo) = :dateTo"),
	@NamedQuery(name = RezervacDetail.QUERY_NAME_GET_ALL_BY_ID_REZERVAC_AND_DATE_TO_EXCLUDED_BY_ID_LIST,
		query = "SELECT R FROM RezervacDetail R WHERE R.idRezervac = :idRezervac AND TRUNC(R.datumDo) = :dateTo AND R.idRezervacDetail NOT IN :idList"),
	@NamedQuery(name = RezervacDetail.QUERY_NAME_GET_FIRST_UNCOMPLETED_TEMP_EXIT_BY_ID_REZERVAC,
		query = "SELECT R FROM RezervacDetail R WHERE R.idRezervac = :idRezervac " +
				"AND TRUNC(R.datumOd) = (SELECT TRUNC(MIN(R2.datumOd)) FROM RezervacDetail R2 " +
				"WHERE R2.idRezervac = :idRezervac AND R2.statusRezervac = 2 AND (R2.complete IS NULL OR R2.complete = 'N'))"),
	@NamedQuery(name = RezervacDetail.QUERY_NAME_GET_FIRST_UNCOMPLETED_CHECKIN_BY_ID_REZERVAC,
		query = "SELECT R FROM RezervacDetail R WHERE R.idRezervac = :idRezervac " +
				"AND TRUNC(R.datumOd) = (SELECT TRUNC(MIN(R2.datumOd)) FROM RezervacDetail R2 " +
				"WHERE R2.idRezervac = :idRezervac AND R2.statusRezervac = 1 AND (R2.complete IS NULL OR R2.complete = 'N'))"),
	@NamedQuery(name = RezervacDetail.QUERY_NAME_GET_ALL_BY_ID_REZERVAC_AND_STATUS_AND_ODPOVED,
		query = "SELECT R FROM RezervacDetail R WHERE R.idRezervac = :idRezervac AND R.statusRezervac = :statusRezervac AND R.odpoved = :odpoved"),
	@NamedQuery(name = RezervacDetail.QUERY_NAME_COUNT_DISTINCT_DATUM_OD_BY_ID_REZERVAC_AND_DATE_FROM,
		query = "SELECT COUNT(DISTINCT R.datumOd) FROM RezervacDetail R WHERE R.idRezervac = :idRezervac AND TRUNC(R.datumOd) >= :dateFrom"),
	@NamedQuery(name = RezervacDetail.QUERY_NAME_COUNT_ALL_BY_ID_REZERVAC,
		query = "SELECT COUNT(R) FROM RezervacDetail R WHERE R.idRezervac = :idRezervac")
})

@Table(name = "REZERVAC_DETAIL")
@FormPropertiesSets(
	formPropertiesSets = {
		@FormPropertiesSet(id = "default",
			formProperties = {
				@FormProperties(propertyId = RezervacDetail.ID_PRIVEZ, captionKey = "BERTH_NS", fieldType = FieldType.COMBO_BOX,
					beanClass = Nnprivez.class, beanIdClass = Long.class, beanPropertyId = "idPrivez"),
				@FormProperties(propertyId = RezervacDetail.STATUS_REZERVAC, captionKey = "STATUS_NS", fieldType = FieldType.COMBO_BOX,
					beanClass = NameValueData.class, beanIdClass = String.class, beanPropertyId = "value"),
				@FormProperties(propertyId = RezervacDetail.DATUM_OD, captionKey = "DATE_FROM", fieldType = FieldType.DATE_FIELD),
				@FormProperties(propertyId = RezervacDetail.TEMP_DATE_TO, captionKey = "DATE_TO", fieldType = FieldType.DATE_FIELD),
				@FormProperties(propertyId = RezervacDetail.COMPLETE, captionKey = "COMPLETED_A_1PM",
					fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y","N"}),
				@FormProperties(propertyId = RezervacDetail.TIME_FROM_STRING, captionKey = "TIME_FROM", fieldType = FieldType.COMBO_BOX,
					beanClass = NameValueData.class, beanIdClass = String.class, beanPropertyId = "value"),
				@FormProperties(propertyId = RezervacDetail.TIME_TO_STRING, captionKey = "TIME_TO", fieldType = FieldType.COMBO_BOX,
					beanClass = NameValueData.class, beanIdClass = String.class, beanPropertyId = "value")
		})
})
public class RezervacDetail implements Serializable {

	private static final long serialVersionUID = 1L;
	
	// These values are the names under which the queries above are registered, and named query
	// names must be unique across the persistence unit.
	public static final String QUERY_NAME_GET_ALL_BY_ID_REZERVAC_ORDERED_BY_DATE_FROM_ASC = "RezervacDetail.findByIdRezervacOrderedByDateFromAsc";
	public static final String QUERY_NAME_GET_ALL_BY_ID_REZERVAC_ORDERED_BY_PRIVEZ_AND_DATE_FROM = "RezervacDetail.findByIdRezervacPrivezSort";
	public static final String QUERY_NAME_GET_ALL_BY_DATE_RANGE_AND_ID_REZERVAC_ORDERED_BY_DATE_FROM_ASC = "RezervacDetail.getAllByDateRangeAndIdRezervacOrderedByDateFromAsc";
	public static final String QUERY_NAME_GET_ALL_BY_ID_REZERVAC_AND_DATE_ORDERED_BY_ID_REZERVAC_DETAIL = "RezervacDetail.getAllByIdRezervacAndDateOrderedByIdRezervacDetail";
	public static final String QUERY_NAME_GET_ALL_FIRST_BY_ID_REZERVAC = "RezervacDetail.getAllFirstByIdRezervac";
	public static final String QUERY_NAME_GET_ALL_LAST_BY_ID_REZERVAC = "RezervacDetail.getAllLastByIdRezervac";
	public static final String QUERY_NAME_GET_ALL_PLANNED_TEMP_EXIT_BY_ID_REZERVAC = "RezervacDetail.getAllPlannedTempExitByIdRezervac";
	public static final String QUERY_NAME_GET_ALL_FIRST_COMPLETED_BY_ID_REZERVAC = "RezervacDetail.getAllFirstCompletedByIdRezervac";
	public static final String QUERY_NAME_GET_ALL_LAST_COMPLETED_BY_ID_REZERVAC = "RezervacDetail.getAllLastCompletedByIdRezervac";
	public static final String QUERY_NAME_GET_ALL_LAST_COMPLETED_CHECKIN_BY_ID_REZERVAC = "RezervacDetail.getAllLastCompletedCheckinByIdRezervac";
	public static final String QUERY_NAME_GET_ALL_LAST_COMPLETED_TEMP_EXIT_BY_ID_REZERVAC = "RezervacDetail.getAllLastCompletedTempExitByIdRezervac";
	public static final String QUERY_NAME_GET_ALL_BY_ID_REZERVAC_AND_DATE_FROM = "RezervacDetail.getAllByIdRezervacAndDateFrom";
	public static final String QUERY_NAME_GET_ALL_BY_ID_REZERVAC_AFTER_DATE_FROM = "RezervacDetail.getAllByIdRezervacAfterDateFrom";
	public static final String QUERY_NAME_GET_ALL_BY_ID_REZERVAC_AFTER_DATE_FROM_EXCLUDED_BY_ID_LIST = "RezervacDetail.getAllByIdRezervacAfterDateFromExcludedByIdList";
	public static final String QUERY_NAME_GET_ALL_BY_ID_REZERVAC_AND_DATE_TO = "RezervacDetail.getAllByIdRezervacAndDateTo";
	public static final String QUERY_NAME_GET_ALL_BY_ID_REZERVAC_AND_DATE_TO_EXCLUDED_BY_ID_LIST = "RezervacDetail.getAllByIdRezervacAndDateToExcludedByIdList";
	public static final String QUERY_NAME_GET_FIRST_UNCOMPLETED_TEMP_EXIT_BY_ID_REZERVAC = "RezervacDetail.getFirstUncompletedTempExitByIdRezervac";
	public static final String QUERY_NAME_GET_FIRST_UNCOMPLETED_CHECKIN_BY_ID_REZERVAC = "RezervacDetail.getFirstUncompletedMoveByIdRezervac";
	public static final String QUERY_NAME_GET_ALL_BY_ID_REZERVAC_AND_STATUS_AND_ODPOVED = "RezervacDetail.getAllByIdRezervacStatusAndOdpoved";
	public static final String QUERY_NAME_COUNT_DISTINCT_DATUM_OD_BY_ID_REZERVAC_AND_DATE_FROM = "RezervacDetail.countDistinctDatumOdByIdRezervacAndDateFrom";
	public static final String QUERY_NAME_COUNT_ALL_BY_ID_REZERVAC = "RezervacDetail.countAllByIdRezervac";

	// The strings must equal the bean property names derived from the getters, for example
	// "datumOd" for getDatumOd, because the form annotations refer to properties by these strings.
	// The last three name transient properties, not columns.
	public static final String ID_REZERVAC_DETAIL = "idRezervacDetail";
	public static final String DATUM_DO = "datumDo";
	public static final String DATUM_OD = "datumOd";
	public static final String TIME_FROM = "timeFrom";
	public static final String TIME_TO = "timeTo";
	public static final String ID_PRIVEZ = "idPrivez";
	public static final String ID_REZERVAC = "idRezervac";
	public static final String USER_KREIRANJA = "userKreiranja";
	public static final String DATUM_KREIRANJA = "datumKreiranja";
	public static final String STATUS_REZERVAC = "statusRezervac";
	public static final String COMPLETE = "complete";
	public static final String VRSTA = "vrsta";
	public static final String ODPOVED = "odpoved";
	public static final String TRANS_X = "transX";
	public static final String TRANS_Y = "transY";
	public static final String ROT_DEGREES = "rotDegrees";
	public static final String TEMP_DATE_TO = "tempDateTo";
	public static final String TIME_FROM_STRING = "timeFromString";
	public static final String TIME_TO_STRING = "timeToString";

	// These fields only hold state. JPA reads and writes them through the annotated getters and
	// setters, so a new column needs its annotations on the getter, not on the field.
	private Long idRezervacDetail;
	private Date datumDo;
	private Date datumOd;
	private Date timeFrom;
	private Date timeTo;
	private Long idPrivez;
	private Long idRezervac;
	private String userKreiranja;
	private Date datumKreiranja;
	private Long statusRezervac;
	private String complete;
	private String vrsta;
	private String odpoved;
	private BigDecimal transX;
	private BigDecimal transY;
	private BigDecimal rotDegrees;

	// Mapped to ID_DOGODKA, but no constructor sets it, so it stays null on new and copied rows
	// until it is set explicitly.
	private Long idDogodka;

	// Not persisted. The default form edits this value under the DATE_TO caption in place of
	// datumDo, and getTempLocalDateTimeTo pairs it with the stored timeTo.
	private Date tempDateTo;
	
	// Not persisted. The time combo boxes fill these strings, and the two FromString helpers at
	// the end turn them into Dates.
	private String timeFromString;
	private String timeToString;

	// JPA needs this no-argument constructor to build entities for loaded rows.
	public RezervacDetail() {
	}

	// This constructor takes datumOd before datumDo, while the longer constructors take datumDo
	// first. It reuses datumOd as timeFrom and datumDo as timeTo, so the time columns carry the
	// same full timestamps. complete, vrsta and odpoved stay null.
	public RezervacDetail(Long idRezervac, Long idPrivez, Date datumOd, Date datumDo, Long statusRezervac, BigDecimal transX, BigDecimal transY,
			BigDecimal rotDegrees) {
		this(idRezervac, idPrivez, datumDo, datumOd, datumOd, datumDo, statusRezervac, null, null, null, transX, transY, rotDegrees);
	}

	// Leaves the three position values null, so isPositionTuned returns false for rows built here.
	public RezervacDetail(Long idRezervac, Long idPrivez, Date datumDo, Date datumOd, Date timeFrom, Date timeTo, Long statusRezervac,
			String complete, String vrsta, String odpoved) {
		this(idRezervac, idPrivez, datumDo, datumOd, timeFrom, timeTo, statusRezervac, complete, vrsta, odpoved, null, null, null);
	}

	// Sets only the given fields. The id, creation user and date, idDogodka and the transient
	// fields stay null; the id is assigned from REZERVAC_DETAIL_SEQ on persist.
	public RezervacDetail(Long idRezervac, Long idPrivez, Date datumDo, Date datumOd, Date timeFrom, Date timeTo, Long statusRezervac,
			String complete, String vrsta, String odpoved, BigDecimal transX, BigDecimal transY, BigDecimal rotDegrees) {

		this.idRezervac = idRezervac;
		this.idPrivez = idPrivez;
		this.datumDo = datumDo;
		this.datumOd = datumOd;
		this.timeFrom = timeFrom;
		this.timeTo = timeTo;
		this.statusRezervac = statusRezervac;
		this.complete = complete;
		this.vrsta = vrsta;
		this.odpoved = odpoved;
		this.transX = transX;
		this.transY = transY;
		this.rotDegrees = rotDegrees;
	}
	
	// Copies through the 10-argument constructor, so the copy has no id, creation data, idDogodka,
	// transient values or position. Persisting the copy inserts a new row with a new sequence id
	// rather than updating the source. A null argument throws NullPointerException on the first
	// getter call.
	public RezervacDetail(RezervacDetail rezervacDetail) {
		this(rezervacDetail.getIdRezervac(), rezervacDetail.getIdPrivez(), rezervacDetail.getDatumDo(),
				rezervacDetail.getDatumOd(), rezervacDetail.getTimeFrom(), rezervacDetail.getTimeTo(),
				rezervacDetail.getStatusRezervac(), rezervacDetail.getComplete(), rezervacDetail.getVrsta(), rezervacDetail.getOdpoved());
	}

	// With allocationSize = 1, each insert takes exactly one value from REZERVAC_DETAIL_SEQ, and
	// no block of ids is reserved in memory.
	@Id
	@SequenceGenerator(name = "REZERVAC_DETAIL_IDREZERVACDETAIL_GENERATOR", sequenceName = "REZERVAC_DETAIL_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "REZERVAC_DETAIL_IDREZERVACDETAIL_GENERATOR")
	@Column(name = "ID_REZERVAC_DETAIL")
	public Long getIdRezervacDetail() {
		return idRezervacDetail;
	}

	public void setIdRezervacDetail(Long idRezervacDetail) {
		this.idRezervacDetail = idRezervacDetail;
	}

	// Stored as TIMESTAMP, so the time of day is kept in the column. The queries still compare
	// datumOd and datumDo by day only, and the separate TIME_FROM and TIME_TO columns supply the
	// times that the combined getters use.
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "DATUM_DO")
	public Date getDatumDo() {
		return datumDo;
	}

	public void setDatumDo(Date datumDo) {
		this.datumDo = datumDo;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "DATUM_OD")
	public Date getDatumOd() {
		return datumOd;
	}

	public void setDatumOd(Date datumOd) {
		this.datumOd = datumOd;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "TIME_FROM")
	public Date getTimeFrom() {
		return timeFrom;
	}

	public void setTimeFrom(Date timeFrom) {
		this.timeFrom = timeFrom;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "TIME_TO")
	public Date getTimeTo() {
		return timeTo;
	}

	public void setTimeTo(Date timeTo) {
		this.timeTo = timeTo;
	}

	@Column(name = "ID_PRIVEZ")
	public Long getIdPrivez() {
		return idPrivez;
	}

	public void setIdPrivez(Long idPrivez) {
		this.idPrivez = idPrivez;
	}

	@Column(name = "ID_REZERVAC")
	public Long getIdRezervac() {
		return idRezervac;
	}

	public void setIdRezervac(Long idRezervac) {
		this.idRezervac = idRezervac;
	}

	@Column(name = "USER_KREIRANJA")
	public String getUserKreiranja() {
		return userKreiranja;
	}

	public void setUserKreiranja(String userKreiranja) {
		this.userKreiranja = userKreiranja;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "DATUM_KREIRANJA")
	public Date getDatumKreiranja() {
		return datumKreiranja;
	}

	public void setDatumKreiranja(Date datumKreiranja) {
		this.datumKreiranja = datumKreiranja;
	}

	@Column(name = "STATUS_REZERVAC")
	public Long getStatusRezervac() {
		return statusRezervac;
	}

	public void setStatusRezervac(Long statusRezervac) {
		this.statusRezervac = statusRezervac;
	}

	// complete, vrsta and odpoved have no @Column, so JPA maps them to columns named after the
	// property under default naming. The form writes complete as "Y" or "N" from its checkbox, and
	// the queries read null as not complete.
	public String getComplete() {
		return complete;
	}

	public void setComplete(String complete) {
		this.complete = complete;
	}

	public String getVrsta() {
		return vrsta;
	}

	public void setVrsta(String vrsta) {
		this.vrsta = vrsta;
	}

	// One query matches odpoved = 'RE' together with status 0 when it picks the last completed
	// day, so changing these values changes which rows that query finds.
	public String getOdpoved() {
		return odpoved;
	}

	public void setOdpoved(String odpoved) {
		this.odpoved = odpoved;
	}

	@Column(name = "TRANS_X")
	public BigDecimal getTransX() {
		return transX;
	}

	public void setTransX(BigDecimal transX) {
		this.transX = transX;
	}

	@Column(name = "TRANS_Y")
	public BigDecimal getTransY() {
		return transY;
	}

	public void setTransY(BigDecimal transY) {
		this.transY = transY;
	}

	@Column(name = "ROT_DEGREES")
	public BigDecimal getRotDegrees() {
		return rotDegrees;
	}

	public void setRotDegrees(BigDecimal rotDegrees) {
		this.rotDegrees = rotDegrees;
	}

	@Column(name = "ID_DOGODKA")
	public Long getIdDogodka() {
		return idDogodka;
	}

	public void setIdDogodka(Long idDogodka) {
		this.idDogodka = idDogodka;
	}

	// Since access is property-based, @Transient on the getter alone keeps this property out of
	// the mapping; the setter needs no annotation.
	@Transient
	public Date getTempDateTo() {
		return tempDateTo;
	}

	public void setTempDateTo(Date tempDateTo) {
		this.tempDateTo = tempDateTo;
	}

	@Transient
	public String getTimeFromString() {
		return timeFromString;
	}

	public void setTimeFromString(String timeFromString) {
		this.timeFromString = timeFromString;
	}

	@Transient
	public String getTimeToString() {
		return timeToString;
	}

	public void setTimeToString(String timeToString) {
		this.timeToString = timeToString;
	}

	// All three values must be set. If any one is null, for example transX and transY set with
	// rotDegrees null, the result is false.
	@Transient
	public boolean isPositionTuned(){
		if(Objects.nonNull(transX) && Objects.nonNull(transY) && Objects.nonNull(rotDegrees)){
			return true;
		}
		return false;
	}
	
	// Delegates to StringUtils.getBoolFromEngStr on the raw column value. The form stores "Y"/"N",
	// and the queries count only 'Y' as complete.
	@Transient
	public boolean isActionCompleted() {
		return StringUtils.getBoolFromEngStr(complete);
	}

	// Maps the numeric column through RezervacStatusRezervac.fromCode. The named queries use the
	// raw codes 0, 1 and 2 directly, so the enum codes and those literals must agree.
	@Transient
	public RezervacStatusRezervac getStatusType() {
		return RezervacStatusRezervac.fromCode(statusRezervac);
	}
	
	// Builds the start from datumOd and timeFrom through Utils.getDateFromDateAndTime.
	// getLocalDateTimeFrom builds the same pair through DateUtils and returns a LocalDateTime.
	@Transient
	public Date getDateTimeFrom(){
		return Utils.getDateFromDateAndTime(datumOd, timeFrom);
	}
	
	@Transient
	public Date getDateTimeTo(){
		return Utils.getDateFromDateAndTime(datumDo, timeTo);
	}
	
	// Goes through getTempLocalDateTimeTo, so the form's temporary end date is combined with the
	// stored timeTo; no temporary end time exists.
	@Transient
	public Date getTempDateTimeTo() {
		return DateUtils.convertLocalDateTimeToDate(getTempLocalDateTimeTo());
	}

	@Transient
	public LocalDateTime getLocalDateTimeFrom() {
		return DateUtils.getDateTimeFromOldDateAndTime(datumOd, timeFrom);
	}

	@Transient
	public LocalDateTime getLocalDateTimeTo() {
		return DateUtils.getDateTimeFromOldDateAndTime(datumDo, timeTo);
	}

	@Transient
	public LocalDateTime getTempLocalDateTimeTo() {
		return DateUtils.getDateTimeFromOldDateAndTime(tempDateTo, timeTo);
	}
	
	// Returns null for a blank string before it reads any date. When datumOd is null the current
	// date is used, so on a new row the chosen time lands on today. Only the LocalDate of the base
	// date is passed on, so any time already in datumOd is dropped and the string supplies the
	// time.
	@Transient
	public Date getDateTimeFromFromTimeFromString() {
		if (StringUtils.isBlank(timeFromString)) {
			return null;
		}
		Date dateFrom = Objects.nonNull(datumOd) ? datumOd : new Date();
		LocalDateTime dateTimeFrom = DateUtils.getLocalDateTimeFromDateAnd24HourTimeString(
				DateUtils.convertDateToLocalDate(dateFrom), timeFromString);
		return DateUtils.convertLocalDateTimeToDate(dateTimeFrom);
	}
	
	// Mirrors the start helper with timeToString and datumDo, and also falls back to today when
	// datumDo is null. On a new row with neither date set, start and end therefore share today's
	// date and differ only by the chosen times.
	@Transient
	public Date getDateTimeToFromTimeToString() {
		if (StringUtils.isBlank(timeToString)) {
			return null;
		}
		Date dateTo = Objects.nonNull(datumDo) ? datumDo : new Date();
		LocalDateTime dateTimeTo = DateUtils.getLocalDateTimeFromDateAnd24HourTimeString(
				DateUtils.convertDateToLocalDate(dateTo), timeToString);
		return DateUtils.convertLocalDateTimeToDate(dateTimeTo);
	}
}
