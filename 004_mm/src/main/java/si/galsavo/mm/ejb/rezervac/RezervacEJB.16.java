/*
 * Runs reservation lookups against the VRezervac view and berth lookups against Nnprivez inside a
 * stateless session bean. Each query is built as a JPQL string whose optional clauses depend on
 * which filter fields are set. The parameters are then bound in a separate step that must test the
 * same conditions, so every named parameter in the string gets exactly one value. The marina-state
 * path chains string building, parameter binding, execution and an in-memory removal pass over the
 * results. Injected settings, utility, berth and service beans supply the partial-search mode, the
 * database date, berth ids, default sort criteria and occupancy services.
 */
package si.galsavo.mm.ejb.rezervac;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TemporalType;
import javax.persistence.TypedQuery;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.nnprivez.NnprivezEJBLocal;
import si.galsavo.mm.ejb.service.ServicesEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Nnpomol;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.VRezervac;
import si.galsavo.mm.enums.NnpomolType;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.util.StatisticsUtils;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.MarinaStateFilterBindData;

@Stateless
@LocalBean
public class RezervacEJB implements RezervacEJBLocal {
	/**
	 * Container-injected entity manager used to create every query in this bean.
	 */
	@PersistenceContext
	private EntityManager em;
	
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private NnprivezEJBLocal nnprivezEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private ServicesEJBLocal servicesEJB;
	
	/**
	 * Binds each filter field that is non-null or non-blank under the parameter name the where
	 * clause uses for it. The where builder and this method must stay in step: binding a name the
	 * query does not declare, or leaving a declared one unbound, makes the persistence provider
	 * throw. Text filters are trimmed, upper-cased with the user's locale and end with '%' for a
	 * LIKE match.
	 */
	private <T> TypedQuery<T> setParametersAndReturnQuery(MarinaProxy marinaProxy, Class<T> targetClass, VRezervac vRezervacFilterData, String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		
		// With partial search enabled, text patterns also start with '%', so ' abc ' becomes
		// '%ABC%' (contains). Otherwise it becomes 'ABC%' (starts with).
		String startParam = "";
		if(settingsEJB.isDefaultPartialSearch(true)) {
			startParam = "%";
		}
		
		if(!StringUtils.isBlank(vRezervacFilterData.getPlovilo())){
			query.setParameter("plovilo", new StringBuilder(startParam).append(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), vRezervacFilterData.getPlovilo())).append("%").toString());
		}
		if(!StringUtils.isBlank(vRezervacFilterData.getRegistrskaN())) {
			query.setParameter("registrskaN", new StringBuilder(startParam).append(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), vRezervacFilterData.getRegistrskaN())).append("%").toString());
		}
		if(!StringUtils.isBlank(vRezervacFilterData.getNaziv())) {
			query.setParameter("naziv", new StringBuilder(startParam).append(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), vRezervacFilterData.getNaziv())).append("%").toString());
		}
		if(vRezervacFilterData.getrIdPrivez() != null) {
			query.setParameter("rIdPrivez", vRezervacFilterData.getrIdPrivez());
		}
		if(vRezervacFilterData.getRdIdPrivez() != null) {
			query.setParameter("rdIdPrivez", vRezervacFilterData.getRdIdPrivez());
		}
		if(Objects.nonNull(vRezervacFilterData.getRdIdLocation())) {
			query.setParameter("rdIdLocation", vRezervacFilterData.getRdIdLocation());
		}
		// The berth number always gets a prefix match and ignores the partial-search setting, so '
		// a1 ' becomes 'A1%'.
		if(!StringUtils.isBlank(vRezervacFilterData.getRdNPriveza())) {
			query.setParameter("privez", new StringBuilder(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), vRezervacFilterData.getRdNPriveza())).append("%").toString());
		}
		// Object, category and occupancy-statistics values are bound as given, without trimming,
		// upper-casing or wildcards.
		if(!StringUtils.isBlank(vRezervacFilterData.getRdObjekt())) {
			query.setParameter("rdObjekt", vRezervacFilterData.getRdObjekt());
		}
		if(!StringUtils.isBlank(vRezervacFilterData.getRdKategorija())) {
			query.setParameter("rdKategorija", vRezervacFilterData.getRdKategorija());
		}
		if(!StringUtils.isBlank(vRezervacFilterData.getRdOccupancyStatistics())) {
			query.setParameter("rdOccupancyStatistics", vRezervacFilterData.getRdOccupancyStatistics());
		}
		// The type is trimmed and upper-cased but gets no wildcard, so it is not a pattern.
		if(!StringUtils.isBlank(vRezervacFilterData.getVrsta())) {
			query.setParameter("vrsta", StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), vRezervacFilterData.getVrsta()));
		}
		if(vRezervacFilterData.getIdPlovila() != null) {
			query.setParameter("idPlovila", vRezervacFilterData.getIdPlovila());
		}
		if(vRezervacFilterData.getIdLastnika() != null) {
			query.setParameter("idLastnika", vRezervacFilterData.getIdLastnika());
		}
		if(vRezervacFilterData.getIdRezervac() != null) {
			query.setParameter("idRezervac", vRezervacFilterData.getIdRezervac());
		}
		if(vRezervacFilterData.getIdRezervacExclude() != null) {
			query.setParameter("idRezervacExclude", vRezervacFilterData.getIdRezervacExclude());
		}
		// The exclusion list is bound only when it holds at least one non-null element, so a list
		// full of nulls counts as no list.
		if(!Utils.isNullOrEmptyOrFullOfNulls(vRezervacFilterData.getIdRezervacExcludeList())) {
			query.setParameter("idRezervacExcludeList", vRezervacFilterData.getIdRezervacExcludeList());
		}
		// Range dates are bound with TemporalType.DATE so only the date part takes part in the
		// comparison. The exact dates further down are bound without a temporal type.
		if(vRezervacFilterData.getRdDateFrom() != null) {
			query.setParameter("dateFrom", vRezervacFilterData.getRdDateFrom(), TemporalType.DATE);
		}
		if(vRezervacFilterData.getRdDateTo() != null) {
			query.setParameter("dateTo", vRezervacFilterData.getRdDateTo(), TemporalType.DATE);
		}
		if(vRezervacFilterData.getrDateFromMin() != null) {
			query.setParameter("rDateFromMin", vRezervacFilterData.getrDateFromMin(), TemporalType.DATE);
		}
		if(vRezervacFilterData.getrDateToMax() != null) {
			query.setParameter("rDateToMax", vRezervacFilterData.getrDateToMax(), TemporalType.DATE);
		}
		if(vRezervacFilterData.getRdDateFromExact() != null) {
			query.setParameter("rdDateFromExact", vRezervacFilterData.getRdDateFromExact());
		}
		if(vRezervacFilterData.getRdDateToExact() != null) {
			query.setParameter("rdDateToExact", vRezervacFilterData.getRdDateToExact());
		}
		if(!StringUtils.isBlank(vRezervacFilterData.getKupciIdMember())) {
			query.setParameter("kupciIdMember", new StringBuilder(startParam).append(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), vRezervacFilterData.getKupciIdMember())).append("%").toString());
		}
		if(!StringUtils.isBlank(vRezervacFilterData.getKupciIntCode())) {
			query.setParameter("kupciIntCode", new StringBuilder(startParam).append(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), vRezervacFilterData.getKupciIntCode())).append("%").toString());
		}
		if(vRezervacFilterData.getIdRezervacPeriod() != null) {
			query.setParameter("idRezervacPeriod", vRezervacFilterData.getIdRezervacPeriod());
		}
		if(!Utils.isNullOrEmpty(vRezervacFilterData.getVrstaList())) {
			query.setParameter("vrstaList", vRezervacFilterData.getVrstaList());
		}
		if(!Utils.isNullOrEmpty(vRezervacFilterData.getStatusRezervacList())) {
			query.setParameter("statusRezervacList", vRezervacFilterData.getStatusRezervacList());
		}
		if(StringUtils.isNotBlank(vRezervacFilterData.getReservationNumber())) {
			query.setParameter("reservationNumber", new StringBuilder(startParam).append(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), vRezervacFilterData.getReservationNumber())).append("%").toString());
		}
		if(StringUtils.isNotBlank(vRezervacFilterData.getGroupReservationName())) {
			query.setParameter("groupReservationName", new StringBuilder(startParam).append(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), vRezervacFilterData.getGroupReservationName())).append("%").toString());
		}
		// When the user-location flag is set, the current user is bound as nuser for the location
		// restriction.
		if(Utils.getPrimitiveFromBoolean(vRezervacFilterData.getFilterByUserLocations())) {
			query.setParameter("nuser", marinaProxy.getUser());
		}
		return query;
	}

	/**
	 * Builds an ORDER BY through QueryUtils with idRezervacDetail passed as the fixed key. When
	 * the map is null or empty, it falls back to rdDateFrom with the state false.
	 */
	private String getRezervacSortCriteria(MarinaProxy marinaProxy, String entityPrefix, LinkedHashMap<String, Boolean> propertiesSortStates) {
		if(Utils.isNullOrEmpty(propertiesSortStates)) {
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<>();
			defaultPropSortStates.put("rdDateFrom", false);
			return QueryUtils.createSortCriteria(entityPrefix, "idRezervacDetail", defaultPropSortStates);
		}
		return QueryUtils.createSortCriteria(entityPrefix, "idRezervacDetail", propertiesSortStates);
	}

	/**
	 * Fills derived values on each result row in place. Rows with a vessel id but no length get
	 * the default vessel length from settings. When boat length sold is requested, each row's sold
	 * length comes from the occupancy services. It falls back to the default length when that
	 * result is null or zero.
	 */
	private void setCalculatedValuesToRezervacResultList(MarinaProxy marinaProxy, VRezervac vRezervacFilterData,
			List<VRezervac> rezervacResultList) {
		BigDecimal defaultVesselLength = settingsEJB.getVesselLengthIfNull(false);
		// Occupancy services are loaded once for the exact date range and location before the
		// loop, rather than once per row. When the flag is off, an empty list is used.
		List<MStoritve> occupancyServicesList = vRezervacFilterData.isCalculateBoatLengthSold() 
				? servicesEJB.getAllNonReversedServicesForOccupancyStatisticsByDateRange(DateUtils.convertDateToLocalDate(vRezervacFilterData.getRdDateFromExact()),
						DateUtils.convertDateToLocalDate(vRezervacFilterData.getRdDateToExact()), vRezervacFilterData.getRdIdLocation())
				: Collections.emptyList();
		for(VRezervac rezervac : rezervacResultList) {
			// Rows whose vessel id is null or zero keep a null length.
			if(Objects.isNull(rezervac.getDolzina()) && NumberUtils.isNotEmptyOrZero(rezervac.getIdPlovila())) {
				rezervac.setDolzina(defaultVesselLength);
			}
			if(vRezervacFilterData.isCalculateBoatLengthSold()) {
				BigDecimal lengthSold = StatisticsUtils.getBoatLengthFromOccupancyServiceOrReservation(occupancyServicesList, rezervac,
						vRezervacFilterData.getRdDateFromExact());
				rezervac.setBoatLengthSold(NumberUtils.isEmptyOrZero(lengthSold) ? defaultVesselLength : lengthSold);
			}
		}
	}
	
	/**
	 * Appends the filter's where clause and a fixed ORDER BY idRezervacDetail. The same filter
	 * object then drives parameter binding, so string and parameters agree.
	 */
	@Override
	public List<VRezervac> getAllVRezervacByFilter(MarinaProxy marinaProxy, VRezervac vRezervacFilterData) {
		String queryStr = new StringBuilder("SELECT V FROM VRezervac V ")
				.append(createWhereQueryForVRezervacByFilter(vRezervacFilterData))
				.append("ORDER BY V.idRezervacDetail")
				.toString();
		TypedQuery<VRezervac> query = setParametersAndReturnQuery(marinaProxy, VRezervac.class, vRezervacFilterData, queryStr);
		return query.getResultList();
	}

	/**
	 * A null or empty berth list returns a new empty list without running a query, so no query is
	 * issued with an empty id list.
	 */
	@Override
	public List<VRezervac> getAllCurrentlyPresentByBerths(List<Nnprivez> nnprivezList) {
		if(!Utils.isNullOrEmpty(nnprivezList)) {
			TypedQuery<VRezervac> query = em.createNamedQuery("VRezervac.getAllCurrentlyPresentIdPrivezList", VRezervac.class);
			query.setParameter("idPrivezList", nnprivezEJB.getIdPrivezListByNnprivezList(nnprivezList));
			return query.getResultList();
		} else {
			return new ArrayList<>();
		}
	}

	/**
	 * Builds the query string, binds the matching parameters and runs it. It then removes, in
	 * place, rows that end on the first day of the window but are not active on their last day.
	 */
	@Override
	public List<VRezervac> getAllReservationsForMarinaState(MarinaStateFilterBindData marinaStateFilterData, Nnpomol nnpomolFilterData) {
		String queryStr = getQueryStringForReservationsOnMarinaState(marinaStateFilterData, nnpomolFilterData);
		TypedQuery<VRezervac> query = em.createQuery(queryStr, VRezervac.class);
		setQueryParametersForReservationsOnMarinaState(query, marinaStateFilterData, nnpomolFilterData);
		List<VRezervac> resultList = query.getResultList();
		filterReservationsOnMarinaStateBasedOnFilterData(resultList, marinaStateFilterData);
		return resultList;
	}

	/**
	 * Chooses one of three date modes. In present-only mode it uses CURRENT_DATE with no date
	 * parameters, and a detail's end must be strictly after today, so a stay ending today is
	 * excluded. When the window starts on or after the database's current date, it keeps status 1
	 * details that overlap the window and are the reservation's latest start within it, plus
	 * rdStatusRezervac -10 rows, plus status 2 rows at their latest complete detail, plus
	 * overlapping status 3 or 4 rows. Otherwise any overlapping detail is kept.
	 */
	private String getQueryStringForReservationsOnMarinaState(MarinaStateFilterBindData marinaStateFilterData, Nnpomol nnpomolFilterData) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("SELECT V FROM VRezervac V, NnprivezSvg N, Nnpomol NP, Nnprivez NN WHERE ");
		if(marinaStateFilterData.isShowOnlyPresentBoats()) {
			queryBuilder.append("((TRUNC(V.rdDateFrom) <= TRUNC(CURRENT_DATE) AND TRUNC(V.rdDateTo) > TRUNC(CURRENT_DATE) AND V.rStatusRezervac = 1 ")
			.append("AND TRUNC(V.rdDateFrom) = (SELECT TRUNC(MAX(R.datumOd)) ")
			.append("FROM RezervacDetail R ")
			.append("WHERE R.statusRezervac = 1 AND R.complete = 'Y' ")
			.append("AND R.idRezervac = V.idRezervac) ) ")
			.append("OR V.rdStatusRezervac = -10 OR ")
			.append("(V.rStatusRezervac = 2 AND TRUNC(V.rdDateFrom) = ")
			.append("(SELECT TRUNC(MAX(R.datumOd)) ")
			.append("FROM RezervacDetail R ")
			.append("WHERE R.statusRezervac = 2 AND R.complete = 'Y' ")
			.append("AND R.idRezervac = V.idRezervac))) ");
		} else if(Utils.isAfterOrEqualWithoutTimeInstance(marinaStateFilterData.getDateFrom(), utilsEJB.getCurrentDBDateWithoutTime())) {
			// Overlap is inclusive at both ends. For example, a window of the 10th to the 12th
			// matches a stay from the 12th to the 15th, because 12 <= 12 and 15 >= 10.
			queryBuilder.append("((TRUNC(V.rdDateFrom) <= :dateTo AND TRUNC(V.rdDateTo) >= :dateFrom AND V.rStatusRezervac = 1 ")
			.append("AND TRUNC(V.rdDateFrom) = (SELECT TRUNC(MAX(R.datumOd)) ")
			.append("FROM RezervacDetail R WHERE TRUNC(R.datumOd) <= :dateTo AND TRUNC(R.datumDo) >= :dateFrom AND R.statusRezervac = 1 AND R.idRezervac = V.idRezervac) ) ")
			.append("OR V.rdStatusRezervac = -10 OR ")
			.append("(V.rStatusRezervac = 2 AND TRUNC(V.rdDateFrom) = (SELECT TRUNC(MAX(R.datumOd)) ")
			.append("FROM RezervacDetail R WHERE R.statusRezervac = 2 AND R.complete = 'Y' AND R.idRezervac = V.idRezervac))")
			.append("OR (TRUNC(V.rdDateFrom) <= :dateTo AND TRUNC(V.rdDateTo) >= :dateFrom AND V.rStatusRezervac IN (3, 4)) ) ");
		} else {
			queryBuilder.append("(TRUNC(V.rdDateFrom) <= :dateTo AND TRUNC(V.rdDateTo) >= :dateFrom) ");
		}
		// Inner joins require the berth to have an NnprivezSvg row and a pier whose sifra equals
		// the berth's kategorija. Reservations on berths without these are dropped.
		queryBuilder.append("AND V.rdIdPrivez = N.idPrivez ")
		.append("AND N.idPrivez = NN.idPrivez ")
		.append("AND NN.kategorija = NP.sifra ");
		if(Objects.nonNull(marinaStateFilterData.getIdLastnika())) {
			queryBuilder.append("AND V.idLastnika = :idLastnika ");
		}
		// With a pier filter, a blank code limits results to piers of the REGULAR type. Otherwise
		// it limits them to that exact pier code. The location is an extra condition in either
		// case.
		if(Objects.nonNull(nnpomolFilterData)) {
			if(StringUtils.isBlank(nnpomolFilterData.getSifra())) {
				queryBuilder.append("AND NP.nnpomolType = :nnpomolType ");
			} else {
				queryBuilder.append("AND NP.sifra = :nnpomolSifra ");
			}
			if(nnpomolFilterData.getNnlocationId() != null) {
				queryBuilder.append("AND NP.nnlocationId = :nnlocationId ");
			}
		}
		queryBuilder.append("ORDER BY V.rdSortSvg, V.idRezervacDetail");
		return queryBuilder.toString();
	}

	/**
	 * Mirrors the conditions of the string builder. Dates are bound only outside present-only
	 * mode, because only those branches declare :dateFrom and :dateTo.
	 */
	private void setQueryParametersForReservationsOnMarinaState(TypedQuery<VRezervac> query, MarinaStateFilterBindData marinaStateFilterData,
			Nnpomol nnpomolFilterData) {
		if(!marinaStateFilterData.isShowOnlyPresentBoats()) {
			query.setParameter("dateFrom", marinaStateFilterData.getDateFrom(), TemporalType.DATE);
			query.setParameter("dateTo", marinaStateFilterData.getDateTo(), TemporalType.DATE);
		}
		if(Objects.nonNull(marinaStateFilterData.getIdLastnika())) {
			query.setParameter("idLastnika", marinaStateFilterData.getIdLastnika());
		}
		if(Objects.nonNull(nnpomolFilterData)) {
			if(StringUtils.isBlank(nnpomolFilterData.getSifra())) {
				query.setParameter("nnpomolType", NnpomolType.REGULAR.getCode());
			} else {
				query.setParameter("nnpomolSifra", nnpomolFilterData.getSifra());
			}
			if(nnpomolFilterData.getNnlocationId() != null) {
				query.setParameter("nnlocationId", nnpomolFilterData.getNnlocationId());
			}
		}
	}

	/**
	 * Drops rows whose detail ends on the window's first day and that are not active on that last
	 * day. For example, with dateFrom on the 5th, a detail ending on the 5th matched the inclusive
	 * overlap but is removed unless isReservationActiveOnLastDay returns true.
	 */
	private void filterReservationsOnMarinaStateBasedOnFilterData(List<VRezervac> resultList, MarinaStateFilterBindData marinaStateFilterData) {
		Predicate<VRezervac> inactiveLastDayPredicate = v -> Utils.isEqualWithoutTimeInstance(v.getRdDateTo(), marinaStateFilterData.getDateFrom()) 
				&& !isReservationActiveOnLastDay(v);
		resultList.removeIf(inactiveLastDayPredicate);
	}

	/**
	 * Single-day details always count as active. A detail whose end differs from the whole
	 * reservation's end also counts as active. Only the reservation's final detail consults the
	 * flags: a midnight end uses activeLastDay, any other time uses activeLastDayWithTimes.
	 */
	private boolean isReservationActiveOnLastDay(VRezervac rezervac) {
		if (Utils.isEqualWithoutTimeInstance(rezervac.getRdDateFrom(), rezervac.getRdDateTo())) {
			return true;
		} else if (Utils.isEqualWithoutTimeInstance(rezervac.getRdDateTo(), rezervac.getrDateTo())) {
			if (Utils.isMidnight(rezervac.getRdDateTo())) {
				return StringUtils.getBoolFromEngStr(rezervac.getActiveLastDay());
			} else {
				return StringUtils.getBoolFromEngStr(rezervac.getActiveLastDayWithTimes());
			}
		}
		return true;
	}
	
	/**
	 * Returns berths matching both the berth filter and the reservation filter. When startIndex
	 * and count are both -1, all rows are returned. Otherwise they act as offset and page size.
	 */
	@Override
	public List<Nnprivez> getNnprivezRezervacFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, Nnprivez nnprivezFilterData,
			VRezervac rezervacFilterData, boolean checkBerthAndRezervacDimensions) {
		String queryIdStr = createQueryStringWithoutSortConditionForNnprivezRezervac(nnprivezFilterData, false, rezervacFilterData, checkBerthAndRezervacDimensions);
		String orderByQuery = getBerthOrderByQueryString(marinaProxy, nnprivezFilterData);
		queryIdStr = new StringBuilder(queryIdStr).append(orderByQuery).toString();
		TypedQuery<Nnprivez> query = setParametersAndReturnQueryForNnprivezRezervac(marinaProxy, Nnprivez.class, queryIdStr, nnprivezFilterData, rezervacFilterData, checkBerthAndRezervacDimensions);
		if(startIndex == -1 && count == -1) {
			return query.getResultList();
		}
		return query.setFirstResult(startIndex).setMaxResults(count).getResultList();
	}

	/**
	 * Starts from the berth bean's default sort for alias N. When sorting by name or length is
	 * requested, the chosen keys are put in front of it. For example, 'ORDER BY N.x' with both
	 * flags becomes 'ORDER BY N.NPriveza, N.dolzina, N.x'. The + 1 skips the space after ORDER BY.
	 */
	private String getBerthOrderByQueryString(MarinaProxy marinaProxy, Nnprivez nnprivezFilterData) {
		String orderByQuery = nnprivezEJB.getNnprivezSortCriteria(marinaProxy, "N", null);
		
		if(Utils.getPrimitiveFromBoolean(nnprivezFilterData.getSortByName()) || Utils.getPrimitiveFromBoolean(nnprivezFilterData.getSortByLength())) {
			orderByQuery = orderByQuery.substring(orderByQuery.indexOf("ORDER BY") + "ORDER BY".length() + 1);
			String newOrderBy = "ORDER BY ";
			if(Utils.getPrimitiveFromBoolean(nnprivezFilterData.getSortByName())) {
				newOrderBy = new StringBuilder(newOrderBy).append("N.NPriveza, ").toString();
			}
			if(Utils.getPrimitiveFromBoolean(nnprivezFilterData.getSortByLength())) {
				newOrderBy = new StringBuilder(newOrderBy).append("N.dolzina, ").toString();
			}
			orderByQuery = new StringBuilder(newOrderBy).append(orderByQuery).toString();
		}
		return orderByQuery;
	}
	
	/**
	 * The count flag picks COUNT(DISTINCT N.idPrivez) or DISTINCT N, since the joins can repeat a
	 * berth. The Nnpomol alias is declared only for location or user-location filtering, and
	 * VNnpriklj only for the electricity filter. The appended where clause may reference these
	 * aliases only under the same conditions.
	 */
	private String createQueryStringWithoutSortConditionForNnprivezRezervac(Nnprivez nnprivezFilterData, boolean count, VRezervac rezervacFilterData, boolean checkBerthAndRezervacDimensions) {
		StringBuilder queryBuilder = new StringBuilder();
		if(count) {
			queryBuilder.append("SELECT COUNT(DISTINCT N.idPrivez) FROM Nnprivez N, Nnobjekt NO ");
		} else {
			queryBuilder.append("SELECT DISTINCT N FROM Nnprivez N, Nnobjekt NO ");
		}
		if(nnprivezFilterData.getIdLocation() != null || Utils.getPrimitiveFromBoolean(nnprivezFilterData.getFilterByUserLocations())) {
			queryBuilder.append(", Nnpomol NP ");
		}
		if(Utils.getPrimitiveFromBoolean(nnprivezFilterData.getAttachmentElectricity())) {
			queryBuilder.append(", VNnpriklj VNP ");
		}
		queryBuilder.append(createNnprivezQueryForRezervacFilter(nnprivezFilterData, rezervacFilterData, checkBerthAndRezervacDimensions));
		return queryBuilder.toString();
	}

	/**
	 * Creates the query and delegates binding. The filters and dimension flag passed here must be
	 * the ones used to build the string, or parameter names will not match.
	 */
	private <T> TypedQuery<T> setParametersAndReturnQueryForNnprivezRezervac(MarinaProxy marinaProxy, Class<T> targetClass, String queryStr,
			Nnprivez nnprivezFilterData, VRezervac rezervacFilterData, boolean checkBerthAndRezervacDimensions) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		
		setParametersForNnprivezQueryForRezervacFilter(marinaProxy, query, nnprivezFilterData, rezervacFilterData, checkBerthAndRezervacDimensions);
		
		return query;
	}

}
