/*
 * Maps one contract row of table M_POGODBE onto a JPA entity that uses property access, since
 * every mapping annotation sits on a getter. It also holds the named JPQL queries and the reusable
 * condition fragments that other code runs against the entity. Persisted columns, a @Version
 * counter and a sequence-generated key sit beside @Transient fields that only travel with the
 * object, such as display names, berth id lists and approval flags. Helper getters derive
 * block-out dates, duration and status checks from the stored fields. The interface setters let
 * shared code stamp owner, boat, location and audit values without knowing this type.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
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
import javax.persistence.Transient;
import javax.persistence.Version;

import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.annotations.FormPropertiesSet;
import si.galsavo.common.annotations.FormPropertiesSets;
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.interfaces.BoatIDSettable;
import si.galsavo.common.interfaces.IDRetrievable;
import si.galsavo.common.interfaces.LocationIDSettable;
import si.galsavo.common.interfaces.OwnerIDSettable;
import si.galsavo.common.interfaces.UserDateChangedSettable;
import si.galsavo.common.interfaces.UserDateCreatedSettable;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.enums.NnstatpogType;

/**
 * The condition fragments used inside these query strings are static final String concatenations,
 * which makes them compile-time constants and so legal inside annotation values. Editing one
 * fragment changes every query that appends it.
 */
@Entity
@Table(name = "M_POGODBE")
@NamedQueries({
	// Queries that append M_POGODBE_OPEN_OR_ACTIVE_CONDITION or M_POGODBE_EXPIRED_CONDITION must
	// alias the entity as M, because those fragments name M.status and M dates. The current-id
	// query returns MIN(idPogodbe), so for a vessel with qualifying contracts 10 and 12 it yields
	// 10. In the temp-exit query, COALESCE(P2.idPlovila, 0) keeps NULL vessel ids out of the NOT
	// IN list, since one NULL there would make NOT IN never true. The bulk UPDATE queries change
	// rows directly and leave entities already loaded in a persistence context unchanged.
	@NamedQuery(name = MPogodbe.QUERY_NAME_GET_ALL_BY_ID_HASH, query = "SELECT P FROM MPogodbe P WHERE P.idHash = :idHash"),
	@NamedQuery(name = MPogodbe.QUERY_NAME_GET_ALL_BY_ID_WAITLIST, query = "SELECT P FROM MPogodbe P WHERE P.idWaitlist = :idWaitlist"),
	@NamedQuery(name = MPogodbe.QUERY_NAME_GET_CURRENT_ID_POGODBE_BY_ID_PLOVILA, query = "SELECT MIN(M.idPogodbe) FROM MPogodbe M WHERE M.idPlovila = :idPlovila "
			+ "AND " + MPogodbe.M_POGODBE_OPEN_OR_ACTIVE_CONDITION),
	@NamedQuery(name = MPogodbe.QUERY_NAME_GET_ALL_EXTENDED_CONTRACTS, query = "select P from MPogodbe P where (P.status in ('A', 'O')) and P.datumZacetka >= :datumzacetka"),
	@NamedQuery(name = MPogodbe.QUERY_NAME_GET_ALL_EXPIRED_CONTRACTS, query = "select P from MPogodbe P where (P.status in ('A', 'O')) and P.datumKonca <= :datumkonca"),
	@NamedQuery(name = MPogodbe.QUERY_NAME_GET_ALL_BY_ID_LASTNIK_AND_DATUM_KONCA, query = "select P from MPogodbe P where P.idLastnika = :idLastnika and P.datumKonca = :datumkonca"),
	@NamedQuery(name = MPogodbe.QUERY_NAME_GET_ALL_BY_ID_PLOVILA_AND_DATUM_KONCA, query = "select P from MPogodbe P where P.idPlovila = :idPlovila and P.datumKonca = :datumkonca"),
	@NamedQuery(name = MPogodbe.QUERY_NAME_GET_MAX_DATUM_KONCA_BY_ID_PLOVILA_AND_STATUS_LIST, query = "SELECT MAX(P.datumKonca) FROM MPogodbe P WHERE P.idPlovila = :idPlovila "
			+ "AND UPPER(P.status) IN :statusList"),
	@NamedQuery(name = MPogodbe.QUERY_NAME_GET_ALL_BY_ID_PLOVILA_FROM_NEWEST_TO_OLDEST, query = "SELECT P FROM MPogodbe P WHERE P.idPlovila = :idPlovila "
			+ "ORDER BY P.idPogodbe DESC"),
	@NamedQuery(name = MPogodbe.QUERY_NAME_GET_ALL_OPEN_OR_ACTIVE, query = "SELECT P FROM MPogodbe P WHERE P.status IN ('A', 'O')"),
	@NamedQuery(name = MPogodbe.QUERY_NAME_GET_ALL_OPEN_OR_ACTIVE_OR_FUTURE, query = "SELECT P FROM MPogodbe P WHERE P.status IN ('A', 'O') OR TRUNC(P.datumZacetka) > TRUNC(CURRENT_DATE)"),
	@NamedQuery(name = MPogodbe.QUERY_NAME_GET_ALL_FUTURE_OPEN_OR_ACTIVE_BY_ID_PLOVILA_AND_ID_LASTNIKA,query = "SELECT P FROM MPogodbe P WHERE "
			+ "P.idPlovila = :idPlovila AND P.idLastnika = :idLastnika AND P.status IN ('A', 'O') AND TRUNC(P.datumZacetka) > TRUNC(CURRENT_DATE)"),
	@NamedQuery(name = MPogodbe.QUERY_NAME_GET_ALL_NON_OPEN_OR_ACTIVE_FOR_VESSELS_ON_TEMP_EXIT,query = "SELECT P FROM MPogodbe P WHERE P.status NOT IN ('O', 'A') "
			+ "AND P.idPlovila NOT IN (SELECT COALESCE(P2.idPlovila, 0) FROM MPogodbe P2 WHERE P2.status IN ('O', 'A')) "
			+ "AND P.idPogodbe IN (SELECT MAX(P3.idPogodbe) FROM MPogodbe P3, Plovila PL WHERE PL.id = P3.idPlovila AND PL.trenutnaNPriveza = "
			+ "(SELECT S.vrednost FROM SNastavitve S WHERE S.id.naziv = 'StartIzhod') GROUP BY PL.id)"),
	@NamedQuery(name = MPogodbe.QUERY_NAME_GET_ALL_OPEN_OR_ACTIVE_BY_ID_PLOVILA_AND_ID_LASTNIKA, query = "SELECT M FROM MPogodbe M WHERE M.idPlovila = :idPlovila AND M.idLastnika = :idLastnika "
		+ "AND " + MPogodbe.M_POGODBE_OPEN_OR_ACTIVE_CONDITION + " " + "ORDER BY M.idPogodbe DESC"),
	@NamedQuery(name = MPogodbe.QUERY_NAME_GET_ALL_OPEN_OR_ACTIVE_BY_ID_LASTNIKA, query = "SELECT M FROM MPogodbe M WHERE M.idLastnika = :idLastnika "
			+ "AND " + MPogodbe.M_POGODBE_OPEN_OR_ACTIVE_CONDITION),
	@NamedQuery(name = MPogodbe.QUERY_NAME_GET_ALL_OPEN_OR_ACTIVE_BY_ID_PLOVILA, query = "SELECT M FROM MPogodbe M WHERE M.idPlovila = :idPlovila "
			+ "AND " + MPogodbe.M_POGODBE_OPEN_OR_ACTIVE_CONDITION),
	@NamedQuery(name = MPogodbe.QUERY_NAME_GET_ALL_OPEN_OR_ACTIVE_BY_ID_LASTNIKA_AND_TIP_POGODBE, query = "SELECT M FROM MPogodbe M WHERE M.idLastnika = :idLastnika "
			+ "AND M.tipPogodbe = :tipPogodbe AND " + MPogodbe.M_POGODBE_OPEN_OR_ACTIVE_CONDITION),
	@NamedQuery(name = MPogodbe.QUERY_NAME_GET_ALL_BY_ID_POGODBE_LIST, query = "SELECT P FROM MPogodbe P WHERE P.idPogodbe IN :idPogodbeList"),
	@NamedQuery(name = MPogodbe.QUERY_NAME_COUNT_BY_ID_MASTER, query = "SELECT COUNT(P) FROM MPogodbe P WHERE P.idMaster = :idMaster AND UPPER(P.status) <> 'S'"),
	@NamedQuery(name = MPogodbe.QUERY_NAME_GET_ALL_BY_ID_POGODBE_OR_ID_MASTER, query = "SELECT P FROM MPogodbe P WHERE (P.idPogodbe = :idPogodbe OR P.idMaster = :idPogodbe) "
			+ "AND UPPER(P.status) <> 'S' ORDER BY P.datumZacetka ASC, P.datumKonca ASC"),
	@NamedQuery(name = MPogodbe.QUERY_NAME_GET_ALL_BY_ID_LASTNIKA_AND_NULL_ID_PLOVILA_BY_DATE_FROM_AND_STATUS_LIST, query = "SELECT P FROM MPogodbe P WHERE "
			+ "P.idLastnika = :idLastnika AND P.idPlovila IS NULL AND P.datumZacetka = (SELECT MAX(P2.datumZacetka) FROM MPogodbe P2 WHERE P2.idLastnika = :idLastnika "
			+ "AND P2.idPlovila IS NULL) AND P.status IN :statusList"),
	@NamedQuery(name = MPogodbe.QUERY_NAME_GET_ALL_BY_ID_LASTNIKA_BY_DATE_FROM_AND_STATUS_LIST, query = "SELECT P FROM MPogodbe P WHERE "
			+ "P.idLastnika = :idLastnika AND P.datumZacetka = (SELECT MAX(P2.datumZacetka) FROM MPogodbe P2 WHERE P2.idLastnika = :idLastnika) "
			+ "AND P.status IN :statusList"),
	@NamedQuery(name = MPogodbe.QUERY_NAME_GET_LAST_BY_ID_PLOVILA_BY_DATE_FROM, query = "SELECT P FROM MPogodbe P WHERE P.idPlovila = :idPlovila "
			+ "AND P.datumZacetka = (SELECT MAX(P2.datumZacetka) FROM MPogodbe P2 WHERE P2.idPlovila = :idPlovila)"),
	@NamedQuery(name = MPogodbe.QUERY_NAME_UPDATE_BLOCK_OUT_FOR_ALL_EXPIRED_CONTRACTS, query = "UPDATE MPogodbe M SET M.blockOut = 'N' "
			+ "WHERE " + MPogodbe.M_POGODBE_EXPIRED_CONDITION),
	@NamedQuery(name = MPogodbe.QUERY_NAME_UPDATE_STATUS_FOR_ALL_EXPIRED_CONTRACTS, query = "UPDATE MPogodbe M SET M.status = 'P' "
			+ "WHERE " + MPogodbe.M_POGODBE_EXPIRED_CONDITION),
	@NamedQuery(name = MPogodbe.QUERY_NAME_UPDATE_STATUS_FOR_EXPIRED_CONTRACTS_FOR_VESSEL, query = "UPDATE MPogodbe M SET M.status = 'P' "
			+ "WHERE " + MPogodbe.M_POGODBE_EXPIRED_CONDITION + " AND M.idPlovila = :idPlovila"),
	@NamedQuery(name = MPogodbe.QUERY_NAME_GET_MAX_EXTENSION_SEQUENCE_NUMBER, query = "SELECT MAX(M.extensionSequenceNumber) FROM MPogodbe M"),
	@NamedQuery(name = MPogodbe.QUERY_NAME_GET_MAX_DATUM_KONCA_BY_ID_MASTER, query = "SELECT MAX(P.datumKonca) FROM MPogodbe P "
			+ "WHERE P.idMaster = :idMaster AND UPPER(P.status) <> 'S'"),
	@NamedQuery(name = MPogodbe.QUERY_NAME_GET_ID_POGODBE_BY_DATUM_ZACETKA, query = "SELECT P.idPogodbe FROM MPogodbe P "
			+ "WHERE P.datumZacetka >= :date AND P.datumZacetka <= :dateTo"),
	@NamedQuery(name = MPogodbe.QUERY_NAME_GET_ALL_OPEN_OR_ACTIVE_MARKED_AS_CANCELLED, query = "SELECT P FROM MPogodbe P WHERE P.status IN ('A', 'O') "
			+ "AND P.datumPrekinitve IS NOT NULL AND P.datumPrekinitve <= TRUNC(CURRENT_DATE)"),
	@NamedQuery(name = MPogodbe.QUERY_NAME_GET_ALL_BY_ID_MASTER, query = "SELECT P FROM MPogodbe P WHERE P.idMaster = :idMaster "
			+ "AND UPPER(P.status) <> 'S'"),
	@NamedQuery(name = MPogodbe.QUERY_NAME_GET_ALL_BY_ID_LASTNIKA_AND_ID_OWNER_SIGNATURE, query = "SELECT P FROM MPogodbe P WHERE P.idLastnika = :idLastnika "
			+ "AND P.idOwnerSignature = :idOwnerSignature"),
	@NamedQuery(name = MPogodbe.QUERY_NAME_GET_ALL_BY_ID_LASTNIKA_AND_DATUM_ZACETKA, query = "SELECT P FROM MPogodbe P WHERE P.idLastnika = :idLastnika "
			+ "AND P.datumZacetka = :datumZacetka AND UPPER(P.status) <> 'S'"),
	@NamedQuery(name = MPogodbe.QUERY_NAME_GET_ALL_BY_ID_LASTNIKA_AND_DATUM_KONCA, query = "SELECT P FROM MPogodbe P WHERE P.idLastnika = :idLastnika "
			+ "AND P.datumKonca = :datumKonca AND UPPER(P.status) <> 'S'")
})
@FormPropertiesSets(formPropertiesSets = {
	@FormPropertiesSet(id = "default",
	formProperties = {
			@FormProperties(propertyId = MPogodbe.DATUM_SKLENITVE, captionKey = "CREATED_ON", fieldType = FieldType.DATE_FIELD),
			@FormProperties(propertyId = MPogodbe.DATUM_ZACETKA, captionKey = "DATE_FROM", fieldType = FieldType.DATE_FIELD),
			@FormProperties(propertyId = MPogodbe.DATUM_KONCA, captionKey = "DATE_TO", fieldType = FieldType.DATE_FIELD),
			@FormProperties(propertyId = MPogodbe.PREDVIDENI_DATUM_KONCA, captionKey = "CONTRACT_END_DATE", fieldType = FieldType.DATE_FIELD),
			@FormProperties(propertyId = MPogodbe.DATUM_PREKINITVE, captionKey = "CANCELLATION_DATE", fieldType = FieldType.DATE_FIELD),
			@FormProperties(propertyId = MPogodbe.N_POGODBE, captionKey = "NUMBER_NS", fieldType = FieldType.TEXT_FIELD),
			@FormProperties(propertyId = MPogodbe.OBJEKT, captionKey = "AREA_NS", fieldType = FieldType.COMBO_BOX,
			beanClass = Nnobjekt.class, beanIdClass = String.class, beanPropertyId = "sifra"),
			@FormProperties(propertyId = MPogodbe.N_PRIVEZA, captionKey = "BERTH_NS", fieldType = FieldType.TEXT_FIELD),
			@FormProperties(propertyId = MPogodbe.KOMENTAR, captionKey = "COMMENT_NS", fieldType = FieldType.TEXT_AREA),
			@FormProperties(propertyId = MPogodbe.STATUS, captionKey = "STATUS_NS", fieldType = FieldType.COMBO_BOX,
			beanClass = Nnstatpog.class, beanIdClass = String.class, beanPropertyId = "sifra"),
			@FormProperties(propertyId = MPogodbe.TIP_POGODBE, captionKey = "TYPE_NS", fieldType = FieldType.COMBO_BOX,
			beanClass = ContractType.class, beanIdClass = String.class, beanPropertyId = "code"),
			@FormProperties(propertyId = MPogodbe.KLASA, captionKey = "CLASS_NS", fieldType = FieldType.TEXT_FIELD),
			@FormProperties(propertyId = MPogodbe.REG_STEVILKA, captionKey = "REG_NUM", fieldType = FieldType.TEXT_FIELD),
			@FormProperties(propertyId = MPogodbe.EXPIRATION_DAYS, captionKey = "EXPIRY_DAYS", fieldType = FieldType.TEXT_FIELD),
			@FormProperties(propertyId = MPogodbe.CANCEL_COMMENT, captionKey = "CANCELLATION_COMMENT", fieldType = FieldType.TEXT_AREA),
			@FormProperties(propertyId = MPogodbe.BOAT, captionKey = "VESSEL_NS", fieldType = FieldType.TEXT_FIELD),
			@FormProperties(propertyId = MPogodbe.OWNER, captionKey = "OWNER_NS", fieldType = FieldType.TEXT_FIELD),
			@FormProperties(propertyId = MPogodbe.BLOCK_OUT_FROM, captionKey = "BLOCK_OUT_FROM", fieldType = FieldType.DATE_FIELD),
			@FormProperties(propertyId = MPogodbe.BLOCK_OUT_TO, captionKey = "BLOCK_OUT_TO", fieldType = FieldType.DATE_FIELD),
			@FormProperties(propertyId = MPogodbe.APPROVED, captionKey = "APPROVED_A_1SF", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = Boolean.class),
			@FormProperties(propertyId = MPogodbe.APPROVED_BY_USER, captionKey = "APPROVED_BY", fieldType = FieldType.TEXT_FIELD)
		}
	)
})
public class MPogodbe implements Serializable, IDRetrievable<Long>, LocationIDSettable, OwnerIDSettable, BoatIDSettable, 
UserDateCreatedSettable, UserDateChangedSettable {

	private static final long serialVersionUID = 1L;

	// Named-query keys. Each value must equal the name registered by the matching @NamedQuery
	// above, because callers look queries up by these strings. Some values do not follow the
	// constant's wording, for example GET_ALL_BY_ID_PLOVILA_FROM_NEWEST_TO_OLDEST maps to
	// "getLastByIdPlovila", so always match on the value.
	public static final String QUERY_NAME_GET_ALL_BY_ID_HASH = "MPogodbe.getAllByIdHash";
	public static final String QUERY_NAME_GET_ALL_BY_ID_WAITLIST = "MPogodbe.getAllByIdWaitlist";
	public static final String QUERY_NAME_GET_CURRENT_ID_POGODBE_BY_ID_PLOVILA = "MPogodbe.getCurrentIdPogodbeByIdPlovila";
	// This query and the expired-contracts query bind lower-case parameters, :datumzacetka and
	// :datumkonca. JPQL parameter names are case-sensitive, so callers must use exactly these
	// spellings.
	public static final String QUERY_NAME_GET_ALL_EXTENDED_CONTRACTS = "MPogodbe.checkExtendedContracts";
	public static final String QUERY_NAME_GET_ALL_EXPIRED_CONTRACTS = "MPogodbe.findByExpiredContracts";
	public static final String QUERY_NAME_GET_ALL_BY_ID_LASTNIK_AND_DATUM_KONCA = "MPogodbe.findByLastnikAndDatumKonca";
	public static final String QUERY_NAME_GET_ALL_BY_ID_PLOVILA_AND_DATUM_KONCA = "MPogodbe.findByPloviloAndDatumKonca";
	// The query compares UPPER(P.status) against :statusList, so list entries must be upper-case
	// to ever match. For example, passing "a" finds nothing even for rows stored as 'A'.
	public static final String QUERY_NAME_GET_MAX_DATUM_KONCA_BY_ID_PLOVILA_AND_STATUS_LIST = "MPogodbe.getMaxDatumKoncaByIdPlovilaAndStatusList";
	public static final String QUERY_NAME_GET_ALL_BY_ID_PLOVILA_FROM_NEWEST_TO_OLDEST = "MPogodbe.getLastByIdPlovila";
	public static final String QUERY_NAME_GET_ALL_OPEN_OR_ACTIVE = "MPogodbe.getAllOpenOrActive";
	public static final String QUERY_NAME_GET_ALL_OPEN_OR_ACTIVE_OR_FUTURE = "MPogodbe.getAllOpenOrActiveOrFuture";
	public static final String QUERY_NAME_GET_ALL_FUTURE_OPEN_OR_ACTIVE_BY_ID_PLOVILA_AND_ID_LASTNIKA = "MPogodbe.getAllFutureOpenOrActiveByIdPlovilaAndIdLastnika";
	// The query keeps contracts whose status is neither 'O' nor 'A', and only for vessels with no
	// 'O' or 'A' contract at all. Of those, it keeps just each vessel's highest idPogodbe, and
	// only where the vessel's trenutnaNPriveza equals the SNastavitve value named 'StartIzhod'.
	public static final String QUERY_NAME_GET_ALL_NON_OPEN_OR_ACTIVE_FOR_VESSELS_ON_TEMP_EXIT = "MPogodbe.getAllNonOpenOrActiveForVesselsOnTempExit";
	public static final String QUERY_NAME_GET_ALL_OPEN_OR_ACTIVE_BY_ID_PLOVILA_AND_ID_LASTNIKA = "MPogodbe.getAllOpenOrActiveByIdPlovilaAndIdLastnika";
	public static final String QUERY_NAME_GET_ALL_OPEN_OR_ACTIVE_BY_ID_LASTNIKA = "MPogodbe.getAllOpenOrActiveByIdLastnika";
	public static final String QUERY_NAME_GET_ALL_OPEN_OR_ACTIVE_BY_ID_PLOVILA = "MPogodbe.getAllOpenOrActiveByIdPlovila";
	public static final String QUERY_NAME_GET_ALL_OPEN_OR_ACTIVE_BY_ID_LASTNIKA_AND_TIP_POGODBE = "MPogodbe.getAllOpenOrActiveByIdLastnikaAndTipPogodbe";
	public static final String QUERY_NAME_GET_ALL_BY_ID_POGODBE_LIST = "MPogodbe.getAllByIdPogodbeList";
	// Counting and the other master/child queries skip rows whose upper-cased status is 'S', so
	// those rows never count toward a master's children or its latest end date.
	public static final String QUERY_NAME_COUNT_BY_ID_MASTER = "MPogodbe.countActiveByIdMaster";
	public static final String QUERY_NAME_GET_ALL_BY_ID_POGODBE_OR_ID_MASTER = "MPogodbe.getAllActiveByIdPogodbeOrIdMasterOrdered";
	public static final String QUERY_NAME_GET_ALL_BY_ID_LASTNIKA_AND_NULL_ID_PLOVILA_BY_DATE_FROM_AND_STATUS_LIST = "MPogodbe.getAllByIdLastnikaAndNullIdPlovilaByDateFromAndStatusList";
	// The subquery takes the owner's latest datumZacetka across all statuses and only then applies
	// :statusList. If that latest contract has a status outside the list, the result is empty even
	// when an older contract would match.
	public static final String QUERY_NAME_GET_ALL_BY_ID_LASTNIKA_BY_DATE_FROM_AND_STATUS_LIST = "MPogodbe.getAllByIdLastnikaByDateFromAndStatusList";
	public static final String QUERY_NAME_GET_LAST_BY_ID_PLOVILA_BY_DATE_FROM = "MPogodbe.getLastByIdPlovilaByDateFrom";
	// This update, and the status update that sets 'P', use the same expired condition. If the
	// status update runs first, its rows no longer pass the 'A'/'O' test, so this block-out update
	// would then skip them.
	public static final String QUERY_NAME_UPDATE_BLOCK_OUT_FOR_ALL_EXPIRED_CONTRACTS = "MPogodbe.updateBlockOutForExpiredContractsForAll";
	public static final String QUERY_NAME_UPDATE_STATUS_FOR_ALL_EXPIRED_CONTRACTS = "MPogodbe.updateStatusForExpiredContractsForAll";
	public static final String QUERY_NAME_UPDATE_STATUS_FOR_EXPIRED_CONTRACTS_FOR_VESSEL = "MPogodbe.updateStatusForExpiredContractsForVessel";
	// The maximum is taken over every contract in the table, not per master, so a new extension
	// number derived from it is unique across all contracts.
	public static final String QUERY_NAME_GET_MAX_EXTENSION_SEQUENCE_NUMBER = "MPogodbe.getMaxExtensionSequenceNumber";
	public static final String QUERY_NAME_GET_MAX_DATUM_KONCA_BY_ID_MASTER = "MPogodbe.getMaxDatumKoncaByIdMaster";
	public static final String QUERY_NAME_GET_ID_POGODBE_BY_DATUM_ZACETKA = "MPogodbe.getByDatumZacetka";
	public static final String QUERY_NAME_GET_ALL_OPEN_OR_ACTIVE_MARKED_AS_CANCELLED = "MPogodbe.getAllOpenOrActiveMarkedAsCancelled";
	public static final String QUERY_NAME_GET_ALL_BY_ID_MASTER = "MPogodbe.getAllActiveByIdMaster";
	public static final String QUERY_NAME_GET_ALL_BY_ID_LASTNIKA_AND_ID_OWNER_SIGNATURE = "MPogodbe.getAllByIdLastnikaAndIdOwnerSignature";
	public static final String QUERY_NAME_GET_ALL_BY_ID_LASTNIKA_AND_DATUM_ZACETKA = "MPogodbe.getAllByIdLastnikaAndDatumZacetka";
	// Unlike QUERY_NAME_GET_ALL_BY_ID_LASTNIK_AND_DATUM_KONCA, this query excludes status 'S' and
	// binds :datumKonca with a capital K. The two queries therefore cannot share the same
	// parameter-binding code.
	public static final String QUERY_NAME_GET_ALL_BY_ID_LASTNIKA_AND_DATUM_KONCA = "MPogodbe.getAllByIdLastnikaAndDatumKonca";
	
	// A contract passes only if status is 'A' or 'O', datumZacetka is null or not after today, and
	// predvideniDatumKonca (not datumKonca) is null or not before today. Null dates count as
	// open-ended. Example: with planned end equal to today it passes; one day earlier it fails
	// here and falls under the expired condition instead.
	public static final String M_POGODBE_OPEN_OR_ACTIVE_CONDITION = "M.status IN ('A', 'O') AND (M.datumZacetka is NULL or M.datumZacetka <= TRUNC(CURRENT_DATE)) and "
			+ "(M.predvideniDatumKonca is NULL or M.predvideniDatumKonca >= TRUNC(CURRENT_DATE)) ";
	// A row with null predvideniDatumKonca never satisfies this, because comparing NULL yields
	// unknown. Open-ended 'A'/'O' contracts are therefore never treated as expired.
	public static final String M_POGODBE_EXPIRED_CONDITION = "M.status IN ('A', 'O') AND M.predvideniDatumKonca < TRUNC(CURRENT_DATE)";
	// This is a correlated subquery. It only works when embedded in an outer query that has a
	// vessel alias P with an id property, and it picks the highest open or active contract id for
	// that vessel.
	public static final String M_POGODBE_GET_LAST_OPEN_OR_ACTIVE_CONTRACT_FOR_VESSEL = "SELECT MAX(M.idPogodbe) FROM MPogodbe M WHERE " + MPogodbe.M_POGODBE_OPEN_OR_ACTIVE_CONDITION
			+ " AND M.idPlovila = P.id ";
	// This subquery correlates on an outer alias N exposing idPrivez, and it picks the highest
	// open or active contract id on that berth.
	public static final String M_POGODBE_GET_LAST_OPEN_OR_ACTIVE_CONTRACT_FOR_BERTH = "SELECT MAX(M.idPogodbe) FROM MPogodbe M WHERE " + MPogodbe.M_POGODBE_OPEN_OR_ACTIVE_CONDITION
			+ " AND M.idPrivez = N.idPrivez ";
	// Yields the vessel ids of currently open or active contracts. Contracts whose idPlovila is
	// NULL contribute NULL to the result.
	public static final String M_POGODBE_GET_ALL_ID_PLOVILA_FROM_OPEN_OR_ACTIVE_CONTRACTS = "SELECT M.idPlovila FROM MPogodbe M WHERE " + MPogodbe.M_POGODBE_OPEN_OR_ACTIVE_CONDITION;
	
	// Property-name constants used by the form metadata and by code that addresses properties by
	// name. Each value must equal the bean property name derived from the getter.
	public static final String ID_POGODBE = "idPogodbe";
	public static final String ID_POGODBE_GEN = "idPogodbeGen";
	public static final String ID_HASH = "idHash";
	public static final String OLD_ID = "oldId";
	public static final String ID_LASTNIKA = "idLastnika";
	public static final String ID_PLOVILA = "idPlovila";
	public static final String LETO = "leto";
	public static final String SKUPAJ = "skupaj";
	public static final String DATUM_KONCA = "datumKonca";
	public static final String DATUM_KREIRANJA = "datumKreiranja";
	public static final String DATUM_PREKINITVE = "datumPrekinitve";
	public static final String DATUM_SKLENITVE = "datumSklenitve";
	public static final String DATUM_SPREMEMBE = "datumSpremembe";
	public static final String DATUM_ZACETKA = "datumZacetka";
	public static final String PREDVIDENI_DATUM_KONCA = "predvideniDatumKonca";
	public static final String KOMENTAR = "komentar";
	// The value is "NPogodbe", not "nPogodbe". JavaBeans introspection keeps a property name
	// unchanged when its first two letters are upper case, and getNPogodbe produces that form.
	public static final String N_POGODBE = "NPogodbe";
	public static final String N_PRIVEZA = "NPriveza";
	public static final String OBJEKT = "objekt";
	public static final String STATUS = "status";
	public static final String USER_KREIRANJA = "userKreiranja";
	public static final String USER_SPREMEMBE = "userSpremembe";
	public static final String TIP_POGODBE = "tipPogodbe";
	public static final String ID_MASTER = "idMaster";
	public static final String NNLOCATION_ID = "nnlocationId";
	public static final String ID_OWNER_SIGNATURE = "idOwnerSignature";
	public static final String EXTENSION_SEQUENCE_NUMBER = "extensionSequenceNumber";
	public static final String KLASA = "klasa";
	public static final String REG_STEVILKA = "regStevilka";
	public static final String EXTENSION_DATE = "extensionDate";
	public static final String TIME_FROM = "timeFrom";
	public static final String TIME_TO = "timeTo";
	public static final String BLOCK_OUT = "blockOut";
	public static final String INITIALS = "initials";
	public static final String APPROVED_BY = "approvedBy";
	public static final String APPROVED_ON = "approvedOn";
	public static final String EXPIRATION_DAYS = "expirationDays";
	public static final String ORG_STATUS = "orgStatus";
	public static final String ID_WAITLIST = "idWaitlist";
	public static final String CANCEL_COMMENT = "cancelComment";
	public static final String BOAT = "boat";
	public static final String OWNER = "owner";
	public static final String ID_PRIVEZ_LIST = "idPrivezList";
	public static final String PREVIOUS_END_DATE = "previousEndDate";
	public static final String BLOCK_OUT_FROM = "blockOutFrom";
	public static final String BLOCK_OUT_TO = "blockOutTo";
	public static final String APPROVED = "approved";
	public static final String APPROVED_BY_USER = "approvedByUser";
	
	// Persisted state. Every field here up to cancelComment maps to a column through its getter,
	// including those whose getters carry no @Column annotation.
	private Long idPogodbe;
	private Long version;
	private Long idPogodbeGen;
	private String idHash;
	// Stored in column ID. It is a separate value from idPogodbe, which is what getId returns.
	private Long oldId;
	private Long idLastnika;
	private Long idPlovila;
	private Long idPrivez;
	private Integer leto;
	private BigDecimal skupaj;
	private LocalDate datumKonca;
	private LocalDateTime datumKreiranja;
	private LocalDate datumPrekinitve;
	private LocalDate datumSklenitve;
	private LocalDateTime datumSpremembe;
	private LocalDate datumZacetka;
	private LocalDate predvideniDatumKonca;
	private String komentar;
	private String nPogodbe;
	private String nPriveza;
	private String objekt;
	private String status;
	private String userKreiranja;
	private String userSpremembe;
	private String tipPogodbe;
	private Long idMaster;
	private Long nnlocationId;
	private Long idOwnerSignature;
	private Long extensionSequenceNumber;
	private String klasa;
	private String regStevilka;
	private LocalDate extensionDate;
	private LocalTime timeFrom;
	private LocalTime timeTo;
	private String blockOut;
	private String initials;
	private String approvedBy;
	private LocalDateTime approvedOn;
	private Integer expirationDays;
	private String orgStatus;
	private Long idWaitlist;
	private Long idWebPageTemplate;
	private String cancelComment;
	// From boat to idWebCall, and in the block further down, the getters are @Transient. These
	// values are filled in by callers and are never loaded from or saved to the table.
	private String boat;
	private String owner;
	private List<Long> idPrivezList;
	private LocalDate previousEndDate;
	private Long idWebCall;
	
	// Placeholder tokens, each wrapped in percent signs, that other code can replace with contract
	// values inside text templates.
	public enum ContractInstructionTag {
		CONTRACT_DATE_FROM("%CONTRACT_DATE_FROM%"),
		CONTRACT_DATE_TO("%CONTRACT_DATE_TO%"),
		CONTRACT_CANCEL_DATE("%CONTRACT_CANCEL_DATE%"),
		CONTRACT_NUMBER("%CONTRACT_NUMBER%"),
		CONTRACT_STATUS_DESCRIPTION("%CONTRACT_STATUS_DESCRIPTION%"),
		CONTRACT_COMMENT("%CONTRACT_COMMENT%"),
		CONTRACT_BERTH("%CONTRACT_BERTH%");

		private final String code;
		
		private ContractInstructionTag(String code) {
			this.code = code;
		}
		
		public String getCode() {
			return code;
		}
		
		/**
		 * Builds a new list on every call, in declaration order. Each entry uses the token code as
		 * both name and value, which makes it directly usable as a selection list.
		 */
		public static List<NameValueData> getAvailableTypes() {
			List<NameValueData> types = new ArrayList<>();
			
			for(ContractInstructionTag type : values()) {
				types.add(new NameValueData(type.getCode(), type.getCode()));
			}
			
			return types;
		}
	}
	
	// Defaults to true and is not persisted. The copy constructor does not carry it over, so a
	// copy always starts with true whatever the source held.
	private boolean assignNewNumberOnInsert = true;
	// These two fields act only as a cache for their getters. Each getter call overwrites them, so
	// a value passed to the setter is lost on the next read.
	private LocalDate blockOutFrom;
	private LocalDate blockOutTo;
	// A Boolean wrapper, so it can be null as well as true or false. Callers must handle the null
	// case before unboxing it.
	private Boolean approved;
	private String approvedByUser;
	private boolean multipleUsersApproval;
	private Long idPrintPrevod;
	
	public MPogodbe() {
		//default constructor
	}
		
	// Sets only the listed fields. idPogodbe, version, idHash, approval, waitlist and signature
	// data stay null, so persisting the result inserts a new row with a fresh sequence key.
	public MPogodbe(Long idPogodbeGen, Long oldId, Long idLastnika, Long idPlovila, Long idPrivez,
			Integer leto, BigDecimal skupaj, LocalDate datumKonca, LocalDateTime datumKreiranja, LocalDate datumPrekinitve, LocalDate datumSklenitve,
			LocalDate datumZacetka, LocalDate predvideniDatumKonca, String komentar, String nPogodbe, String nPriveza, String objekt, String status,
			String userKreiranja, String tipPogodbe, Long idMaster, Long nnlocationId, Long extensionSequenceNumber,
			String klasa, String regStevilka, LocalDate extensionDate, LocalTime timeFrom, LocalTime timeTo, String blockOut) {
		this.idPogodbeGen = idPogodbeGen;
		this.oldId = oldId;
		this.idLastnika = idLastnika;
		this.idPlovila = idPlovila;
		this.idPrivez = idPrivez;
		this.leto = leto;
		this.skupaj = skupaj;
		this.datumKonca = datumKonca;
		this.datumKreiranja = datumKreiranja;
		this.datumPrekinitve = datumPrekinitve;
		this.datumSklenitve = datumSklenitve;
		this.datumZacetka = datumZacetka;
		this.predvideniDatumKonca = predvideniDatumKonca;
		this.komentar = komentar;
		this.nPogodbe = nPogodbe;
		this.nPriveza = nPriveza;
		this.objekt = objekt;
		this.status = status;
		this.userKreiranja = userKreiranja;
		this.tipPogodbe = tipPogodbe;
		this.idMaster = idMaster;
		this.nnlocationId = nnlocationId;
		this.extensionSequenceNumber = extensionSequenceNumber;
		this.klasa = klasa;
		this.regStevilka = regStevilka;
		this.extensionDate = extensionDate;
		this.timeFrom = timeFrom;
		this.timeTo = timeTo;
		this.blockOut = blockOut;
	}

	// Both getIdPogodbe and getId return the source's idPogodbe, so the copy's idPogodbeGen and
	// oldId each receive that key. The copy's own idPogodbe and version stay null, and fields
	// outside the constructor's list, such as transient values and approval data, are not copied.
	public MPogodbe(MPogodbe mPogodbe) {
		this(mPogodbe.getIdPogodbe(), mPogodbe.getId(), mPogodbe.getIdLastnika(), mPogodbe.getIdPlovila(), mPogodbe.getIdPrivez(), 
				mPogodbe.getLeto(), mPogodbe.getSkupaj(), mPogodbe.getDatumKonca(), mPogodbe.getDatumKreiranja(), mPogodbe.getDatumPrekinitve(), 
				mPogodbe.getDatumSklenitve(), mPogodbe.getDatumZacetka(), mPogodbe.getPredvideniDatumKonca(), mPogodbe.getKomentar(), 
				mPogodbe.getNPogodbe(), mPogodbe.getNPriveza(), mPogodbe.getObjekt(), mPogodbe.getStatus(), mPogodbe.getUserKreiranja(),
				mPogodbe.getTipPogodbe(), mPogodbe.getIdMaster(), mPogodbe.getNnlocationId(), mPogodbe.getExtensionSequenceNumber(),
				mPogodbe.getKlasa(), mPogodbe.getRegStevilka(), mPogodbe.getExtensionDate(), mPogodbe.getTimeFrom(), mPogodbe.getTimeTo(),
				mPogodbe.getBlockOut());
	}
	
	// Keys come from M_POGODBE_SEQ with allocationSize 1. Each insert therefore draws exactly one
	// sequence value, with no block cached in memory.
	@Id
	@SequenceGenerator(name="M_POGODBE_ID_POGODBE_GENERATOR", sequenceName = "M_POGODBE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy=GenerationType.SEQUENCE, generator="M_POGODBE_ID_POGODBE_GENERATOR")
	@Column(name = "ID_POGODBE")
	public Long getIdPogodbe() {
		return idPogodbe;
	}

	public void setIdPogodbe(Long idPogodbe) {
		this.idPogodbe = idPogodbe;
	}
	
	// The provider increments this on every update and rejects an update whose version no longer
	// matches the row. Detached copies must keep the version value they were loaded with.
	@Version
	public Long getVersion() {
		return version;
	}
	
	public void setVersion(Long version) {
		this.version = version;
	}

	@Column(name = "ID_POGODBE_GEN")
	public Long getIdPogodbeGen() {
		return idPogodbeGen;
	}

	public void setIdPogodbeGen(Long idPogodbeGen) {
		this.idPogodbeGen = idPogodbeGen;
	}
	
	@Column(name = "ID_HASH")
	public String getIdHash() {
		return idHash;
	}

	public void setIdHash(String idHash) {
		this.idHash = idHash;
	}

	// The field-level caption here matches the DATE_TO caption used for the same property in the
	// default form set.
	@Column(name = "DATUM_KONCA")
	@FormProperties(captionKey = "DATE_TO", fieldType = FieldType.DATE_FIELD)
	public LocalDate getDatumKonca() {
		return datumKonca;
	}

	public void setDatumKonca(LocalDate datumKonca) {
		this.datumKonca = datumKonca;
	}

	@Column(name = "DATUM_KREIRANJA")
	public LocalDateTime getDatumKreiranja() {
		return datumKreiranja;
	}

	public void setDatumKreiranja(LocalDateTime datumKreiranja) {
		this.datumKreiranja = datumKreiranja;
	}

	@Column(name = "DATUM_PREKINITVE")
	public LocalDate getDatumPrekinitve() {
		return datumPrekinitve;
	}

	public void setDatumPrekinitve(LocalDate datumPrekinitve) {
		this.datumPrekinitve = datumPrekinitve;
	}

	@Column(name = "DATUM_SKLENITVE")
	public LocalDate getDatumSklenitve() {
		return datumSklenitve;
	}

	public void setDatumSklenitve(LocalDate datumSklenitve) {
		this.datumSklenitve = datumSklenitve;
	}

	@Column(name = "DATUM_SPREMEMBE")
	public LocalDateTime getDatumSpremembe() {
		return datumSpremembe;
	}

	public void setDatumSpremembe(LocalDateTime datumSpremembe) {
		this.datumSpremembe = datumSpremembe;
	}

	@Column(name = "DATUM_ZACETKA")
	@FormProperties(captionKey = "DATE_FROM", fieldType = FieldType.DATE_FIELD)
	public LocalDate getDatumZacetka() {
		return datumZacetka;
	}

	public void setDatumZacetka(LocalDate datumZacetka) {
		this.datumZacetka = datumZacetka;
	}

	// Column ID is mapped to oldId. The entity's identifier is ID_POGODBE, exposed by both
	// getIdPogodbe and getId.
	@Column(name = "ID")
	public Long getOldId() {
		return oldId;
	}

	public void setOldId(Long oldId) {
		this.oldId = oldId;
	}

	@Column(name = "ID_LASTNIKA")
	public Long getIdLastnika() {
		return idLastnika;
	}

	// Implements OwnerIDSettable, so shared code can assign the owner id without knowing this
	// class.
	@Override
	public void setIdLastnika(Long idLastnika) {
		this.idLastnika = idLastnika;
	}

	@Column(name = "ID_PLOVILA")
	public Long getIdPlovila() {
		return idPlovila;
	}

	@Override
	public void setIdPlovila(Long idPlovila) {
		this.idPlovila = idPlovila;
	}

	@Column(name = "ID_PRIVEZ")
	public Long getIdPrivez() {
		return idPrivez;
	}

	public void setIdPrivez(Long idPrivez) {
		this.idPrivez = idPrivez;
	}

	// With no @Column annotation, this property and the other unannotated ones (leto, objekt,
	// skupaj, status) still persist under default column names derived from the property name.
	public String getKomentar() {
		return komentar;
	}

	public void setKomentar(String komentar) {
		this.komentar = komentar;
	}

	public Integer getLeto() {
		return leto;
	}

	public void setLeto(Integer leto) {
		this.leto = leto;
	}

	// This caption, CONTRACT_NUMBER, differs from NUMBER_NS, which the default form set uses for
	// the same property.
	@Column(name = "N_POGODBE")
	@FormProperties(captionKey = "CONTRACT_NUMBER", fieldType = FieldType.TEXT_FIELD)
	public String getNPogodbe() {
		return nPogodbe;
	}

	public void setNPogodbe(String nPogodbe) {
		this.nPogodbe = nPogodbe;
	}

	@Column(name = "N_PRIVEZA")
	public String getNPriveza() {
		return nPriveza;
	}

	public void setNPriveza(String nPriveza) {
		this.nPriveza = nPriveza;
	}

	public String getObjekt() {
		return objekt;
	}

	public void setObjekt(String objekt) {
		this.objekt = objekt;
	}

	@Column(name = "PREDVIDENI_DATUM_KONCA")
	public LocalDate getPredvideniDatumKonca() {
		return predvideniDatumKonca;
	}

	public void setPredvideniDatumKonca(LocalDate predvideniDatumKonca) {
		this.predvideniDatumKonca = predvideniDatumKonca;
	}

	public BigDecimal getSkupaj() {
		return skupaj;
	}

	public void setSkupaj(BigDecimal skupaj) {
		this.skupaj = skupaj;
	}

	// Queries test status both raw and through UPPER. A lower-case code would therefore be
	// excluded by the UPPER(status) <> 'S' filters but would never match IN ('A', 'O').
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Column(name = "USER_KREIRANJA")
	public String getUserKreiranja() {
		return userKreiranja;
	}

	public void setUserKreiranja(String userKreiranja) {
		this.userKreiranja = userKreiranja;
	}

	@Column(name = "USER_SPREMEMBE")
	public String getUserSpremembe() {
		return userSpremembe;
	}

	public void setUserSpremembe(String userSpremembe) {
		this.userSpremembe = userSpremembe;
	}

	@Column(name = "TIP_POGODBE")
	public String getTipPogodbe() {
		return tipPogodbe;
	}

	public void setTipPogodbe(String tipPogodbe) {
		this.tipPogodbe = tipPogodbe;
	}

	// Null marks a master contract and a value marks a child pointing at its master's idPogodbe;
	// isMaster and isChild read exactly this. The master/child queries find children through it.
	@Column(name = "ID_MASTER")
	public Long getIdMaster() {
		return idMaster;
	}

	public void setIdMaster(Long idMaster) {
		this.idMaster = idMaster;
	}

	@Column(name = "NNLOCATION_ID")
	public Long getNnlocationId() {
		return nnlocationId;
	}

	@Override
	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	@Column(name = "ID_OWNER_SIGNATURE")
	public Long getIdOwnerSignature() {
		return idOwnerSignature;
	}

	public void setIdOwnerSignature(Long idOwnerSignature) {
		this.idOwnerSignature = idOwnerSignature;
	}

	// Numbers are compared against the table-wide maximum returned by
	// QUERY_NAME_GET_MAX_EXTENSION_SEQUENCE_NUMBER.
	@Column(name = "EXTENSION_SEQUENCE_NUMBER")
	public Long getExtensionSequenceNumber() {
		return extensionSequenceNumber;
	}

	public void setExtensionSequenceNumber(Long extensionSequenceNumber) {
		this.extensionSequenceNumber = extensionSequenceNumber;
	}

	@Column(name = "KLASA")
	public String getKlasa() {
		return klasa;
	}

	public void setKlasa(String klasa) {
		this.klasa = klasa;
	}

	@Column(name = "REG_STEVILKA")
	public String getRegStevilka() {
		return regStevilka;
	}

	public void setRegStevilka(String regStevilka) {
		this.regStevilka = regStevilka;
	}

	@Column(name = "EXTENSION_DATE")
	public LocalDate getExtensionDate() {
		return extensionDate;
	}

	public void setExtensionDate(LocalDate extensionDate) {
		this.extensionDate = extensionDate;
	}

	@Column(name = "TIME_FROM")
	public LocalTime getTimeFrom() {
		return timeFrom;
	}

	public void setTimeFrom(LocalTime timeFrom) {
		this.timeFrom = timeFrom;
	}

	@Column(name = "TIME_TO")
	public LocalTime getTimeTo() {
		return timeTo;
	}

	public void setTimeTo(LocalTime timeTo) {
		this.timeTo = timeTo;
	}

	// A text flag read by StringUtils.getBoolFromEngStr in the block-out getters. The
	// expired-contracts bulk update sets it to 'N'.
	@Column(name = "BLOCK_OUT")
	public String getBlockOut() {
		return blockOut;
	}

	public void setBlockOut(String blockOut) {
		this.blockOut = blockOut;
	}

	@Column(name = "INITIALS")
	public String getInitials() {
		return initials;
	}

	public void setInitials(String initials) {
		this.initials = initials;
	}

	@Column(name = "APPROVED_BY")
	public String getApprovedBy() {
		return approvedBy;
	}

	public void setApprovedBy(String approvedBy) {
		this.approvedBy = approvedBy;
	}



	@Column(name = "APPROVED_ON")
	public LocalDateTime getApprovedOn() {
		return approvedOn;
	}

	public void setApprovedOn(LocalDateTime approvedOn) {
		this.approvedOn = approvedOn;
	}

	@Column(name = "EXPIRATION_DAYS")
	public Integer getExpirationDays() {
		return expirationDays;
	}

	public void setExpirationDays(Integer expirationDays) {
		this.expirationDays = expirationDays;
	}



	@Column(name = "ORG_STATUS")
	public String getOrgStatus() {
		return orgStatus;
	}

	public void setOrgStatus(String orgStatus) {
		this.orgStatus = orgStatus;
	}

	@Column(name = "ID_WAITLIST")
	public Long getIdWaitlist() {
		return idWaitlist;
	}

	public void setIdWaitlist(Long idWaitlist) {
		this.idWaitlist = idWaitlist;
	}

	@Column(name = "ID_WEB_PAGE_TEMPLATE")
	public Long getIdWebPageTemplate() {
		return idWebPageTemplate;
	}

	public void setIdWebPageTemplate(Long idWebPageTemplate) {
		this.idWebPageTemplate = idWebPageTemplate;
	}

	@Column(name = "CANCEL_COMMENT")
	public String getCancelComment() {
		return cancelComment;
	}

	public void setCancelComment(String cancelComment) {
		this.cancelComment = cancelComment;
	}

	@Transient
	public String getBoat() {
		return boat;
	}

	public void setBoat(String boat) {
		this.boat = boat;
	}

	@Transient
	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	@Transient
	public List<Long> getIdPrivezList() {
		return idPrivezList;
	}

	public void setIdPrivezList(List<Long> idPrivezList) {
		this.idPrivezList = idPrivezList;
	}

	@Transient
	public LocalDate getPreviousEndDate() {
		return previousEndDate;
	}

	public void setPreviousEndDate(LocalDate previousEndDate) {
		this.previousEndDate = previousEndDate;
	}

	@Transient
	public Long getIdWebCall() {
		return idWebCall;
	}

	public void setIdWebCall(Long idWebCall) {
		this.idWebCall = idWebCall;
	}

	@Transient
	public boolean isAssignNewNumberOnInsert() {
		return assignNewNumberOnInsert;
	}

	public void setAssignNewNumberOnInsert(boolean assignNewNumberOnInsert) {
		this.assignNewNumberOnInsert = assignNewNumberOnInsert;
	}
	
	@Transient
	public LocalDate getBlockOutFrom() {
		// The window is only produced when blockOut reads as true and both period dates are set.
		// Example: a contract from day D to day D+30 gives a start of D+31.
		if(StringUtils.getBoolFromEngStr(blockOut) && isPeriodKnown()) {
			blockOutFrom = datumKonca.plusDays(1L);
		} else {
			blockOutFrom = null;
		}
		return blockOutFrom;
	}

	public void setBlockOutFrom(LocalDate blockOutFrom) {
		this.blockOutFrom = blockOutFrom;
	}

	@Transient
	public LocalDate getBlockOutTo() {
		if(StringUtils.getBoolFromEngStr(blockOut) && isPeriodKnown()) {
			// Adds the contract length plus one day to datumKonca. For D to D+30 the duration is
			// 30, so the end is D+61. That makes D+31..D+61 a window of 31 calendar days, as long
			// as the contract itself counted inclusively.
			blockOutTo = datumKonca.plusDays(getContractDurationInDays() + 1);
		} else {
			blockOutTo = null;
		}
		return blockOutTo;
	}

	public void setBlockOutTo(LocalDate blockOutTo) {
		this.blockOutTo = blockOutTo;
	}

	@Transient
	public Boolean getApproved() {
		return approved;
	}

	public void setApproved(Boolean approved) {
		this.approved = approved;
	}

	@Transient
	public String getApprovedByUser() {
		return approvedByUser;
	}

	public void setApprovedByUser(String approvedByUser) {
		this.approvedByUser = approvedByUser;
	}

	@Transient
	public boolean isMultipleUsersApproval() {
		return multipleUsersApproval;
	}

	public void setMultipleUsersApproval(boolean multipleUsersApproval) {
		this.multipleUsersApproval = multipleUsersApproval;
	}

	@Transient
	public Long getIdPrintPrevod() {
		return idPrintPrevod;
	}

	public void setIdPrintPrevod(Long idPrintPrevod) {
		this.idPrintPrevod = idPrintPrevod;
	}
	
	/* helpers */
	@Transient
	public boolean isPeriodKnown() {
		// Checks presence only. A period whose end precedes its start still counts as known here.
		if(Objects.nonNull(datumZacetka) && Objects.nonNull(datumKonca)) {
			return true;
		}
		return false;
	}
	
	@Transient
	public long getContractDurationInDays() {
		if(Objects.nonNull(datumZacetka) && Objects.nonNull(datumKonca)) {
			// ChronoUnit.DAYS.between excludes the end day. A one-day contract from D to D gives
			// 0, and an end before the start gives a negative number that shifts blockOutTo
			// backwards.
			return ChronoUnit.DAYS.between(datumZacetka, datumKonca);
		}
		return 0L;
	}
	
	@Transient
	public NnstatpogType getContractStatusType() {
		// Every status helper below goes through this single conversion, so they all share
		// whatever fromCode returns for an unknown or null code.
		return NnstatpogType.fromCode(status);
	}
	
	@Transient
	public boolean isOpen() {
		if(getContractStatusType() == NnstatpogType.OPEN) {
			return true;
		}
		return false;
	}

	@Transient
	public boolean isActive() {
		if(getContractStatusType() == NnstatpogType.ACTIVE) {
			return true;
		}
		return false;
	}
	
	@Transient
	public boolean isOpenOrActive() {
		if(isOpen() || isActive()) {
			return true;
		}
		return false;
	}

	@Transient
	public boolean isExpired() {
		if(getContractStatusType() == NnstatpogType.EXPIRED) {
			return true;
		}
		return false;
	}
	
	@Transient
	public boolean isCancelled() {
		NnstatpogType type = getContractStatusType();
		// A set datumPrekinitve alone makes this true. A contract can therefore be both
		// isOpenOrActive and isCancelled, which is the case
		// QUERY_NAME_GET_ALL_OPEN_OR_ACTIVE_MARKED_AS_CANCELLED looks for.
		if(type == NnstatpogType.CANCELLED || type == NnstatpogType.CANCELLATION || Objects.nonNull(datumPrekinitve)) {
			return true;
		}
		return false;
	}

	@Transient
	public boolean isQuote() {
		if(getContractStatusType() == NnstatpogType.QUOTE) {
			return true;
		}
		return false;
	}
	
	@Transient
	public boolean isExpiredQuote() {
		if(getContractStatusType() == NnstatpogType.EXPIRED_QUOTE) {
			return true;
		}
		return false;
	}
	
	@Transient
	public boolean isQuoteOrExpiredQuote() {
		if(isQuote() || isExpiredQuote()) {
			return true;
		}
		return false;
	}
	
	@Transient
	public boolean isMaster() {
		// isMaster and isChild are exact complements on idMaster, so exactly one of them is true
		// for any instance.
		return Objects.isNull(idMaster);
	}
	
	@Transient
	public boolean isChild() {
		return Objects.nonNull(idMaster);
	}
	
	@Transient
	public boolean isAnnual() {
		// The answer comes entirely from ContractType.Type.fromCode applied to tipPogodbe.
		return ContractType.Type.fromCode(tipPogodbe).isAnnual();
	}

	@Override
	@Transient
	public Long getId() {
		// Returns the generated key idPogodbe, not oldId, even though oldId is the one mapped to
		// column ID.
		return idPogodbe;
	}

	@Override
	@Transient
	public void setUserCreated(String user) {
		// The interface audit setters write the same fields as setUserKreiranja,
		// setDatumKreiranja, setUserSpremembe and setDatumSpremembe. Either path updates the
		// persisted audit columns.
		this.userKreiranja = user;
	}

	@Override
	@Transient
	public void setDateCreated(LocalDateTime dateTime) {
		this.datumKreiranja = dateTime;
	}

	@Override
	@Transient
	public void setUserChanged(String user) {
		this.userSpremembe = user;
	}

	@Override
	@Transient
	public void setDateChanged(LocalDateTime dateTime) {
		this.datumSpremembe = dateTime;
	}
}
