/*
 * Maps each row of the V_REZERVAC view to a JPA entity keyed by ID_REZERVAC_DETAIL, with every
 * mapped column marked updatable=false, and declares named JPQL queries that select rows by berth
 * list, day, vessel, owner, reservation or detail id. Each query's text is concatenated at compile
 * time from the string constants in the class, so those constants must stay compile-time constant
 * expressions. The property-name constants are the keys that the table and form annotations use to
 * describe which properties are shown and how. Next to the mapped columns, the class holds
 * @Transient values that callers set as they need, plus a few getters that derive results from
 * mapped values on every call.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.annotations.FormPropertiesSet;
import si.galsavo.common.annotations.FormPropertiesSets;
import si.galsavo.common.annotations.TableProperties;
import si.galsavo.common.annotations.TablePropertiesSet;
import si.galsavo.common.annotations.TablePropertiesSets;
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.enums.BookingType;
import si.galsavo.mm.enums.RezervacVrsta;
import si.galsavo.mm.util.CommonUtils;

@Entity
@NamedQueries({
	// Every query below is built by joining the condition constants with literal text. Each
	// fragment ends with a space so the joined JPQL keeps its tokens apart, and each multi-branch
	// condition is wrapped in its own parentheses so a following AND applies to the whole
	// condition. Each query's behaviour is explained at its name constant.
	@NamedQuery(name=VRezervac.QUERY_NAME_GET_ALL_BY_DATE_RANGE_AND_ID_PRIVEZ_LIST, query="SELECT V FROM VRezervac V "
			+ "WHERE "
			+ VRezervac.DATE_RANGE_QUERY_CONDITION
			+ "AND "
			+ VRezervac.ALL_ENTRIES_QUERY_CONDITION
			+ "AND V.rdIdPrivez IN :idPrivezList "),
	@NamedQuery(name=VRezervac.QUERY_NAME_GET_ALL_CURRENTLY_PRESENT_BY_ID_PRIVEZ_LIST, query="SELECT V FROM VRezervac V "
			+ "WHERE "
			+ VRezervac.ONLY_PRESENT_QUERY_CONDITION
			+ "AND V.rdIdPrivez IN :idPrivezList "),
	@NamedQuery(name=VRezervac.QUERY_NAME_GET_ALL_BY_ID_REZERVAC_ON_DATE, query="SELECT V FROM VRezervac V "
			+ "WHERE V.idRezervac = :id and TRUNC(V.rdDateFrom) <= :date and TRUNC(V.rdDateTo) > :date and V.rdStatusRezervac >= 0"),
	@NamedQuery(name=VRezervac.QUERY_NAME_GET_ALL_BY_ID_PLOVILA_ON_DATE, query="SELECT V FROM VRezervac V "
			+ "WHERE V.idPlovila = :id and TRUNC(V.rdDateFrom) <= :date and TRUNC(V.rdDateTo) > :date "
			+ "and (V.rdStatusRezervac >= 0 or V.rdStatusRezervac = -10)"),
	@NamedQuery(name=VRezervac.QUERY_NAME_GET_ALL_BY_ID_LASTNIKA_ON_DATE, query="SELECT V FROM VRezervac V "
			+ "WHERE V.idLastnika = :id and TRUNC(V.rdDateFrom) <= :date and TRUNC(V.rdDateTo) > :date and V.rdStatusRezervac >= 0"),
	@NamedQuery(name=VRezervac.QUERY_NAME_GET_ALL_PRESENT_BY_DATE_RANGE, query="SELECT V FROM VRezervac V "
			+ "WHERE "
			+ "(TRUNC(V.rdDateFrom) <= :dateTo AND TRUNC(V.rdDateTo) > :dateFrom) "
			+ " "
			+ "AND "
			+ VRezervac.ALL_PRESENT_WITH_EXIT_QUERY_CONDITION),
	@NamedQuery(name=VRezervac.QUERY_NAME_GET_MAX_DATE_TO_FOR_PRESENT, query="SELECT TRUNC(MAX(V.rdDateTo)) FROM VRezervac V "
			+ "WHERE TRUNC(V.rdDateTo) > :date "
			+ "AND "
			+ VRezervac.ALL_PRESENT_WITH_EXIT_QUERY_CONDITION),
	@NamedQuery(name=VRezervac.QUERY_NAME_GET_ALL_BY_ID_REZERVAC_DETAIL, query="SELECT V FROM VRezervac V "
			+ "WHERE V.idRezervacDetail = :idRezervacDetail"),
	@NamedQuery(name=VRezervac.QUERY_NAME_GET_ALL_BY_ID_REZERVAC, query="SELECT V FROM VRezervac V "
			+ "WHERE V.idRezervac = :idRezervac"),
	@NamedQuery(name=VRezervac.QUERY_NAME_GET_ALL_BY_ID_PLOVILA_AND_DATE_RANGE, query="select V FROM VRezervac V "
			+ "WHERE V.idPlovila = :idPlovila "
			+ "AND ( "
			+ "(V.rStatusRezervac > 0 AND (TRUNC(V.rdDateFrom) <= :dateTo AND TRUNC(V.rdDateTo) >= :dateFrom) ) "
			+ "OR (V.rdStatusRezervac = -10) )")
})
@TablePropertiesSets(tablePropertiesSets = {
		@TablePropertiesSet(
				id="default",
				tableProperties = {
						@TableProperties(propertyId=VRezervac.RESERVATION_NUMBER, captionKey="NUMBER_NS", position=5, visible = false),
						@TableProperties(propertyId=VRezervac.RD_DATE_FROM, captionKey="DATE_FROM", position=10, timeVisible = false),
						@TableProperties(propertyId=VRezervac.RD_TIME_FROM, captionKey="TIME_FROM", position=15, dateVisible = false, timeVisible = true),
						@TableProperties(propertyId=VRezervac.RD_CALC_DATE_TO, captionKey="DATE_TO", position=20, timeVisible = false),
						@TableProperties(propertyId=VRezervac.RD_TIME_TO, captionKey="TIME_TO", position=25, dateVisible = false, timeVisible = true),
						@TableProperties(propertyId=VRezervac.RD_OBJEKT, captionKey="AREA_NS", position=30),
						@TableProperties(propertyId=VRezervac.RD_N_PRIVEZA, captionKey="BERTH_NS", position=40),
						@TableProperties(propertyId=VRezervac.RD_DOLZINA, captionKey="BERTH_LENGTH", position=45),
						@TableProperties(propertyId=VRezervac.PLOVILO, captionKey="BOAT_NAME", position=50),
						@TableProperties(propertyId=VRezervac.IME, captionKey="OWNER_NS", position=60),
						@TableProperties(propertyId=VRezervac.DOLZINA, captionKey="BOAT_LENGTH", position=70),
						@TableProperties(propertyId=VRezervac.BOAT_LENGTH_SOLD, captionKey="LENGTH_SOLD", position=75),
						@TableProperties(propertyId=VRezervac.R_DATUM_KREIRANJA, captionKey="CREATED_ON", timeVisible = true, visible = false, position=90),
						@TableProperties(propertyId=VRezervac.R_USER_KREIRANJA, captionKey="CREATED_BY", visible = false, position=100),
						@TableProperties(propertyId=VRezervac.R_DATUM_SPREMEMBE, captionKey="CHANGED_ON", timeVisible = true, visible = false, position=110),
						@TableProperties(propertyId=VRezervac.R_USER_SPREMEMBE, captionKey="CHANGED_BY", visible = false, position=120)
				})
})
@FormPropertiesSets(formPropertiesSets = {
		@FormPropertiesSet(
				id="default",
				formProperties = {
						@FormProperties(propertyId=VRezervac.ID_REZERVAC, captionKey="NUMBER_NS", fieldType=FieldType.TEXT_FIELD),
						@FormProperties(propertyId=VRezervac.RD_DATE_FROM, captionKey="DATE_FROM", fieldType=FieldType.DATE_FIELD),
						@FormProperties(propertyId=VRezervac.RD_DATE_TO, captionKey="DATE_TO", fieldType=FieldType.DATE_FIELD),
						@FormProperties(propertyId=VRezervac.RD_N_PRIVEZA, captionKey="BERTH_NS", fieldType=FieldType.TEXT_FIELD),
						@FormProperties(propertyId=VRezervac.PLOVILO, captionKey="BOAT_NAME", fieldType=FieldType.TEXT_FIELD),
						@FormProperties(propertyId=VRezervac.REGISTRSKA_N, captionKey="REG_NUM", fieldType=FieldType.TEXT_FIELD),
						@FormProperties(propertyId=VRezervac.PRIIMEK, captionKey="OWNER_NS", fieldType=FieldType.TEXT_FIELD),
						@FormProperties(propertyId=VRezervac.NAZIV, captionKey="OWNER_NS", fieldType=FieldType.TEXT_FIELD),
						@FormProperties(propertyId=VRezervac.KUPCI_ID_MEMBER, captionKey="MEMBERSHIP_NUMBER", fieldType=FieldType.TEXT_FIELD),
						@FormProperties(propertyId=VRezervac.KUPCI_INT_CODE, captionKey="HRI_CODE", fieldType=FieldType.TEXT_FIELD),
						@FormProperties(propertyId=VRezervac.GROUP_RESERVATION_NAME, captionKey="RESERVATION_NAME", fieldType=FieldType.TEXT_FIELD),
						@FormProperties(propertyId = VRezervac.VRSTA, captionKey = "TYPE_NS", fieldType = FieldType.COMBO_BOX, 
				        	beanClass = NvrstaRezervac.class, beanIdClass = String.class, beanPropertyId = "code"),
						@FormProperties(propertyId = VRezervac.RESERVATION_NUMBER, captionKey = "NUMBER_NS", fieldType = FieldType.TEXT_FIELD),
						@FormProperties(propertyId = VRezervac.PORTAL, captionKey = "MADE_BY_CUSTOMER", fieldType = FieldType.CHECK_BOX, 
								checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
						@FormProperties(propertyId = VRezervac.RD_DATE_FROM_EXACT, captionKey = "DATE_FROM", fieldType = FieldType.DATE_FIELD),
						@FormProperties(propertyId = VRezervac.RD_DATE_TO_EXACT, captionKey = "DATE_TO", fieldType = FieldType.DATE_FIELD),
						@FormProperties(propertyId = VRezervac.NUMBER_OF_DAYS, captionKey = "NUMBER_OF_DAYS", fieldType = FieldType.TEXT_FIELD),
						@FormProperties(propertyId = VRezervac.TIME_UNIT, captionKey = "TIME_UNIT", fieldType = FieldType.COMBO_BOX,
								beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value"),
						@FormProperties(propertyId = VRezervac.GROUP_RESERVATION, captionKey = "GROUP_RESERVATION", fieldType = FieldType.CHECK_BOX,
								checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"})	
				})
})
@Table(name = "V_REZERVAC")
public class VRezervac implements Serializable {
	
	// Fixed serialization version for this Serializable class. A stream written by one build reads
	// back in another only while this value and the field layout stay compatible.
	private static final long serialVersionUID = 1L;
	// Name of the query that returns detail rows on any berth in :idPrivezList whose days overlap
	// [:dateFrom, :dateTo] inclusively and whose rdStatusRezervac is -10, 1, 3 or 4. Its text is
	// DATE_RANGE_QUERY_CONDITION, AND, ALL_ENTRIES_QUERY_CONDITION, then the IN clause. Example: a
	// detail from the 3rd to the 5th matches a range from the 5th to the 7th, because the 3rd <=
	// the 7th and the 5th >= the 5th.
	public static final String QUERY_NAME_GET_ALL_BY_DATE_RANGE_AND_ID_PRIVEZ_LIST = "VRezervac.getAllByDateRangeAndIdPrivezList";
	// Name of the query for rows on berths in :idPrivezList that ONLY_PRESENT_QUERY_CONDITION
	// accepts. It binds only idPrivezList, because that condition compares against CURRENT_DATE
	// instead of parameters. The parentheses around the condition make the berth filter apply to
	// all three OR branches, including the -10 rows, which have no date test.
	public static final String QUERY_NAME_GET_ALL_CURRENTLY_PRESENT_BY_ID_PRIVEZ_LIST = "VRezervac.getAllCurrentlyPresentIdPrivezList";
	// Name of the query for the details of reservation :id that are active on :date with
	// rdStatusRezervac >= 0. The day test is TRUNC(rdDateFrom) <= :date and TRUNC(rdDateTo) >
	// :date, so the end day is excluded. For a detail from the 3rd to the 5th, a :date of the 4th
	// matches and a :date of the 5th does not.
	public static final String QUERY_NAME_GET_ALL_BY_ID_REZERVAC_ON_DATE = "VRezervac.getAllByIdRezervacOnDate";
	// Name of the vessel-on-date query. It uses the same half-open day test as the reservation
	// lookup, but its status test is (rdStatusRezervac >= 0 or = -10) in parentheses, so -10 rows
	// are also kept. Here the -10 rows must still pass the day and :id tests, unlike in the
	// date-range query for a vessel.
	public static final String QUERY_NAME_GET_ALL_BY_ID_PLOVILA_ON_DATE = "VRezervac.getAllByIdPlovilaOnDate";
	// Name of the owner-on-date query. It is the same as the reservation lookup but filters on
	// idLastnika, keeps statuses >= 0 only, and uses the exclusive end day.
	public static final String QUERY_NAME_GET_ALL_BY_ID_LASTNIKA_ON_DATE = "VRezervac.getAllByIdLastnikaOnDate";
	// Name of the query for every row with status -10, 1, 2, 3 or 4 whose days meet the range. The
	// start test TRUNC(rdDateFrom) <= :dateTo is inclusive, but the end test TRUNC(rdDateTo) >
	// :dateFrom is strict. Example: for a range from the 5th to the 7th, a detail ending on the
	// 5th is left out and one ending on the 6th is kept. No berth filter applies here.
	public static final String QUERY_NAME_GET_ALL_PRESENT_BY_DATE_RANGE = "VRezervac.getAllPresentByDateRange";
	// Name of a scalar query that returns the latest rdDateTo, truncated to its day, among rows
	// with status -10, 1, 2, 3 or 4 that end after :date. Example: rows ending on the 8th and the
	// 12th with a :date of the 10th give the 12th. When no row qualifies, SQL MAX yields NULL, so
	// the single result is null.
	public static final String QUERY_NAME_GET_MAX_DATE_TO_FOR_PRESENT = "VRezervac.getMaxDateToForPresent";
	// Name of the lookup by idRezervacDetail. It has no status or date test, so rows of any
	// status, negative ones included, are returned.
	public static final String QUERY_NAME_GET_ALL_BY_ID_REZERVAC_DETAIL = "VRezervac.getAllByIdRezervacDetail";
	// Name of the lookup of all detail rows of one reservation by :idRezervac, again with no
	// status or date filter.
	public static final String QUERY_NAME_GET_ALL_BY_ID_REZERVAC = "VRezervac.getAllByIdRezervac";
	// Name of the query for one vessel. It returns rows whose rStatusRezervac is above 0 and whose
	// days overlap [:dateFrom, :dateTo] inclusively at both ends. It also returns every row of
	// that vessel with rdStatusRezervac -10, whatever its dates. The positive test reads the
	// reservation-level rStatusRezervac, while -10 is checked on the detail-level
	// rdStatusRezervac.
	public static final String QUERY_NAME_GET_ALL_BY_ID_PLOVILA_AND_DATE_RANGE = "VRezervac.getAllByIdPlovilaAndDateRange";
	// Inclusive day overlap with [:dateFrom, :dateTo]: a row counts if it starts on or before the
	// last day and ends on or after the first day. Example: a range from the 5th to the 7th takes
	// a row from the 1st to the 5th but not one from the 8th to the 9th. Any query that includes
	// this must bind both parameters.
	public static final String DATE_RANGE_QUERY_CONDITION = "(TRUNC(V.rdDateFrom) <= :dateTo AND TRUNC(V.rdDateTo) >= :dateFrom) ";
	// Status filter on rdStatusRezervac used by the berth-list range query. It leaves out status
	// 2, which ALL_PRESENT_WITH_EXIT_QUERY_CONDITION includes.
	public static final String ALL_ENTRIES_QUERY_CONDITION = "(V.rdStatusRezervac IN (-10, 1, 3, 4)) ";
	// Selects rows present today through three OR branches. The first needs rStatusRezervac 1,
	// today within [rdDateFrom, rdDateTo), and rdDateFrom equal to the latest datumOd among the
	// reservation's RezervacDetail rows with status 1 and complete 'Y'; this keeps only that
	// newest complete detail. The second takes every rdStatusRezervac -10 row. The third takes
	// rStatusRezervac 2 rows that start on the newest complete status-2 datumOd, with no date
	// test.
	public static final String ONLY_PRESENT_QUERY_CONDITION = "("
			+ "(TRUNC(V.rdDateFrom) <= TRUNC(CURRENT_DATE) AND TRUNC(V.rdDateTo) > TRUNC(CURRENT_DATE) AND V.rStatusRezervac = 1 "
				+ "AND TRUNC(V.rdDateFrom) = (SELECT TRUNC(MAX(R.datumOd)) FROM RezervacDetail R "
					+ "WHERE R.statusRezervac = 1 AND R.complete = 'Y' AND R.idRezervac = V.idRezervac) "
			+ ") OR V.rdStatusRezervac = -10 "
			+ "OR (V.rStatusRezervac = 2 "
				+ "AND TRUNC(V.rdDateFrom) = (SELECT TRUNC(MAX(R.datumOd)) FROM RezervacDetail R "
					+ "WHERE R.statusRezervac = 2 AND R.complete = 'Y' AND R.idRezervac = V.idRezervac)"
				+ ")"
			+ ")"
			+ " ";
	// Status filter that also admits 2. The all-present-by-range query and the max-date query both
	// use it.
	public static final String ALL_PRESENT_WITH_EXIT_QUERY_CONDITION = "(V.rdStatusRezervac IN (-10, 1, 2, 3, 4)) ";
	// Inclusive overlap with [:dateFrom, :dateTo]. Its text is identical to
	// DATE_RANGE_QUERY_CONDITION, so a query can use either one with the same result.
	public static final String DATE_RANGE_INCLUDE_QUERY_CONDITION = "(TRUNC(V.rdDateFrom) <= :dateTo AND TRUNC(V.rdDateTo) >= :dateFrom) ";
	// Range version of the present-rows filter. Status 1 rows must overlap the range and start on
	// the latest datumOd among the reservation's status-1 details that also overlap it; this
	// subquery does not require complete 'Y'. Rows with -10 are always taken. Status 2 rows are
	// taken when they start on the newest complete status-2 detail, and status 3 or 4 rows when
	// they overlap the range. Callers must bind dateFrom and dateTo.
	public static final String ALL_ENTRIES_IN_DATE_RANGE_CONDITION = "("
			+ "(TRUNC(V.rdDateFrom) <= :dateTo AND TRUNC(V.rdDateTo) >= :dateFrom AND V.rStatusRezervac = 1 "
				+ "AND TRUNC(V.rdDateFrom) = (SELECT TRUNC(MAX(R.datumOd)) FROM RezervacDetail R "
					+ "WHERE TRUNC(R.datumOd) <= :dateTo AND TRUNC(R.datumDo) >= :dateFrom "
					+ "AND R.statusRezervac = 1 AND R.idRezervac = V.idRezervac) "
			+ ") OR V.rdStatusRezervac = -10 "
			+ "OR (V.rStatusRezervac = 2 "
				+ "AND TRUNC(V.rdDateFrom) = (SELECT TRUNC(MAX(R.datumOd)) FROM RezervacDetail R "
					+ "WHERE R.statusRezervac = 2 AND R.complete = 'Y' AND R.idRezervac = V.idRezervac)"
				+ ")"
			+ "OR (TRUNC(V.rdDateFrom) <= :dateTo AND TRUNC(V.rdDateTo) >= :dateFrom AND V.rStatusRezervac IN (3, 4)) "
			+ ") ";
	// Property-name keys for the propertyId values in the table and form annotations. Each equals
	// the JavaBeans name derived from a getter; for example, getrDateFrom gives rDateFrom, which
	// is why these constants start with a lowercase r. A renamed getter therefore needs its
	// constant changed to match.
	public static final String ID_REZERVAC_DETAIL = "idRezervacDetail";
	public static final String ID_REZERVAC = "idRezervac";
	public static final String ID_LASTNIKA = "idLastnika";
	public static final String ID_PLOVILA = "idPlovila";
	public static final String RD_ID_PRIVEZ = "rdIdPrivez";
	public static final String RD_CALC_DATE_TO = "rdCalcDateTo";
	public static final String RD_DATE_TO = "rdDateTo";
	public static final String RD_DATE_FROM = "rdDateFrom";
	public static final String RD_TIME_FROM = "rdTimeFrom";
	public static final String RD_TIME_TO = "rdTimeTo";
	public static final String PRIIMEK = "priimek";
	public static final String IME = "ime";
	public static final String NAZIV = "naziv";
	public static final String RD_OBJEKT = "rdObjekt";
	public static final String RD_KATEGORIJA = "rdKategorija";
	public static final String PLOVILO = "plovilo";
	public static final String RD_N_PRIVEZA = "rdNPriveza";
	public static final String GREZ = "grez";
	public static final String NTIP = "ntip";
	public static final String DOLZINA = "dolzina";
	public static final String SIRINA = "sirina";
	public static final String VRSTA = "vrsta";
	public static final String RD_STATUS_REZERVAC = "rdStatusRezervac";
	public static final String OBJECT_TYPE = "objectType";
	public static final String NNTIP_TYPE = "nntipType";
	public static final String REGISTRSKA_N = "registrskaN";
	public static final String NZASTAVA = "nzastava";
	public static final String NZASTAVA_LONG = "nzastavaLong";
	public static final String BARVA = "barva";
	public static final String SVG_OBLIKA_TOP = "svgOblikaTop";
	public static final String SVG_OBLIKA_FRONT = "svgOblikaFront";
	public static final String POGODBA_OBJEKT = "pogodbaObjekt";
	public static final String POGODBA_N_PRIVEZA = "pogodbaNPriveza";
	// The R_ keys name the reservation-level columns and the RD_ keys the detail-level ones. The
	// queries test both kinds, for example rStatusRezervac next to rdStatusRezervac.
	public static final String R_DATE_FROM = "rDateFrom";
	public static final String R_DATE_TO = "rDateTo";
	public static final String R_TIME_FROM = "rTimeFrom";
	public static final String R_TIME_TO = "rTimeTo";
	public static final String R_OBJEKT = "rObjekt";
	public static final String R_N_PRIVEZA = "rNPriveza";
	public static final String R_ID_PRIVEZ = "rIdPrivez";
	public static final String R_STATUS_REZERVAC = "rStatusRezervac";
	public static final String R_DATUM_KREIRANJA = "rDatumKreiranja";
	public static final String R_USER_KREIRANJA = "rUserKreiranja";
	public static final String R_DATUM_SPREMEMBE = "rDatumSpremembe";
	public static final String R_USER_SPREMEMBE = "rUserSpremembe";
	public static final String TRANS_X_PLOVILA = "transXPlovila";
	public static final String TRANS_Y_PLOVILA = "transYPlovila";
	public static final String ROT_DEGREES_PLOVILA = "rotDegreesPlovila";
	public static final String DOLZINA_PRIVEZA = "dolzinaPriveza";
	public static final String SIRINA_PRIVEZA = "sirinaPriveza";
	public static final String TRANS_X_PRIVEZA = "transXPriveza";
	public static final String TRANS_Y_PRIVEZA = "transYPriveza";
	public static final String ROT_DEGREES_PRIVEZA = "rotDegreesPriveza";
	public static final String KOMENTAR = "komentar";
	public static final String EMAIL = "email";
	public static final String TELEFON = "telefon";
	public static final String VISINA = "visina";
	public static final String NNTIP_DOLZINA = "nntipDolzina";
	public static final String NNTIP_SIRINA = "nntipSirina";
	public static final String NNTIP_VISINA = "nntipVisina";
	public static final String RD_COMPLETE = "rdComplete";
	public static final String RD_VRSTA = "rdVrsta";
	public static final String NNOBJEKT_OBLIKA = "nnobjektOblika";
	public static final String CENTER_POZICIJA_PLOVILA = "centerPozicijaPlovila";
	public static final String KUPCI_ID_MEMBER = "kupciIdMember";
	public static final String KUPCI_INT_CODE = "kupciIntCode";
	public static final String R_ID_LOCATION = "rIdLocation";
	public static final String RD_ID_LOCATION = "rdIdLocation";
	public static final String PROIZVAJALEC = "proizvajalec";
	public static final String BOOKING = "booking";
	public static final String PURPOSE_OF_USE = "purposeOfUse";
	public static final String TELEX = "telex";
	public static final String BOAT_OPEN_WO_NUMBER = "boatOpenWoNumber";
	public static final String BOAT_OPEN_SERVICES_NUMBER = "boatOpenServicesNumber";
	public static final String ID_REZERVAC_PERIOD = "idRezervacPeriod";
	public static final String RD_CONTRACT_BERTH = "rdContractBerth";
	public static final String RD_CONTRACT_BERTH_SAME_LOC = "rdContractBerthSameLoc";
	public static final String RD_NAME_PLACING = "rdNamePlacing";
	public static final String RD_BOAT_GROUP_PLACING = "rdBoatGroupPlacing";
	public static final String RD_BOAT_PLACING = "rdBoatPlacing";
	public static final String RD_OCCUPANCY_STATISTICS = "rdOccupancyStatistics";
	public static final String RD_SORT_PRIKAZ = "rdSortPrikaz";
	public static final String RD_SORT_SVG = "rdSortSvg";
	public static final String RD_DOLZINA = "rdDolzina";
	public static final String ACTIVE_LAST_DAY = "activeLastDay";
	public static final String ACTIVE_LAST_DAY_WITH_TIMES = "activeLastDayWithTimes";
	public static final String OWNER_NOTIFIED = "ownerNotified";
	public static final String CHECKIN_STATUS = "checkinStatus";
	public static final String HOURLY = "hourly";
	public static final String ID_REZERVAC_GROUP = "idRezervacGroup";
	public static final String GROUP_RESERVATION_NAME = "groupReservationName";
	public static final String RESERVATION_NUMBER = "reservationNumber";
	public static final String PORTAL = "portal";
	public static final String NUMBER_OF_DAYS = "numberOfDays";
	public static final String NNPOMOL_SIFRA = "nnpomolSifra";
	public static final String CATEGORY = "category";
	public static final String RD_BERTH_PRESENT_ON_GRAPHICS = "rdBerthPresentOnGraphics";
	// From here the keys also name @Transient properties such as idRezervacExclude, vrstaList and
	// the hour filters. Their values exist only in memory and never appear in query text.
	public static final String ID_REZERVAC_EXCLUDE = "idRezervacExclude";
	public static final String VRSTA_LIST = "vrstaList";
	public static final String R_DATE_FROM_MIN = "rDateFromMin";
	public static final String R_DATE_TO_MAX = "rDateToMax";
	public static final String TIME_UNIT = "timeUnit";
	public static final String HOUR_FROM_FILTER = "hourFromFilter";
	public static final String HOUR_TO_FILTER = "hourToFilter";
	public static final String GROUP_RESERVATION = "groupReservation";
	// The form lists these exact dates and rdDateFrom and rdDateTo under the same captions. The
	// exact ones are @Transient, so anything entered into them is not read from or written to the
	// view.
	public static final String RD_DATE_FROM_EXACT = "rdDateFromExact";
	public static final String RD_DATE_TO_EXACT = "rdDateToExact";
	// Key of a @Transient value that the default table still shows as a column, so that column
	// stays empty unless a caller fills boatLengthSold.
	public static final String BOAT_LENGTH_SOLD = "boatLengthSold";
	
    // Values of mapped columns, filled by the provider through the setters. Wrapper types let a
    // NULL column arrive as null instead of failing on a primitive.
    private Long idRezervacDetail;
    private Long idRezervac;
    private Long idLastnika;
    private Long idPlovila;
    private Long rdIdPrivez;
    private Long idPogodbe;
    // The default table shows rdCalcDateTo under DATE_TO, while the form binds rdDateTo. The two
    // can therefore hold different values for one row.
    private Date rdCalcDateTo;
    private Date rdDateTo;
    private Date rdDateFrom;
    private Date rdTimeFrom;
    private Date rdTimeTo;
    private String priimek;
    private String ime;
    private String naziv;
    private String rdObjekt;
    private String rdKategorija;
    private String plovilo;
    private String rdNPriveza;
    private BigDecimal dolzina;
    private BigDecimal sirina;
    private BigDecimal grez;
    private String ntip;
    private String tipPlovilaLong;
    private Date datumZavarovanje;
    private String vrsta;
    // Detail status as the queries read it: -10 is handled as a separate case, >= 0 counts as
    // active in the on-date lookups, and the set -10, 1, 2, 3, 4 counts as present when rows with
    // status 2 are wanted.
    private Long rdStatusRezervac;
    private BigDecimal saldakontiSit;
    private String objectType;
	private String nntipType;
    private String registrskaN;
	private String nzastava;
	private String nzastavaLong;
    private String barva;
    private String svgOblikaTop;
    private String svgOblikaFront;
    private String pogodbaObjekt;
    private String pogodbaNPriveza;
	// Reservation-level dates and times. They sit next to the rd fields of the same detail row and
	// are not derived from them.
	private Date rDateFrom;
    private Date rDateTo;
    private Date rTimeFrom;
    private Date rTimeTo;
    private String rObjekt;
    private String rNPriveza;
    private Long rIdPrivez;
    // Reservation-level status. The present-row conditions test it for 1 and 2, and the vessel
    // range query tests it for values above 0.
    private Long rStatusRezervac;
    // These audit fields use a java.time type, so they carry no @Temporal, unlike the Date
    // columns.
    private LocalDateTime rDatumKreiranja;
    private String rUserKreiranja;
    private LocalDateTime rDatumSpremembe;
    private String rUserSpremembe;
    private BigDecimal transXPlovila;
    private BigDecimal transYPlovila;
    private BigDecimal rotDegreesPlovila;
    private BigDecimal dolzinaPriveza;
    private BigDecimal sirinaPriveza;
    private BigDecimal transXPriveza;
    private BigDecimal transYPriveza;
    private BigDecimal rotDegreesPriveza;
    private String komentar;
    private String email;
    private String telefon;
    private BigDecimal visina;
    private BigDecimal nntipDolzina;
    private BigDecimal nntipSirina;
    private BigDecimal nntipVisina;
    private String rdComplete;
    private String rdVrsta;
    private String nnobjektOblika;
    private String centerPozicijaPlovila;
    private String kupciIdMember;
    private String kupciIntCode;
    private Long rIdLocation;
    private Long rdIdLocation;
    private String proizvajalec;
    private String booking;
    private String purposeOfUse;
    private String telex;
    private Long boatOpenWoNumber;
    private Long boatOpenServicesNumber;
    private Long idRezervacPeriod;
    private String rdContractBerth;
    private String rdContractBerthSameLoc;
	private String rdNamePlacing;
	private String rdBoatGroupPlacing;
	private String rdBoatPlacing;
	private String rdOccupancyStatistics;
	private Integer rdSortPrikaz;
	private Integer rdSortSvg;
	private BigDecimal rdDolzina;
    private String activeLastDay;
    private String activeLastDayWithTimes;
    private String ownerNotified;
    private String checkinStatus;
    private String hourly;
    private Long idRezervacGroup;
    private String groupReservationName;
    private String reservationNumber;
    private String portal;
    private Long idDn;
	
	//transient
    private Integer numberOfDays;
	// This value and the fields down to ownerBalance have @Transient getters, so the provider
	// never loads or stores them. Each stays null, or false for the primitive, until a caller sets
	// it.
	private String nnpomolSifra;
	private String category;
    private Boolean rdBerthPresentOnGraphics;
    private Long idRezervacExclude;
    // The setter stores the caller's list itself. Changes the caller later makes to that list are
    // therefore visible through the getter.
    private List<Long> idRezervacExcludeList;
    private List<String> vrstaList;
    private Date rDateFromMin;
    private Date rDateToMax;
    private List<Long> statusRezervacList;
    private Long idWebCall;
    private Boolean firstSearchReservationsThenBerths;
    private String timeUnit;
    private Integer hourFromFilter;
    private Integer hourToFilter;
    private Boolean returnSelection;
    private Long idPlovilaParam;
    private Date rdDateFromExact;
    private Date rdDateToExact;
    private Boolean ownerNegativeBalance;
    private Boolean ownerOverdueInvoices;
    private Boolean groupReservation;
	// Primitive, so it reads false when never set, unlike the Boolean flags next to it, which read
	// null.
	private boolean calculateBoatLengthSold;
	private BigDecimal boatLengthSold;
	private Boolean filterByUserLocations;
	// Although @Transient, this field has no Java transient modifier. Serializing the entity also
	// writes this object, so its class must be serializable whenever the field is set.
	private VKupciBalance ownerBalance;
    
	// The identifier of the entity is the detail id, not the reservation id. Several rows can
	// share one idRezervac, and the lookup by idRezervac returns all of them.
	@Id
	@Column(name = "ID_REZERVAC_DETAIL", updatable = false)
	public Long getIdRezervacDetail() {
		return idRezervacDetail;
	}
	
	public void setIdRezervacDetail(Long idRezervacDetail) {
		this.idRezervacDetail = idRezervacDetail;
	}
	
	// updatable=false on every column keeps them out of any UPDATE the provider issues, so changes
	// made through setters are not written back.
	@Column(name = "ID_REZERVAC", updatable = false)
	public Long getIdRezervac() {
		return idRezervac;
	}
	
	public void setIdRezervac(Long idRezervac) {
		this.idRezervac = idRezervac;
	}
	
	@Column(name = "ID_LASTNIKA", updatable = false)
	public Long getIdLastnika() {
		return idLastnika;
	}
	
	public void setIdLastnika(Long idLastnika) {
		this.idLastnika = idLastnika;
	}
	
	@Column(name = "ID_PLOVILA", updatable = false)
	public Long getIdPlovila() {
		return idPlovila;
	}
	
	public void setIdPlovila(Long idPlovila) {
		this.idPlovila = idPlovila;
	}
	
	@Column(name = "RD_ID_PRIVEZ", updatable = false)
	public Long getRdIdPrivez() {
		return rdIdPrivez;
	}
	
	public void setRdIdPrivez(Long rdDdPrivez) {
		this.rdIdPrivez = rdDdPrivez;
	}
	
	@Column(name = "ID_POGODBE", updatable = false)
	public Long getIdPogodbe() {
		return idPogodbe;
	}

	public void setIdPogodbe(Long idPogodbe) {
		this.idPogodbe = idPogodbe;
	}

	// Mapped as TIMESTAMP, so the time of day is kept. The queries compare it only after TRUNC
	// reduces it to its day.
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "RD_CALC_DATE_TO", updatable = false)
	public Date getRdCalcDateTo() {
		return rdCalcDateTo;
	}
	
	public void setRdCalcDateTo(Date rdCalcDateTo) {
		this.rdCalcDateTo = rdCalcDateTo;
	}
	
	// In the on-date and all-present queries this date is an exclusive end, compared with a strict
	// >. The range query for berths and the vessel range query compare it with >=, which includes
	// the end day.
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "RD_DATE_TO", updatable = false)
	public Date getRdDateTo() {
		return rdDateTo;
	}
	
	public void setRdDateTo(Date rdDateTo) {
		this.rdDateTo = rdDateTo;
	}
	
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "RD_DATE_FROM", updatable = false)
	public Date getRdDateFrom() {
		return rdDateFrom;
	}
	
	public void setRdDateFrom(Date rdDateFrom) {
		this.rdDateFrom = rdDateFrom;
	}
	
	// Time part kept in its own column. The table shows it with the date hidden, and
	// getRdDateTimeFrom passes it with rdDateFrom to Utils.getDateFromDateAndTime.
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "RD_TIME_FROM", updatable = false)
	public Date getRdTimeFrom() {
		return rdTimeFrom;
	}
	
	public void setRdTimeFrom(Date rdTimeFrom) {
		this.rdTimeFrom = rdTimeFrom;
	}
	
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "RD_TIME_TO", updatable = false)
	public Date getRdTimeTo() {
		return rdTimeTo;
	}
	
	public void setRdTimeTo(Date rdTimeTo) {
		this.rdTimeTo = rdTimeTo;
	}
	
	@Column(name = "PRIIMEK", updatable = false)
	public String getPriimek() {
		return priimek;
	}
	
	public void setPriimek(String priimek) {
		this.priimek = priimek;
	}
	
	@Column(name = "IME", updatable = false)
	public String getIme() {
		return ime;
	}
	
	public void setIme(String ime) {
		this.ime = ime;
	}
	
	@Column(name = "NAZIV", updatable = false)
	public String getNaziv() {
		return naziv;
	}
	
	public void setNaziv(String naziv) {
		this.naziv = naziv;
	}
	
	@Column(name = "RD_OBJEKT", updatable = false)
	public String getRdObjekt() {
		return rdObjekt;
	}
	
	public void setRdObjekt(String rdObjekt) {
		this.rdObjekt = rdObjekt;
	}
	
	@Column(name = "RD_KATEGORIJA", updatable = false)
	public String getRdKategorija() {
		return rdKategorija;
	}

	public void setRdKategorija(String rdKategorija) {
		this.rdKategorija = rdKategorija;
	}

	@Column(name = "PLOVILO", updatable = false)
	public String getPlovilo() {
		return plovilo;
	}
	
	public void setPlovilo(String plovilo) {
		this.plovilo = plovilo;
	}
	
	@Column(name = "RD_N_PRIVEZA", updatable = false)
	public String getRdNPriveza() {
		return rdNPriveza;
	}
	
	public void setRdNPriveza(String rdNPriveza) {
		this.rdNPriveza = rdNPriveza;
	}
	
	@Column(name = "DOLZINA", updatable = false)
	public BigDecimal getDolzina() {
		return dolzina;
	}
	
	public void setDolzina(BigDecimal dolzina) {
		this.dolzina = dolzina;
	}
	
	@Column(name = "SIRINA", updatable = false)
	public BigDecimal getSirina() {
		return sirina;
	}
	
	public void setSirina(BigDecimal sirina) {
		this.sirina = sirina;
	}
	
	@Column(name = "GREZ", updatable = false)
	public BigDecimal getGrez() {
		return grez;
	}
	
	public void setGrez(BigDecimal grez) {
		this.grez = grez;
	}
	
	@Column(name = "NTIP", updatable = false)
	public String getNtip() {
		return ntip;
	}
	
	public void setNtip(String ntip) {
		this.ntip = ntip;
	}
	
	@Column(name = "TIP_PLOVILA_LONG", updatable = false)
	public String getTipPlovilaLong() {
		return tipPlovilaLong;
	}

	public void setTipPlovilaLong(String tipPlovilaLong) {
		this.tipPlovilaLong = tipPlovilaLong;
	}

	@Column(name = "DATUM_ZAVAROVANJE", updatable = false)
	public Date getDatumZavarovanje() {
		return datumZavarovanje;
	}
	
	public void setDatumZavarovanje(Date datumZavarovanje) {
		this.datumZavarovanje = datumZavarovanje;
	}

	// Reservation kind code. The form's combo box binds it to NvrstaRezervac through that bean's
	// code property, and isContract passes it to RezervacVrsta.fromCode.
	@Column(name = "VRSTA", updatable = false)
	public String getVrsta() {
		return vrsta;
	}
	
	public void setVrsta(String vrsta) {
		this.vrsta = vrsta;
	}

	// Read only at the detail level. The status sets in the named queries are written against this
	// property and the reservation-level rStatusRezervac.
	@Column(name = "RD_STATUS_REZERVAC", updatable = false)
	public Long getRdStatusRezervac() {
		return rdStatusRezervac;
	}
	
	public void setRdStatusRezervac(Long rdStatusRezervac) {
		this.rdStatusRezervac = rdStatusRezervac;
	}
	
	@Column(name = "SALDAKONTI_SIT", updatable = false)
	public BigDecimal getSaldakontiSit() {
		return saldakontiSit;
	}
	
	public void setSaldakontiSit(BigDecimal saldakontiSit) {
		this.saldakontiSit = saldakontiSit;
	}
	
	// Mapped to no column, yet the default form lists it under NUMBER_OF_DAYS, so its value exists
	// only on this instance.
	@Transient
	public Integer getNumberOfDays() {
		return numberOfDays;
	}

	public void setNumberOfDays(Integer numberOfDays) {
		this.numberOfDays = numberOfDays;
	}
	
	@Column(name = "OBJECT_TYPE", updatable = false)
	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	@Column(name = "NNTIP_TYPE", updatable = false)
	public String getNntipType() {
		return nntipType;
	}

	public void setNntipType(String nntipType) {
		this.nntipType = nntipType;
	}

	@Column(name = "REGISTRSKA_N", updatable = false)
	public String getRegistrskaN() {
		return registrskaN;
	}

	public void setRegistrskaN(String registrskaN) {
		this.registrskaN = registrskaN;
	}

	@Column(name = "NZASTAVA", updatable = false)
	public String getNzastava() {
		return nzastava;
	}

	public void setNzastava(String nzastava) {
		this.nzastava = nzastava;
	}
	
	@Column(name = "NZASTAVA_LONG", updatable = false)
	public String getNzastavaLong() {
		return nzastavaLong;
	}

	public void setNzastavaLong(String nzastavaLong) {
		this.nzastavaLong = nzastavaLong;
	}

	@Column(name = "BARVA", updatable = false)
	public String getBarva() {
		return barva;
	}

	public void setBarva(String barva) {
		this.barva = barva;
	}

	@Column(name = "SVG_OBLIKA_TOP", updatable = false)
	public String getSvgOblikaTop() {
		return svgOblikaTop;
	}

	public void setSvgOblikaTop(String svgOblikaTop) {
		this.svgOblikaTop = svgOblikaTop;
	}
	
	@Column(name = "SVG_OBLIKA_FRONT", updatable = false)
	public String getSvgOblikaFront() {
		return svgOblikaFront;
	}

	public void setSvgOblikaFront(String svgOblikaFront) {
		this.svgOblikaFront = svgOblikaFront;
	}
	
	@Column(name = "POGODBA_OBJEKT", updatable = false)
	public String getPogodbaObjekt() {
		return pogodbaObjekt;
	}

	public void setPogodbaObjekt(String pogodbaObjekt) {
		this.pogodbaObjekt = pogodbaObjekt;
	}
	
	@Column(name = "POGODBA_N_PRIVEZA", updatable = false)
	public String getPogodbaNPriveza() {
		return pogodbaNPriveza;
	}

	public void setPogodbaNPriveza(String pogodbaNPriveza) {
		this.pogodbaNPriveza = pogodbaNPriveza;
	}
	
	// The lowercase r after get yields the property name rDateFrom. The R_DATE_FROM key depends on
	// this exact spelling.
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "R_DATE_FROM", updatable = false)
	public Date getrDateFrom() {
		return rDateFrom;
	}
	
	public void setrDateFrom(Date rDateFrom) {
		this.rDateFrom = rDateFrom;
	}
	
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "R_DATE_TO", updatable = false)
	public Date getrDateTo() {
		return rDateTo;
	}
	
	public void setrDateTo(Date rDateTo) {
		this.rDateTo = rDateTo;
	}
	
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "R_TIME_FROM", updatable = false)
	public Date getrTimeFrom() {
		return rTimeFrom;
	}

	public void setrTimeFrom(Date rTimeFrom) {
		this.rTimeFrom = rTimeFrom;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "R_TIME_TO", updatable = false)
	public Date getrTimeTo() {
		return rTimeTo;
	}

	public void setrTimeTo(Date rTimeTo) {
		this.rTimeTo = rTimeTo;
	}
	
	@Column(name = "R_OBJEKT", updatable = false)
	public String getrObjekt() {
		return rObjekt;
	}
	
	public void setrObjekt(String rObjekt) {
		this.rObjekt = rObjekt;
	}
	
	@Column(name = "R_N_PRIVEZA", updatable = false)
	public String getrNPriveza() {
		return rNPriveza;
	}
	
	public void setrNPriveza(String rNPriveza) {
		this.rNPriveza = rNPriveza;
	}
	
	@Column(name = "R_ID_PRIVEZ", updatable = false)
	public Long getrIdPrivez() {
		return rIdPrivez;
	}
	
	public void setrIdPrivez(Long rIdPrivez) {
		this.rIdPrivez = rIdPrivez;
	}
	
	// Reservation-level status that several conditions test next to rdStatusRezervac. A row can
	// pass the vessel range query on this value even when its detail status differs.
	@Column(name = "R_STATUS_REZERVAC", updatable = false)
	public Long getrStatusRezervac() {
		return rStatusRezervac;
	}
	
	public void setrStatusRezervac(Long rStatusRezervac) {
		this.rStatusRezervac = rStatusRezervac;
	}
	
	@Column(name = "R_DATUM_KREIRANJA", updatable = false)
	public LocalDateTime getrDatumKreiranja() {
		return rDatumKreiranja;
	}
	
	public void setrDatumKreiranja(LocalDateTime rDatumKreiranja) {
		this.rDatumKreiranja = rDatumKreiranja;
	}

	@Column(name = "R_USER_KREIRANJA", updatable = false)
	public String getrUserKreiranja() {
		return rUserKreiranja;
	}
	
	public void setrUserKreiranja(String rUserKreiranja) {
		this.rUserKreiranja = rUserKreiranja;
	}

	@Column(name = "R_DATUM_SPREMEMBE", updatable = false)
	public LocalDateTime getrDatumSpremembe() {
		return rDatumSpremembe;
	}
	
	public void setrDatumSpremembe(LocalDateTime rDatumSpremembe) {
		this.rDatumSpremembe = rDatumSpremembe;
	}

	@Column(name = "R_USER_SPREMEMBE", updatable = false)
	public String getrUserSpremembe() {
		return rUserSpremembe;
	}
	
	public void setrUserSpremembe(String rUserSpremembe) {
		this.rUserSpremembe = rUserSpremembe;
	}

	@Column(name = "TRANS_X_PLOVILA", updatable = false)
	public BigDecimal getTransXPlovila() {
		return transXPlovila;
	}

	public void setTransXPlovila(BigDecimal transXPlovila) {
		this.transXPlovila = transXPlovila;
	}
	
	@Column(name = "TRANS_Y_PLOVILA", updatable = false)
	public BigDecimal getTransYPlovila() {
		return transYPlovila;
	}

	public void setTransYPlovila(BigDecimal transYPlovila) {
		this.transYPlovila = transYPlovila;
	}
	
	@Column(name = "ROT_DEGREES_PLOVILA", updatable = false)
	public BigDecimal getRotDegreesPlovila() {
		return rotDegreesPlovila;
	}

	public void setRotDegreesPlovila(BigDecimal rotDegreesPlovila) {
		this.rotDegreesPlovila = rotDegreesPlovila;
	}
	
	@Column(name = "DOLZINA_PRIVEZA", updatable = false)
	public BigDecimal getDolzinaPriveza() {
		return dolzinaPriveza;
	}

	public void setDolzinaPriveza(BigDecimal dolzinaPriveza) {
		this.dolzinaPriveza = dolzinaPriveza;
	}
	
	@Column(name = "SIRINA_PRIVEZA", updatable = false)
	public BigDecimal getSirinaPriveza() {
		return sirinaPriveza;
	}

	public void setSirinaPriveza(BigDecimal sirinaPriveza) {
		this.sirinaPriveza = sirinaPriveza;
	}
	
	@Column(name = "TRANS_X_PRIVEZA", updatable = false)
	public BigDecimal getTransXPriveza() {
		return transXPriveza;
	}

	public void setTransXPriveza(BigDecimal transXPriveza) {
		this.transXPriveza = transXPriveza;
	}
	
	@Column(name = "TRANS_Y_PRIVEZA", updatable = false)
	public BigDecimal getTransYPriveza() {
		return transYPriveza;
	}

	public void setTransYPriveza(BigDecimal transYPriveza) {
		this.transYPriveza = transYPriveza;
	}
	
	@Column(name = "ROT_DEGREES_PRIVEZA", updatable = false)
	public BigDecimal getRotDegreesPriveza() {
		return rotDegreesPriveza;
	}

	public void setRotDegreesPriveza(BigDecimal rotDegreesPriveza) {
		this.rotDegreesPriveza = rotDegreesPriveza;
	}
	
	@Column(name = "KOMENTAR", updatable = false)
	public String getKomentar() {
		return komentar;
	}
	
	public void setKomentar(String komentar) {
		this.komentar = komentar;
	}
	
	@Column(name = "EMAIL", updatable = false)
	public String getEmail() {
		return email;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}
	
	@Column(name = "TELEFON", updatable = false)
	public String getTelefon() {
		return telefon;
	}
	
	public void setTelefon(String telefon) {
		this.telefon = telefon;
	}
	
	@Transient
	public String getNnpomolSifra() {
		return nnpomolSifra;
	}

	public void setNnpomolSifra(String nnpomolSifra) {
		this.nnpomolSifra = nnpomolSifra;
	}
	
	@Column(name = "VISINA", updatable = false)
	public BigDecimal getVisina() {
		return visina;
	}
	
	public void setVisina(BigDecimal visina) {
		this.visina = visina;
	}
	
	@Column(name = "NNTIP_DOLZINA", updatable = false)
	public BigDecimal getNntipDolzina() {
		return nntipDolzina;
	}

	public void setNntipDolzina(BigDecimal nntipDolzina) {
		this.nntipDolzina = nntipDolzina;
	}
	
	@Column(name = "NNTIP_SIRINA", updatable = false)
	public BigDecimal getNntipSirina() {
		return nntipSirina;
	}
	
	public void setNntipSirina(BigDecimal nntipSirina) {
		this.nntipSirina = nntipSirina;
	}
	
	@Column(name = "NNTIP_VISINA", updatable = false)
	public BigDecimal getNntipVisina() {
		return nntipVisina;
	}

	public void setNntipVisina(BigDecimal nntipVisina) {
		this.nntipVisina = nntipVisina;
	}

	@Column(name = "RD_COMPLETE", updatable = false)
	public String getRdComplete() {
		return rdComplete;
	}
	
	public void setRdComplete(String rdComplete) {
		this.rdComplete = rdComplete;
	}
	
	@Column(name = "RD_VRSTA", updatable = false)
	public String getRdVrsta() {
		return rdVrsta;
	}
	
	public void setRdVrsta(String rdVrsta) {
		this.rdVrsta = rdVrsta;
	}
	
	@Transient
	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}
	
	@Column(name = "NNOBJEKT_OBLIKA", updatable = false)
	public String getNnobjektOblika() {
		return nnobjektOblika;
	}

	public void setNnobjektOblika(String nnobjektOblika) {
		this.nnobjektOblika = nnobjektOblika;
	}
	
	@Column(name = "CENTER_POZICIJA_PLOVILA", updatable = false)
	public String getCenterPozicijaPlovila() {
		return centerPozicijaPlovila;
	}

	public void setCenterPozicijaPlovila(String centerPozicijaPlovila) {
		this.centerPozicijaPlovila = centerPozicijaPlovila;
	}
	
	@Column(name = "KUPCI_ID_MEMBER", updatable = false)
	public String getKupciIdMember() {
		return kupciIdMember;
	}

	public void setKupciIdMember(String kupciIdMember) {
		this.kupciIdMember = kupciIdMember;
	}
	
	@Column(name = "KUPCI_INT_CODE", updatable = false)
	public String getKupciIntCode() {
		return kupciIntCode;
	}

	public void setKupciIntCode(String kupciIntCode) {
		this.kupciIntCode = kupciIntCode;
	}
	
	@Column(name = "R_ID_LOCATION", updatable = false)
	public Long getrIdLocation() {
		return rIdLocation;
	}
	
	public void setrIdLocation(Long rIdLocation) {
		this.rIdLocation = rIdLocation;
	}
	
	@Column(name = "RD_ID_LOCATION", updatable = false)
	public Long getRdIdLocation() {
		return rdIdLocation;
	}
	
	public void setRdIdLocation(Long rdIdLocation) {
		this.rdIdLocation = rdIdLocation;
	}
	
	@Column(name = "PROIZVAJALEC", updatable = false)
	public String getProizvajalec() {
		return proizvajalec;
	}
	
	public void setProizvajalec(String proizvajalec) {
		this.proizvajalec = proizvajalec;
	}

	// Booking code that isCharterVessel passes to BookingType.fromCode on every call. Changing it
	// through the setter changes that result right away.
	@Column(name = "BOOKING", updatable = false)
	public String getBooking() {
		return booking;
	}
	
	public void setBooking(String booking) {
		this.booking = booking;
	}
	
	@Column(name = "PURPOSE_OF_USE", updatable = false)
	public String getPurposeOfUse() {
		return purposeOfUse;
	}

	public void setPurposeOfUse(String purposeOfUse) {
		this.purposeOfUse = purposeOfUse;
	}
	
	@Column(name = "TELEX", updatable = false)
	public String getTelex() {
		return telex;
	}

	public void setTelex(String telex) {
		this.telex = telex;
	}
	
	@Column(name = "BOAT_OPEN_WO_NUMBER", updatable = false)
	public Long getBoatOpenWoNumber() {
		return boatOpenWoNumber;
	}

	public void setBoatOpenWoNumber(Long boatOpenWoNumber) {
		this.boatOpenWoNumber = boatOpenWoNumber;
	}
	
	@Column(name = "BOAT_OPEN_SERVICES_NUMBER", updatable = false)
	public Long getBoatOpenServicesNumber() {
		return boatOpenServicesNumber;
	}

	public void setBoatOpenServicesNumber(Long boatOpenServicesNumber) {
		this.boatOpenServicesNumber = boatOpenServicesNumber;
	}
	
	@Column(name = "ID_REZERVAC_PERIOD", updatable = false)
	public Long getIdRezervacPeriod() {
		return idRezervacPeriod;
	}
	
	public void setIdRezervacPeriod(Long idRezervacPeriod) {
		this.idRezervacPeriod = idRezervacPeriod;
	}
	
	@Column(name = "RD_CONTRACT_BERTH", updatable = false)
	public String getRdContractBerth() {
		return rdContractBerth;
	}

	public void setRdContractBerth(String rdContractBerth) {
		this.rdContractBerth = rdContractBerth;
	}
	
	@Column(name = "RD_CONTRACT_BERTH_SAME_LOC", updatable = false)
	public String getRdContractBerthSameLoc() {
		return rdContractBerthSameLoc;
	}

	public void setRdContractBerthSameLoc(String rdContractBerthSameLoc) {
		this.rdContractBerthSameLoc = rdContractBerthSameLoc;
	}
	
	@Column(name = "RD_NAME_PLACING", updatable = false)
	public String getRdNamePlacing() {
		return rdNamePlacing;
	}

	public void setRdNamePlacing(String rdNamePlacing) {
		this.rdNamePlacing = rdNamePlacing;
	}

	@Column(name = "RD_BOAT_GROUP_PLACING", updatable = false)
	public String getRdBoatGroupPlacing() {
		return rdBoatGroupPlacing;
	}

	public void setRdBoatGroupPlacing(String rdBoatGroupPlacing) {
		this.rdBoatGroupPlacing = rdBoatGroupPlacing;
	}
	
	@Column(name = "RD_BOAT_PLACING", updatable = false)
	public String getRdBoatPlacing() {
		return rdBoatPlacing;
	}

	public void setRdBoatPlacing(String rdBoatPlacing) {
		this.rdBoatPlacing = rdBoatPlacing;
	}
	
	@Column(name = "RD_OCCUPANCY_STATISTICS", updatable = false)
	public String getRdOccupancyStatistics() {
		return rdOccupancyStatistics;
	}
	
	public void setRdOccupancyStatistics(String rdOccupancyStatistics) {
		this.rdOccupancyStatistics = rdOccupancyStatistics;
	}

	@Column(name = "RD_SORT_PRIKAZ", updatable = false)
	public Integer getRdSortPrikaz() {
		return rdSortPrikaz;
	}
	
	public void setRdSortPrikaz(Integer rdSortPrikaz) {
		this.rdSortPrikaz = rdSortPrikaz;
	}
	
	@Column(name = "RD_SORT_SVG", updatable = false)
	public Integer getRdSortSvg() {
		return rdSortSvg;
	}
	
	public void setRdSortSvg(Integer rdSortSvg) {
		this.rdSortSvg = rdSortSvg;
	}
	
	@Column(name = "RD_DOLZINA", updatable = false)
	public BigDecimal getRdDolzina() {
		return rdDolzina;
	}
	
	public void setRdDolzina(BigDecimal rdDolzina) {
		this.rdDolzina = rdDolzina;
	}

	@Column(name = "ACTIVE_LAST_DAY", updatable = false)
	public String getActiveLastDay() {
		return activeLastDay;
	}

	public void setActiveLastDay(String activeLastDay) {
		this.activeLastDay = activeLastDay;
	}
	
	@Column(name = "ACTIVE_LAST_DAY_WITH_TIMES", updatable = false)
	public String getActiveLastDayWithTimes() {
		return activeLastDayWithTimes;
	}

	public void setActiveLastDayWithTimes(String activeLastDayWithTimes) {
		this.activeLastDayWithTimes = activeLastDayWithTimes;
	}
	
	@Column(name = "OWNER_NOTIFIED", updatable = false)
	public String getOwnerNotified() {
		return ownerNotified;
	}

	public void setOwnerNotified(String ownerNotified) {
		this.ownerNotified = ownerNotified;
	}

	@Column(name = "CHECKIN_STATUS", updatable = false)
	public String getCheckinStatus() {
		return checkinStatus;
	}

	public void setCheckinStatus(String checkinStatus) {
		this.checkinStatus = checkinStatus;
	}
	
	@Column(name = "HOURLY", updatable = false)
	public String getHourly() {
		return hourly;
	}

	public void setHourly(String hourly) {
		this.hourly = hourly;
	}
	
	@Column(name = "ID_REZERVAC_GROUP", updatable = false)
	public Long getIdRezervacGroup() {
		return idRezervacGroup;
	}

	public void setIdRezervacGroup(Long idRezervacGroup) {
		this.idRezervacGroup = idRezervacGroup;
	}

	@Column(name = "GROUP_RESERVATION_NAME", updatable = false)
	public String getGroupReservationName() {
		return groupReservationName;
	}

	public void setGroupReservationName(String groupReservationName) {
		this.groupReservationName = groupReservationName;
	}
	
	// The default table places this column at position 5 but hidden, while the form shows it as a
	// text field under the NUMBER_NS caption.
	@Column(name = "RESERVATION_NUMBER", updatable = false)
	public String getReservationNumber() {
		return reservationNumber;
	}

	public void setReservationNumber(String reservationNumber) {
		this.reservationNumber = reservationNumber;
	}
	
	// The default form maps its check box to the strings Y and N, so this column is handled as one
	// of those two codes.
	@Column(name = "PORTAL", updatable = false)
	public String getPortal() {
		return portal;
	}

	public void setPortal(String portal) {
		this.portal = portal;
	}
	
	@Column(name = "ID_DN", updatable = false)
	public Long getIdDn() {
		return idDn;
	}

	public void setIdDn(Long idDn) {
		this.idDn = idDn;
	}
	
	// A primitive boolean, so its getter uses the is prefix, and @Transient keeps it from being
	// treated as a column.
	@Transient
	public boolean isCalculateBoatLengthSold() {
		return calculateBoatLengthSold;
	}
	
	public void setCalculateBoatLengthSold(boolean calculateBoatLengthSold) {
		this.calculateBoatLengthSold = calculateBoatLengthSold;
	}
	
	@Transient
	public Boolean getFilterByUserLocations() {
		return filterByUserLocations;
	}
	
	public void setFilterByUserLocations(Boolean filterByUserLocations) {
		this.filterByUserLocations = filterByUserLocations;
	}

	// Has no column behind it even though the table displays it at position 75. It stays null
	// unless a caller fills it.
	@Transient
	public BigDecimal getBoatLengthSold() {
		return boatLengthSold;
	}
	
	public void setBoatLengthSold(BigDecimal boatLengthSold) {
		this.boatLengthSold = boatLengthSold;
	}

	@Transient
	public Boolean getRdBerthPresentOnGraphics() {
		return rdBerthPresentOnGraphics;
	}

	public void setRdBerthPresentOnGraphics(Boolean rdBerthPresentOnGraphics) {
		this.rdBerthPresentOnGraphics = rdBerthPresentOnGraphics;
	}
	
	// In-memory value only. Nothing in this class reads it, and it takes no part in the named
	// queries.
	@Transient
	public Long getIdRezervacExclude() {
		return idRezervacExclude;
	}

	public void setIdRezervacExclude(Long idRezervacExclude) {
		this.idRezervacExclude = idRezervacExclude;
	}

	@Transient
	public List<Long> getIdRezervacExcludeList() {
		return idRezervacExcludeList;
	}

	public void setIdRezervacExcludeList(List<Long> idRezervacExcludeList) {
		this.idRezervacExcludeList = idRezervacExcludeList;
	}
	
	@Transient
	public List<String> getVrstaList() {
		return vrstaList;
	}

	public void setVrstaList(List<String> vrstaList) {
		this.vrstaList = vrstaList;
	}
	
	// A transient pair of date bounds with names parallel to rDateFrom and rDateTo. They are kept
	// apart from those mapped reservation dates.
	@Transient
	public Date getrDateFromMin() {
		return rDateFromMin;
	}

	public void setrDateFromMin(Date rDateFromMin) {
		this.rDateFromMin = rDateFromMin;
	}
	
	@Transient
	public Date getrDateToMax() {
		return rDateToMax;
	}

	public void setrDateToMax(Date rDateToMax) {
		this.rDateToMax = rDateToMax;
	}

	@Transient
	public List<Long> getStatusRezervacList() {
		return statusRezervacList;
	}

	public void setStatusRezervacList(List<Long> statusRezervacList) {
		this.statusRezervacList = statusRezervacList;
	}

	@Transient
	public Long getIdWebCall() {
		return idWebCall;
	}

	public void setIdWebCall(Long idWebCall) {
		this.idWebCall = idWebCall;
	}
	
	@Transient
	public Boolean getFirstSearchReservationsThenBerths() {
		return firstSearchReservationsThenBerths;
	}

	public void setFirstSearchReservationsThenBerths(Boolean firstSearchReservationsThenBerths) {
		this.firstSearchReservationsThenBerths = firstSearchReservationsThenBerths;
	}

	@Transient
	public String getTimeUnit() {
		return timeUnit;
	}
	
	public void setTimeUnit(String timeUnit) {
		this.timeUnit = timeUnit;
	}
	
	@Transient
	public Integer getHourFromFilter() {
		return hourFromFilter;
	}
	
	public void setHourFromFilter(Integer hourFromFilter) {
		this.hourFromFilter = hourFromFilter;
	}

	@Transient
	public Integer getHourToFilter() {
		return hourToFilter;
	}
	
	public void setHourToFilter(Integer hourToFilter) {
		this.hourToFilter = hourToFilter;
	}
	
	// Computed on each call from booking, with no field behind it. The @Transient annotation stops
	// the provider from taking this is-prefixed getter as a mapped property.
	@Transient
	public boolean isCharterVessel() {
		return BookingType.fromCode(booking).isCharter();
	}
	
	@Transient
	public Boolean getReturnSelection() {
		return returnSelection;
	}

	public void setReturnSelection(Boolean returnSelection) {
		this.returnSelection = returnSelection;
	}
	
	@Transient
	public Long getIdPlovilaParam() {
		return idPlovilaParam;
	}

	public void setIdPlovilaParam(Long idPlovilaParam) {
		this.idPlovilaParam = idPlovilaParam;
	}

	@Transient
	public Date getRdDateFromExact() {
		return rdDateFromExact;
	}

	public void setRdDateFromExact(Date rdDateFromExact) {
		this.rdDateFromExact = rdDateFromExact;
	}

	@Transient
	public Date getRdDateToExact() {
		return rdDateToExact;
	}

	public void setRdDateToExact(Date rdDateToExact) {
		this.rdDateToExact = rdDateToExact;
	}
	
	@Transient
	public Boolean getOwnerNegativeBalance() {
		return ownerNegativeBalance;
	}

	public void setOwnerNegativeBalance(Boolean ownerNegativeBalance) {
		this.ownerNegativeBalance = ownerNegativeBalance;
	}

	@Transient
	public Boolean getOwnerOverdueInvoices() {
		return ownerOverdueInvoices;
	}

	public void setOwnerOverdueInvoices(Boolean ownerOverdueInvoices) {
		this.ownerOverdueInvoices = ownerOverdueInvoices;
	}

	@Transient
	public Boolean getGroupReservation() {
		return groupReservation;
	}

	public void setGroupReservation(Boolean groupReservation) {
		this.groupReservation = groupReservation;
	}
	
	@Transient
	public VKupciBalance getOwnerBalance() {
		return ownerBalance;
	}
	
	public void setOwnerBalance(VKupciBalance ownerBalance) {
		this.ownerBalance = ownerBalance;
	}

	// Delegates to Utils.getDateFromDateAndTime with the detail start date and start time. The
	// result is rebuilt on every call, so it follows any later setter change.
	@Transient
	public Date getRdDateTimeFrom() {
		return Utils.getDateFromDateAndTime(rdDateFrom, rdTimeFrom);
	}
	
	// The same combination for the end, built from rdDateTo and rdTimeTo.
	@Transient
	public Date getRdDateTimeTo() {
		return Utils.getDateFromDateAndTime(rdDateTo, rdTimeTo);
	}
	
	// Converts rdDateFrom through DateUtils.convertDateToLocalDateTime and ignores rdTimeFrom. Any
	// time of day in the result comes from rdDateFrom itself.
	@Transient
	public LocalDateTime getRdLocalDateTimeFrom() {
		return DateUtils.convertDateToLocalDateTime(rdDateFrom);
	}
	
	// The end counterpart. It converts rdDateTo alone, without rdTimeTo.
	@Transient
	public LocalDateTime getRdLocalDateTimeTo() {
		return DateUtils.convertDateToLocalDateTime(rdDateTo);
	}
	
	// Turns the stored checkinStatus code into the CheckinStatus type through its fromCode method.
	// The conversion runs on each call, not once at load time.
	@Transient
	public Rezervac.CheckinStatus getCheckinStatusType() {
		return Rezervac.CheckinStatus.fromCode(checkinStatus);
	}

	// True when RezervacVrsta classifies vrsta as a contract or a contract id is present. The
	// vrsta check always runs first, even when idPogodbe is set. Example: a vrsta that is not a
	// contract with idPogodbe 7 still gives true through the second test.
	@Transient
	public boolean isContract() {
		if(RezervacVrsta.fromCode(vrsta).isContract() || Objects.nonNull(idPogodbe)){
			return true;
		}
		return false;
	}
	
	// Builds the displayed owner from ime and priimek through
	// CommonUtils.getOwnerFromNameAndSurname. The naziv column is not consulted, even though the
	// form also lists it under the owner caption.
	@Transient
	public String getOwnerName() {
		return CommonUtils.getOwnerFromNameAndSurname(ime, priimek);
	}
	
}
