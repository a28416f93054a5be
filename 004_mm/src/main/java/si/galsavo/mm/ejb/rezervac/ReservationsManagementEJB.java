/*
 * Runs filtered, sorted and paged JPA queries over two read views of reservations,
 * VReservationsManagement and VReservation, and adds computed fields to VReservation results. Each
 * view has a builder that turns the set fields of a filter object into a JPQL string of AND
 * clauses. It also has a binder that sets one parameter for each clause the builder emitted, and
 * the count, list and group-by methods all share these two steps. List methods first fetch one
 * page of ids in sort order, then load the full rows for those ids with the same sort.
 * VReservation rows then get insurance, date, owner balance and fully-charged values from other
 * beans.
 */
package si.galsavo.mm.ejb.rezervac;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import si.galsavo.common.data.GroupByData;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerBalanceEJBLocal;
import si.galsavo.mm.ejb.service.ServicesEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.BookingPeriod;
import si.galsavo.mm.entities.VKupciBalance;
import si.galsavo.mm.entities.VReservation;
import si.galsavo.mm.entities.VReservationsManagement;
import si.galsavo.mm.entities.VStoritve;
import si.galsavo.mm.enums.NnstatpogType;
import si.galsavo.mm.enums.ReservationsManagementCategoryType;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Holds no state besides the injected entity manager and beans, so every call builds its queries
 * only from the filter passed in and nothing carries over between calls.
 */
@Stateless
@LocalBean
public class ReservationsManagementEJB implements ReservationsManagementEJBLocal {

	/**
	 * Used for every dynamic and named query in this bean; all of them are selects.
	 */
	@PersistenceContext
	private EntityManager em;

	/**
	 * Consulted on whether text filters match anywhere in a value or only at its start, and on
	 * whether the marina locations module is on when owner balances are fetched.
	 */
	@EJB
	private SettingsEJBLocal settingsEJB;
	/**
	 * Source of the database's current date, used as today when the boat insurance flag is set.
	 */
	@EJB
	private UtilsEJBLocal utilsEJB;
	/**
	 * Supplies the owner balance rows that fill saldakontiSit on VReservation results, fetched in
	 * one call per result list.
	 */
	@EJB
	private OwnerBalanceEJBLocal ownerInvoiceEJB;
	/**
	 * Decides whether charged services cover a reservation's stay, for the fully charged flag.
	 */
	@EJB
	private ServicesEJBLocal servicesEJB;

	/**
	 * Counts VReservationsManagement rows matching the filter by building the COUNT variant of the
	 * shared query and binding it with the same binder as the list method, so the count and the
	 * pages agree; a null single result is returned as 0.
	 */
	@Override
	public Long getReservationsManagementFilterResultsCount(
			MarinaProxy marinaProxy,
			VReservationsManagement reservationsManagementFilterData) {
		String queryStr = createQueryStringWithoutSortConditionForReservationsManagement(
				marinaProxy, reservationsManagementFilterData, true, true);
		TypedQuery<Long> query = setParametersAndReturnQueryForReservationsManagement(marinaProxy, Long.class,
				reservationsManagementFilterData, queryStr);
		return NumberUtils.zeroIfNull(QueryUtils.getSingleResultOrNull(query));
	}

	/**
	 * Returns one page of VReservationsManagement rows in two queries: first the ids of the
	 * matching rows, sorted and paged, then the full rows whose ids are in that list. Passing -1
	 * for both startIndex and count skips paging and returns every match; otherwise startIndex 20
	 * and count 10 fetch the 21st to the 30th id.
	 */
	@Override
	public List<VReservationsManagement> getReservationsManagementFilterResultList(
			MarinaProxy marinaProxy, int startIndex, int count,
			VReservationsManagement reservationsManagementFilterData,
			LinkedHashMap<String, Boolean> propertiesSortStates) {
		// Built once and appended to both queries: the second query selects by an IN list, which
		// imposes no order, so it must repeat the sort to return the rows in page order.
		String sortCriteria = getReservationsManagementSortCriteria(marinaProxy, "R", propertiesSortStates);
		String queryIdStr = new StringBuilder(createQueryStringWithoutSortConditionForReservationsManagement(
				marinaProxy, reservationsManagementFilterData, false, true)).append(sortCriteria).toString();
		// The id select returns VReservationsManagementId values, so this query is typed as
		// String.
		TypedQuery<String> queryId = setParametersAndReturnQueryForReservationsManagement(marinaProxy, String.class,
				reservationsManagementFilterData, queryIdStr);
		List<String> idList;

		// Both values must be -1 to skip paging.
		if (startIndex == -1 && count == -1) {
			idList = queryId.getResultList();
		} else {
			idList = queryId.setFirstResult(startIndex).setMaxResults(count).getResultList();
		}
		// An empty page returns an empty list without running the second query.
		if (idList.isEmpty()) {
			return Collections.emptyList();
		}

		// Loads the full rows for exactly the ids of the page, so the page size is decided by the
		// id query alone.
		String queryObjectStr = new StringBuilder("SELECT R FROM VReservationsManagement R ")
				.append("WHERE R.VReservationsManagementId IN :idList ").append(sortCriteria).toString();
		TypedQuery<VReservationsManagement> queryObject =
				em.createQuery(queryObjectStr, VReservationsManagement.class);
		queryObject.setParameter("idList", idList);
		return queryObject.getResultList();
	}

	/**
	 * Turns each set field of the filter into one AND clause over alias R and returns the query
	 * without ORDER BY. count picks SELECT COUNT(R) or a select of the id; createSelectPart false
	 * leaves the SELECT out so a caller can supply its own, as the group-by method does. Every
	 * named parameter appended here must be bound by
	 * setParametersAndReturnQueryForReservationsManagement under the same condition, since the two
	 * are written separately and must stay in step.
	 */
	private String createQueryStringWithoutSortConditionForReservationsManagement(
			MarinaProxy marinaProxy,
			VReservationsManagement reservationsManagementFilterData,
			boolean count, boolean createSelectPart) {
		StringBuilder queryBuilder = new StringBuilder();
		if (count) {
			if (createSelectPart) {
				queryBuilder.append("SELECT COUNT(R) ");
			}
			queryBuilder.append("FROM VReservationsManagement R ");
		} else {
			if (createSelectPart) {
				queryBuilder.append("SELECT R.VReservationsManagementId ");
			}
			queryBuilder.append("FROM VReservationsManagement R ");
		}
		// MPogodbe joins FROM only when contract filter data is present; its join condition
		// follows in WHERE, and the open-contract clause at the end refers to alias M, so it
		// depends on this join.
		if (reservationsManagementFilterData.getPogodbeFilterData() != null) {
			queryBuilder.append(", MPogodbe M ");
		}
		// Holds for every row with an id, and lets each later clause start with AND whatever
		// filters are present.
		queryBuilder.append("WHERE R.VReservationsManagementId IS NOT NULL ");
		if (reservationsManagementFilterData.getPogodbeFilterData() != null) {
			queryBuilder.append("AND R.idPogodbe = M.idPogodbe ");
		}
		if (reservationsManagementFilterData.getIdRezervac() != null) {
			queryBuilder.append("AND R.idRezervac = :idRezervac ");
		}
		// Text filters compare UPPER of the column with LIKE; the binder upper-cases the pattern
		// and adds the wildcards.
		if (!StringUtils.isBlank(reservationsManagementFilterData.getPlovilo())) {
			queryBuilder.append("AND UPPER(R.plovilo) LIKE :plovilo ");
		}
		if (!StringUtils.isBlank(reservationsManagementFilterData.getNaziv())) {
			queryBuilder.append("AND UPPER(R.naziv) LIKE :naziv ");
		}
		if (!StringUtils.isBlank(reservationsManagementFilterData.getNPriveza())) {
			queryBuilder.append("AND UPPER(R.NPriveza) LIKE :nPriveza ");
		}
		if (reservationsManagementFilterData.getStatusRezervac() != null) {
			queryBuilder.append("AND R.statusRezervac = :statusRezervac ");
		}
		// A category adds an equality on R.category and, through appendQueryStringFromCategory,
		// date bounds whose column depends on the category.
		if (!StringUtils.isBlank(reservationsManagementFilterData.getCategory())) {
			queryBuilder.append("AND R.category = :category ");
			appendQueryStringFromCategory(marinaProxy, queryBuilder, reservationsManagementFilterData);
		}
		// The categories list is a separate IN filter; with both category and categories set, a
		// row must satisfy both.
		if (!Utils.isNullOrEmpty(reservationsManagementFilterData.getCategories())) {
			queryBuilder.append("AND R.category IN :categories ");
		}
		// Null lengths count as 0. The lower bound is inclusive and the upper exclusive, so from
		// 10 to 12 keeps 10 and 11.5 but not 12, and a row with no length passes only when the
		// lower bound is 0 or below.
		if (reservationsManagementFilterData.getDolzinaOdFilter() != null) {
			queryBuilder.append("AND NVL(R.dolzina, 0) >= :dolzinaOdFilter ");
		}
		if (reservationsManagementFilterData.getDolzinaDoFilter() != null) {
			queryBuilder.append("AND NVL(R.dolzina, 0) < :dolzinaDoFilter ");
		}
		if (!StringUtils.isBlank(reservationsManagementFilterData.getVrsta())) {
			queryBuilder.append("AND R.vrsta = :vrsta ");
		}
		if (!StringUtils.isBlank(reservationsManagementFilterData.getNtip())) {
			queryBuilder.append("AND R.ntip = :ntip ");
		}
		if (!StringUtils.isBlank(reservationsManagementFilterData.getNzastava())) {
			queryBuilder.append("AND R.nzastava = :nzastava ");
		}
		if (!StringUtils.isBlank(reservationsManagementFilterData.getIdMember())) {
			queryBuilder.append("AND UPPER(R.idMember) LIKE :idMember ");
		}
		if (reservationsManagementFilterData.getNnlocationId() != null) {
			queryBuilder.append("AND R.nnlocationId = :nnlocationId ");
		}
		if (reservationsManagementFilterData.getrNnlocationId() != null) {
			queryBuilder.append("AND R.rNnlocationId = :rNnlocationId ");
		}
		// Three states: null adds nothing, true keeps rows whose upper-cased contract status is in
		// the open list, false keeps all other rows.
		if (reservationsManagementFilterData.getPogodbeFilterData() != null
				&& reservationsManagementFilterData.getPogodbeFilterData().getListOpenContracts() != null) {
			if (reservationsManagementFilterData.getPogodbeFilterData().getListOpenContracts()) {
				queryBuilder.append("AND UPPER(M.status) IN :openContractStatusList ");
			} else {
				queryBuilder.append("AND UPPER(M.status) NOT IN :openContractStatusList ");
			}
		}
		return queryBuilder.toString();
	}

	/**
	 * Resolves the filter's category text, trimmed and upper-cased with the user's locale, to a
	 * category type. It then adds a lower and an upper date bound for each date filter that is
	 * set.
	 */
	private void appendQueryStringFromCategory(
			MarinaProxy marinaProxy, StringBuilder queryBuilder,
			VReservationsManagement reservationsManagementFilterData) {
		ReservationsManagementCategoryType categoryType =
				ReservationsManagementCategoryType.fromString(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(),
					reservationsManagementFilterData.getCategory()));
		if (Objects.nonNull(reservationsManagementFilterData.getDateFromFilter())) {
			appendQueryForDateFromFilter(queryBuilder, categoryType, reservationsManagementFilterData);
		}
		if (Objects.nonNull(reservationsManagementFilterData.getDateToFilter())) {
			appendQueryForDateToFilter(queryBuilder, categoryType, reservationsManagementFilterData);
		}
	}

	/**
	 * Chooses the column for the lower date bound: plan arrival, move, exit and return compare the
	 * start date, and plan departure compares the end date. TRUNC removes the time part, so a
	 * bound on a given day includes that whole day.
	 */
	private void appendQueryForDateFromFilter(StringBuilder queryBuilder,
			ReservationsManagementCategoryType categoryType,
			VReservationsManagement reservationsManagementFilterData) {
		switch (categoryType) {
		case PLAN_ARRIVAL:
		case PLAN_MOVE:
		case PLAN_EXIT:
		case PLAN_RETURN:
			queryBuilder.append("AND TRUNC(R.dateFrom) >= :dateFromFilter ");
			break;
		case PLAN_DEPARTURE:
			queryBuilder.append("AND TRUNC(R.dateTo) >= :dateFromFilter ");
			break;
		default:
			//NOTE: other cases have no date filter for date from
			break;
		}
	}

	/**
	 * Upper-bound counterpart of appendQueryForDateFromFilter with the same column choice; since
	 * both sides are whole days, a from day 1 and a to day 3 keep rows dated on days 1, 2 and 3.
	 */
	private void appendQueryForDateToFilter(StringBuilder queryBuilder,
			ReservationsManagementCategoryType categoryType,
			VReservationsManagement reservationsManagementFilterData) {
		switch (categoryType) {
		case PLAN_ARRIVAL:
		case PLAN_MOVE:
		case PLAN_EXIT:
		case PLAN_RETURN:
			queryBuilder.append("AND TRUNC(R.dateFrom) <= :dateToFilter ");
			break;
		case PLAN_DEPARTURE:
			queryBuilder.append("AND TRUNC(R.dateTo) <= :dateToFilter ");
			break;
		default:
			//NOTE: other cases have no date filter for date to
			break;
		}
	}

	/**
	 * Creates the typed query from the built string and binds a value for each filter field that
	 * the builder turned into a clause, using the same null and blank checks.
	 */
	private <T> TypedQuery<T> setParametersAndReturnQueryForReservationsManagement(
			MarinaProxy marinaProxy, Class<T> targetClass,
			VReservationsManagement reservationsManagementFilterData, String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		// Prefix for LIKE patterns: empty gives a starts-with match, a percent sign gives a
		// contains match, depending on the partial search setting.
		String startParam = ""; //NOSONAR
		if (settingsEJB.isDefaultPartialSearch(true)) {
			startParam = "%"; //NOSONAR
		}

		if (reservationsManagementFilterData.getIdRezervac() != null) {
			query.setParameter("idRezervac", reservationsManagementFilterData.getIdRezervac());
		}
		if (!StringUtils.isBlank(reservationsManagementFilterData.getPlovilo())) {
			// For example plovilo " sea " becomes "%SEA%" with partial search on and "SEA%" with
			// it off; the case conversion uses the user's locale to line up with UPPER on the
			// column.
			query.setParameter("plovilo", new StringBuilder(String.valueOf(startParam))
					.append(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), reservationsManagementFilterData.getPlovilo()))
					.append("%").toString());
		}
		if (!StringUtils.isBlank(reservationsManagementFilterData.getNaziv())) {
			query.setParameter("naziv", new StringBuilder(String.valueOf(startParam))
					.append(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), reservationsManagementFilterData.getNaziv()))
					.append("%").toString());
		}
		if (!StringUtils.isBlank(reservationsManagementFilterData.getNPriveza())) {
			// Unlike plovilo and naziv, the berth and member patterns never take the leading
			// wildcard, so they always match from the start of the value.
			query.setParameter("nPriveza", new StringBuilder(
					String.valueOf(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), reservationsManagementFilterData.getNPriveza())))
					.append("%").toString());
		}
		if (reservationsManagementFilterData.getStatusRezervac() != null) {
			query.setParameter("statusRezervac", reservationsManagementFilterData.getStatusRezervac());
		}
		if (!StringUtils.isBlank(reservationsManagementFilterData.getCategory())) {
			query.setParameter("category", StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), reservationsManagementFilterData.getCategory()));
		}
		// The LocalDate filter is bound as midnight of that day, which lines up with the TRUNC
		// applied to the compared column.
		if (reservationsManagementFilterData.getDateFromFilter() != null) {
			query.setParameter("dateFromFilter", reservationsManagementFilterData.getDateFromFilter().atStartOfDay());
		}
		if (reservationsManagementFilterData.getDateToFilter() != null) {
			query.setParameter("dateToFilter", reservationsManagementFilterData.getDateToFilter().atStartOfDay());
		}
		if (!Utils.isNullOrEmpty(reservationsManagementFilterData.getCategories())) {
			query.setParameter("categories", reservationsManagementFilterData.getCategories());
		}
		if (reservationsManagementFilterData.getDolzinaOdFilter() != null) {
			query.setParameter("dolzinaOdFilter", reservationsManagementFilterData.getDolzinaOdFilter());
		}
		if (reservationsManagementFilterData.getDolzinaDoFilter() != null) {
			query.setParameter("dolzinaDoFilter", reservationsManagementFilterData.getDolzinaDoFilter());
		}
		if (!StringUtils.isBlank(reservationsManagementFilterData.getVrsta())) {
			query.setParameter("vrsta", reservationsManagementFilterData.getVrsta());
		}
		if (!StringUtils.isBlank(reservationsManagementFilterData.getNtip())) {
			query.setParameter("ntip", reservationsManagementFilterData.getNtip());
		}
		if (!StringUtils.isBlank(reservationsManagementFilterData.getNzastava())) {
			query.setParameter("nzastava", reservationsManagementFilterData.getNzastava());
		}
		if (!StringUtils.isBlank(reservationsManagementFilterData.getIdMember())) {
			query.setParameter("idMember", new StringBuilder(
					String.valueOf(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), reservationsManagementFilterData.getIdMember())))
					.append("%").toString());
		}
		if (reservationsManagementFilterData.getNnlocationId() != null) {
			query.setParameter("nnlocationId", reservationsManagementFilterData.getNnlocationId());
		}
		if (reservationsManagementFilterData.getrNnlocationId() != null) {
			query.setParameter("rNnlocationId", reservationsManagementFilterData.getrNnlocationId());
		}
		// Bound under the same condition that adds the IN or NOT IN clause; the status list is
		// fixed and does not depend on whether the flag is true or false.
		if (reservationsManagementFilterData.getPogodbeFilterData() != null
				&& reservationsManagementFilterData.getPogodbeFilterData().getListOpenContracts() != null) {
			query.setParameter("openContractStatusList", NnstatpogType.OPEN_CONTRACT_STATUS_CODE_LIST);
		}
		return query;
	}

	/**
	 * Builds the ORDER BY text through QueryUtils.createSortCriteria for alias R and the id
	 * property. With no sort states given it uses dateFrom and then NPriveza, both flagged true;
	 * the map's insertion order is the order in which the keys are passed on.
	 */
	private String getReservationsManagementSortCriteria(
			MarinaProxy marinaProxy, String entityPrefix,
			LinkedHashMap<String, Boolean> propertiesSortStates) {
		if (Utils.isNullOrEmpty(propertiesSortStates)) {
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<>();
			defaultPropSortStates.put("dateFrom", true);
			defaultPropSortStates.put("NPriveza", true);
			return QueryUtils.createSortCriteria(entityPrefix, "VReservationsManagementId", defaultPropSortStates);
		}
		return QueryUtils.createSortCriteria(entityPrefix, "VReservationsManagementId", propertiesSortStates);
	}

	/**
	 * Counts matching VReservationsManagement rows for each distinct value of the property named
	 * by groupByValue, returning GroupByData pairs of value and count ordered by count. The select
	 * part is written here, so the shared builder is called with createSelectPart false and adds
	 * only FROM and WHERE. Parameters are bound by the same binder as the count and list queries.
	 */
	@Override
	public List<GroupByData> getGroupByDataFromReservationsManagementFilterData(
			MarinaProxy marinaProxy,
			VReservationsManagement reservationsManagementFilterData,
			String groupByValue, boolean orderDesc) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("SELECT DISTINCT NEW si.galsavo.common.data.GroupByData(");
		queryBuilder.append("R.").append(groupByValue).append(", ");
		// The alias stevilo lets the ORDER BY below refer to the count.
		queryBuilder.append("COUNT(R) AS stevilo) ");
		queryBuilder.append(createQueryStringWithoutSortConditionForReservationsManagement(
				marinaProxy, reservationsManagementFilterData, false, false));
		queryBuilder.append("GROUP BY R.").append(groupByValue).append(" ");
		queryBuilder.append("ORDER BY stevilo ").append(orderDesc ? "DESC" : "ASC");
		TypedQuery<GroupByData> query = setParametersAndReturnQueryForReservationsManagement(
				marinaProxy, GroupByData.class, reservationsManagementFilterData, queryBuilder.toString());
		return query.getResultList();
	}

	/**
	 * COUNT counterpart of getReservationFilterResultList for VReservation, sharing its builder
	 * and binder; a null result gives 0.
	 */
	@Override
	public Long getReservationFilterResultsCount(
			MarinaProxy marinaProxy, VReservation reservationFilterData) {
		String queryStr = createQueryStringWithoutSortConditionForReservation(
				marinaProxy, reservationFilterData, true, true);
		TypedQuery<Long> query = setParametersAndReturnQueryForReservation(marinaProxy, Long.class, reservationFilterData, queryStr);
		return NumberUtils.zeroIfNull(QueryUtils.getSingleResultOrNull(query));
	}

	/**
	 * Uses the same two-step paging as the management list, keyed on rezervacDetailId. The loaded
	 * rows then get their computed fields before they are returned, so only the rows of the page
	 * are processed.
	 */
	@Override
	public List<VReservation> getReservationFilterResultList(
			MarinaProxy marinaProxy, int startIndex, int count,
			VReservation reservationFilterData,
			LinkedHashMap<String, Boolean> propertiesSortStates) {
		String sortCriteria = getReservationSortCriteria(marinaProxy, "R", propertiesSortStates);
		String queryIdStr = new StringBuilder(createQueryStringWithoutSortConditionForReservation(
				marinaProxy, reservationFilterData, false, true)).append(sortCriteria).toString();
		// Here the ids are rezervacDetailId values, typed as Long.
		TypedQuery<Long> queryId = setParametersAndReturnQueryForReservation(marinaProxy, Long.class, reservationFilterData, queryIdStr);
		List<Long> idList;

		if (startIndex == -1 && count == -1) {
			idList = queryId.getResultList();
		} else {
			idList = queryId.setFirstResult(startIndex).setMaxResults(count).getResultList();
		}
		if (idList.isEmpty()) {
			return Collections.emptyList();
		}

		String queryObjectStr =
				new StringBuilder("SELECT R FROM VReservation R WHERE R.rezervacDetailId IN :idList ").append(sortCriteria).toString();
		TypedQuery<VReservation> queryObject = em.createQuery(queryObjectStr, VReservation.class);
		queryObject.setParameter("idList", idList);
		List<VReservation> resultList = queryObject.getResultList();
		// Runs after loading because the insurance flag, display dates, owner balance and fully
		// charged flag are not read by the query.
		setCalcualtedValuesToReservationResultList(marinaProxy, reservationFilterData, resultList);
		return resultList;
	}

	/**
	 * Builds the WHERE clauses for VReservation from the filter's set fields, like the management
	 * builder but keyed on rezervacDetailId. Date bounds depend on the filter's category type, and
	 * the category and categories fields add whole subquery conditions rather than one column
	 * comparison. Each parameter named here must be bound under the same condition in
	 * setParametersAndReturnQueryForReservation; clauses with literals only, such as hourly and
	 * portal, need no binding.
	 */
	private String createQueryStringWithoutSortConditionForReservation(
			MarinaProxy marinaProxy, VReservation reservationFilterData,
			boolean count, boolean createSelectPart) {
		StringBuilder queryBuilder = new StringBuilder();
		if (count) {
			if (createSelectPart) {
				queryBuilder.append("SELECT COUNT(R) ");
			}
			queryBuilder.append("FROM VReservation R ");
		} else {
			if (createSelectPart) {
				queryBuilder.append("SELECT R.rezervacDetailId ");
			}
			queryBuilder.append("FROM VReservation R ");
		}
		queryBuilder.append("WHERE R.rezervacDetailId IS NOT NULL ");
		if (Objects.nonNull(reservationFilterData.getIdRezervac())) {
			queryBuilder.append("AND R.idRezervac = :idRezervac ");
		}
		if (Objects.nonNull(reservationFilterData.getIdPlovila())) {
			queryBuilder.append("AND R.idPlovila = :idPlovila ");
		}
		if (Objects.nonNull(reservationFilterData.getIdLastnika())) {
			queryBuilder.append("AND R.idLastnika = :idLastnika ");
		}
		if (StringUtils.isNotBlank(reservationFilterData.getReservationNumber())) {
			queryBuilder.append("AND UPPER(R.reservationNumber) LIKE :reservationNumber ");
		}
		if (StringUtils.isNotBlank(reservationFilterData.getPlovilo())) {
			queryBuilder.append("AND UPPER(R.plovilo) LIKE :plovilo ");
		}
		if (StringUtils.isNotBlank(reservationFilterData.getOwner())) {
			queryBuilder.append("AND UPPER(R.owner) LIKE :owner ");
		}
		// rezervacPrivezObjekt can be filtered by one exact value, by a list of area codes, or by
		// both at once.
		if (StringUtils.isNotBlank(reservationFilterData.getRezervacPrivezObjekt())) {
			queryBuilder.append("AND R.rezervacPrivezObjekt = :rezervacPrivezObjekt ");
		}
		if (Utils.isNotNullOrEmpty(reservationFilterData.getReservationAreaCodes())) {
			queryBuilder.append("AND R.rezervacPrivezObjekt IN :reservationAreaCodes ");
		}
		if (StringUtils.isNotBlank(reservationFilterData.getRezervacPrivezKategorija())) {
			queryBuilder.append("AND R.rezervacPrivezKategorija = :rezervacPrivezKategorija ");
		}
		if (StringUtils.isNotBlank(reservationFilterData.getPrivez())) {
			queryBuilder.append("AND UPPER(R.privez) LIKE :privez ");
		}
		if (Objects.nonNull(reservationFilterData.getStatusRezervac())) {
			queryBuilder.append("AND R.statusRezervac = :statusRezervac ");
		}
		if (StringUtils.isNotBlank(reservationFilterData.getVrsta())) {
			queryBuilder.append("AND R.vrsta = :vrsta ");
		}
		if (StringUtils.isNotBlank(reservationFilterData.getStorno())) {
			queryBuilder.append("AND R.storno = :storno ");
		}
		if (StringUtils.isNotBlank(reservationFilterData.getNtip())) {
			queryBuilder.append("AND R.ntip = :ntip ");
		}
		if (StringUtils.isNotBlank(reservationFilterData.getNzastava())) {
			queryBuilder.append("AND R.nzastava = :nzastava ");
		}
		if (Objects.nonNull(reservationFilterData.getNnlocationId())) {
			queryBuilder.append("AND R.nnlocationId = :nnlocationId ");
		}
		if (Objects.nonNull(reservationFilterData.getRezervacDetailNnlocationId())) {
			queryBuilder.append("AND R.rezervacDetailNnlocationId = :rezervacDetailNnlocationId ");
		}
		if (Utils.isNotNullOrEmpty(reservationFilterData.getRezervacDetailIdPrivezList())) {
			queryBuilder.append("AND R.rezervacDetailIdPrivez IN :rezervacDetailIdPrivezList ");
		}
		if (Objects.nonNull(reservationFilterData.getTipRezervac())) {
			queryBuilder.append("AND R.tipRezervac = :tipRezervac ");
		}
		// Restricts detail locations to the VNnlocation entries for the current user; the user
		// comes from the MarinaProxy, not from the filter.
		if (Utils.getPrimitiveFromBoolean(reservationFilterData.getFilterByUserLocations())) {
			queryBuilder.append("AND R.rezervacDetailNnlocationId IN (SELECT VN.id FROM VNnlocation VN WHERE VN.nuser = :nuser) ");
		}
		// Hourly and portal act as switches: a true value adds a fixed 'Y' comparison and anything
		// else adds nothing, so this builder cannot select only 'N' rows.
		if (StringUtils.getBoolFromEngStr(reservationFilterData.getHourly())) {
			queryBuilder.append("AND R.hourly = 'Y' ");
		}
		if (StringUtils.getBoolFromEngStr(reservationFilterData.getPortal())) {
			queryBuilder.append("AND R.portal = 'Y' ");
		}
		// Date bounds take the filter's category type, because the compared column depends on it.
		if (Objects.nonNull(reservationFilterData.getDateFrom())) {
			appendQueryForDateFrom(queryBuilder, reservationFilterData.getReservationCategoryType());
		}
		if (Objects.nonNull(reservationFilterData.getDateTo())) {
			appendQueryForDateTo(queryBuilder, reservationFilterData.getReservationCategoryType());
		}
		// categories become an OR of category conditions; a single category is then ANDed on top
		// of that group.
		if (Utils.isNotNullOrEmpty(reservationFilterData.getCategories())) {
			appendQueryBasedOnReservationCategories(queryBuilder, reservationFilterData.getCategories());
		}
		if (StringUtils.isNotBlank(reservationFilterData.getCategory())) {
			appendQueryBasedOnReservationCategoryType(queryBuilder, reservationFilterData.getReservationCategoryType(), true);
		}
		return queryBuilder.toString();
	}

	/**
	 * Picks the column for the lower date bound by category: header end date for plan departure,
	 * detail start for plan move, exit, return and arrivals, calculated detail end for departures,
	 * and the reservation date for every other type.
	 */
	private void appendQueryForDateFrom(StringBuilder queryBuilder,
			ReservationsManagementCategoryType reservationCategoryType) {
		switch (reservationCategoryType) {
		case PLAN_DEPARTURE:
			queryBuilder.append("AND TRUNC(R.datumDo) >= :dateFrom ");
			break;
		case PLAN_MOVE:
		case PLAN_EXIT:
		case PLAN_RETURN:
		case ARRIVALS:
			queryBuilder.append("AND TRUNC(R.rezervacDetailDatumOd) >= :dateFrom ");
			break;
		case DEPARTURES:
			queryBuilder.append("AND TRUNC(R.rezervacDetailCalcDateTo) >= :dateFrom ");
			break;
		default:
			queryBuilder.append("AND TRUNC(R.datumRezervacije) >= :dateFrom ");
			break;
		}
	}

	/**
	 * Upper-bound counterpart with the same column per category, so both bounds of a range always
	 * compare one column.
	 */
	private void appendQueryForDateTo(StringBuilder queryBuilder,
			ReservationsManagementCategoryType reservationCategoryType) {
		switch (reservationCategoryType) {
		case PLAN_DEPARTURE:
			queryBuilder.append("AND TRUNC(R.datumDo) <= :dateTo ");
			break;
		case PLAN_MOVE:
		case PLAN_EXIT:
		case PLAN_RETURN:
		case ARRIVALS:
			queryBuilder.append("AND TRUNC(R.rezervacDetailDatumOd) <= :dateTo ");
			break;
		case DEPARTURES:
			queryBuilder.append("AND TRUNC(R.rezervacDetailCalcDateTo) <= :dateTo ");
			break;
		default:
			queryBuilder.append("AND TRUNC(R.datumRezervacije) <= :dateTo ");
			break;
		}
	}

	/**
	 * Wraps each category's conditions in parentheses and joins them with OR inside one AND group.
	 * It calls the per-category builder with addAnd false, so no AND appears inside the group. For
	 * two categories the text reads AND ((first) OR (second)).
	 */
	private void appendQueryBasedOnReservationCategories(StringBuilder queryBuilder,
			List<String> categories) {
		queryBuilder.append("AND (");
		for (int i = 0; i < categories.size(); i++) {
			if (i != 0) {
				queryBuilder.append(" OR ");
			}
			queryBuilder.append("(");
			appendQueryBasedOnReservationCategoryType(queryBuilder,
					ReservationsManagementCategoryType.fromString(categories.get(i)), false);
			queryBuilder.append(")");
		}
		queryBuilder.append(") ");
	}

	/**
	 * Dispatches to the condition builder for one category type. addAnd decides whether the
	 * fragment starts with AND: it is true when the fragment is appended straight to the WHERE
	 * chain and false inside the OR group. Types without a case add nothing.
	 */
	private void appendQueryBasedOnReservationCategoryType(StringBuilder queryBuilder,
			ReservationsManagementCategoryType reservationCategoryType, boolean addAnd) {
		switch (reservationCategoryType) {
		case ALARM_ARRIVAL:
			appendQueryForAlarmArrival(queryBuilder, addAnd);
			break;
		case ALARM_DEPARTURE:
			appendQueryForAlarmDeparture(queryBuilder, addAnd);
			break;
		case ALARM_MOVE:
			appendQueryForAlarmMove(queryBuilder, addAnd);
			break;
		case ALARM_EXIT:
			appendQueryForAlarmExit(queryBuilder, addAnd);
			break;
		case ALARM_RETURN:
			appendQueryForAlarmReturn(queryBuilder, addAnd);
			break;
		case PLAN_ARRIVAL:
			appendQueryForPlanArrival(queryBuilder, addAnd);
			break;
		case PLAN_DEPARTURE:
			appendQueryForPlanDeparture(queryBuilder, addAnd);
			break;
		case PLAN_MOVE:
			appendQueryForPlanMove(queryBuilder, addAnd);
			break;
		case PLAN_EXIT:
			appendQueryForPlanExit(queryBuilder, addAnd);
			break;
		case PLAN_RETURN:
			appendQueryForPlanReturn(queryBuilder, addAnd);
			break;
		case CURRENT_PRESENT:
			appendQueryForCurrentPresent(queryBuilder, addAnd);
			break;
		case CURRENT_EXIT:
			appendQueryForCurrentExit(queryBuilder, addAnd);
			break;
		case ARRIVALS:
			appendQueryForArrivals(queryBuilder, addAnd);
			break;
		case DEPARTURES:
			appendQueryForDepartures(queryBuilder, addAnd);
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps rows whose reservation date is before today with statusRezervac above 2, unless the
	 * same boat (idPlovila above 0) has another Rezervac with status 1 or 2 dated earlier.
	 */
	private void appendQueryForAlarmArrival(StringBuilder queryBuilder, boolean addAnd) {
		queryBuilder.append(addAnd ? "AND " : "");
		queryBuilder.append("TRUNC(R.datumRezervacije) < TRUNC(CURRENT_DATE) AND R.statusRezervac > 2 ");
		queryBuilder.append("AND NOT EXISTS (");
		queryBuilder.append("SELECT R2 FROM Rezervac R2 WHERE TRUNC(R2.datumRezervacije) < TRUNC(R.datumRezervacije) AND R2.idPlovila = R.idPlovila ");
		queryBuilder.append("AND R2.idPlovila > 0 AND R2.statusRezervac IN (1,2)");
		queryBuilder.append(") ");
	}

	/**
	 * Keeps rows with status 1 or 2 whose end date is today or earlier, unless the same boat has a
	 * Rezervac with status above 0 dated on that end day.
	 */
	private void appendQueryForAlarmDeparture(StringBuilder queryBuilder, boolean addAnd) {
		queryBuilder.append(addAnd ? "AND " : "");
		queryBuilder.append("TRUNC(R.datumDo) <= TRUNC(CURRENT_DATE) AND R.statusRezervac IN (1,2) ");
		queryBuilder.append("AND NOT EXISTS (");
		queryBuilder.append("SELECT R2 FROM Rezervac R2 WHERE TRUNC(R2.datumRezervacije) = TRUNC(R.datumDo) AND R2.idPlovila = R.idPlovila ");
		queryBuilder.append("AND R2.idPlovila > 0 AND R2.statusRezervac > 0");
		queryBuilder.append(") ");
	}

	/**
	 * Keeps rows with header and detail status 1 whose detail is incomplete and starts today or
	 * earlier, and only when a completed status 1 detail of the same reservation ends on that
	 * start day.
	 */
	private void appendQueryForAlarmMove(StringBuilder queryBuilder, boolean addAnd) {
		queryBuilder.append(addAnd ? "AND " : "");
		queryBuilder.append("R.statusRezervac = 1 AND R.rezervacDetailStatus = 1 ");
		queryBuilder.append("AND (R.rezervacDetailComplete IS NULL OR R.rezervacDetailComplete = 'N') AND TRUNC(R.rezervacDetailDatumOd) <= TRUNC(CURRENT_DATE) ");
		queryBuilder.append("AND EXISTS (");
		queryBuilder.append("SELECT D2 FROM RezervacDetail D2 WHERE D2.idRezervac = R.idRezervac AND TRUNC(D2.datumDo) = TRUNC(R.rezervacDetailDatumOd) ");
		queryBuilder.append("AND D2.statusRezervac = 1 AND D2.complete = 'Y'");
		queryBuilder.append(") ");
	}

	/**
	 * Same shape as the move condition but for detail status 2: the incomplete detail follows a
	 * completed status 1 detail that ends on its start day.
	 */
	private void appendQueryForAlarmExit(StringBuilder queryBuilder, boolean addAnd) {
		queryBuilder.append(addAnd ? "AND " : "");
		queryBuilder.append("R.statusRezervac = 1 AND R.rezervacDetailStatus = 2 ");
		queryBuilder.append("AND (R.rezervacDetailComplete IS NULL OR R.rezervacDetailComplete = 'N') AND TRUNC(R.rezervacDetailDatumOd) <= TRUNC(CURRENT_DATE) ");
		queryBuilder.append("AND EXISTS (");
		queryBuilder.append("SELECT D2 FROM RezervacDetail D2 WHERE D2.idRezervac = R.idRezervac AND TRUNC(D2.datumDo) = TRUNC(R.rezervacDetailDatumOd) ");
		queryBuilder.append("AND D2.statusRezervac = 1 AND D2.complete = 'Y'");
		queryBuilder.append(") ");
	}

	/**
	 * Header status 2 and detail status 1, with an incomplete detail starting strictly before
	 * today that follows a completed status 2 detail ending on its start day; the move and exit
	 * conditions also include today.
	 */
	private void appendQueryForAlarmReturn(StringBuilder queryBuilder, boolean addAnd) {
		queryBuilder.append(addAnd ? "AND " : "");
		queryBuilder.append("R.statusRezervac = 2 AND R.rezervacDetailStatus = 1 ");
		queryBuilder.append("AND (R.rezervacDetailComplete IS NULL OR R.rezervacDetailComplete = 'N') AND TRUNC(R.rezervacDetailDatumOd) < TRUNC(CURRENT_DATE) ");
		queryBuilder.append("AND EXISTS (");
		queryBuilder.append("SELECT D2 FROM RezervacDetail D2 WHERE D2.idRezervac = R.idRezervac AND TRUNC(D2.datumDo) = TRUNC(R.rezervacDetailDatumOd) ");
		queryBuilder.append("AND D2.statusRezervac = 2 AND D2.complete = 'Y'");
		queryBuilder.append(") ");
	}

	/**
	 * Keeps rows with statusRezervac above 2 whose reservation date is today or later; there is no
	 * subquery, so no other rows are involved.
	 */
	private void appendQueryForPlanArrival(StringBuilder queryBuilder, boolean addAnd) {
		queryBuilder.append(addAnd ? "AND " : "");
		queryBuilder.append("TRUNC(R.datumRezervacije) >= TRUNC(CURRENT_DATE) AND R.statusRezervac > 2 ");
	}

	/**
	 * Keeps rows ending today or later with status 1 or 2, or with status 3 or 4 and vrsta 'RE'. A
	 * row is dropped only when both conditions inside the subquery hold. First, the same boat has
	 * a Rezervac with status above 0 dated on this end day. Second, this row's datumDo equals the
	 * latest end among details of its reservation with the same berth and detail status.
	 */
	private void appendQueryForPlanDeparture(StringBuilder queryBuilder, boolean addAnd) {
		queryBuilder.append(addAnd ? "AND " : "");
		queryBuilder.append("TRUNC(R.datumDo) >= TRUNC(CURRENT_DATE) AND (R.statusRezervac IN (1, 2) OR (R.statusRezervac IN (3, 4) AND R.vrsta = 'RE')) ");
		queryBuilder.append("AND NOT EXISTS (");
		queryBuilder.append("SELECT R2 FROM Rezervac R2 WHERE TRUNC(R2.datumRezervacije) = TRUNC(R.datumDo) AND R2.idPlovila = R.idPlovila AND R2.idPlovila > 0 ");
		queryBuilder.append("AND R2.statusRezervac > 0 AND R.datumDo = (SELECT MAX(D2.datumDo) FROM RezervacDetail D2 ");
		queryBuilder.append("WHERE D2.idRezervac = R.idRezervac AND D2.idPrivez = R.rezervacDetailIdPrivez AND D2.statusRezervac = R.rezervacDetailStatus) ");
		queryBuilder.append(") ");
	}

	/**
	 * Incomplete status 1 details starting today or later, excluding those that follow a status 2
	 * detail of the same reservation ending on their start day.
	 */
	private void appendQueryForPlanMove(StringBuilder queryBuilder, boolean addAnd) {
		queryBuilder.append(addAnd ? "AND " : "");
		queryBuilder.append("TRUNC(R.rezervacDetailDatumOd) >= TRUNC(CURRENT_DATE) AND R.rezervacDetailStatus = 1 ");
		queryBuilder.append("AND (R.rezervacDetailComplete IS NULL OR R.rezervacDetailComplete = 'N') ");
		queryBuilder.append("AND NOT EXISTS (");
		queryBuilder.append("SELECT D2 FROM RezervacDetail D2 WHERE D2.idRezervac = R.idRezervac AND TRUNC(D2.datumDo) = TRUNC(R.rezervacDetailDatumOd) ");
		queryBuilder.append("AND D2.statusRezervac = 2");
		queryBuilder.append(") ");
	}

	/**
	 * Incomplete status 2 details starting today or later, with no condition on neighbouring
	 * details.
	 */
	private void appendQueryForPlanExit(StringBuilder queryBuilder, boolean addAnd) {
		queryBuilder.append(addAnd ? "AND " : "");
		queryBuilder.append("TRUNC(R.rezervacDetailDatumOd) >= TRUNC(CURRENT_DATE) AND R.rezervacDetailStatus = 2 ");
		queryBuilder.append("AND (R.rezervacDetailComplete IS NULL OR R.rezervacDetailComplete = 'N') ");
	}

	/**
	 * The complement of plan move among incomplete status 1 details from today on: only those that
	 * do follow a status 2 detail ending on their start day.
	 */
	private void appendQueryForPlanReturn(StringBuilder queryBuilder, boolean addAnd) {
		queryBuilder.append(addAnd ? "AND " : "");
		queryBuilder.append("TRUNC(R.rezervacDetailDatumOd) >= TRUNC(CURRENT_DATE) AND R.rezervacDetailStatus = 1 ");
		queryBuilder.append("AND (R.rezervacDetailComplete IS NULL OR R.rezervacDetailComplete = 'N') ");
		queryBuilder.append("AND EXISTS (");
		queryBuilder.append("SELECT D2 FROM RezervacDetail D2 WHERE D2.idRezervac = R.idRezervac AND TRUNC(D2.datumDo) = TRUNC(R.rezervacDetailDatumOd) ");
		queryBuilder.append("AND D2.statusRezervac = 2");
		queryBuilder.append(") ");
	}

	/**
	 * For header status 1, keeps only the row whose detail start equals the latest start among
	 * completed status 1 details of the same reservation. Each reservation therefore yields its
	 * most recent completed detail, or several rows if they share that start.
	 */
	private void appendQueryForCurrentPresent(StringBuilder queryBuilder, boolean addAnd) {
		queryBuilder.append(addAnd ? "AND " : "");
		queryBuilder.append("R.statusRezervac = 1 AND R.rezervacDetailDatumOd = (");
		queryBuilder.append("SELECT MAX(D2.datumOd) FROM RezervacDetail D2 WHERE D2.idRezervac = R.idRezervac AND D2.statusRezervac = 1 AND D2.complete = 'Y' ");
		queryBuilder.append(") ");
	}

	/**
	 * Same selection as current present, with status 2 in both the header and the completed
	 * details.
	 */
	private void appendQueryForCurrentExit(StringBuilder queryBuilder, boolean addAnd) {
		queryBuilder.append(addAnd ? "AND " : "");
		queryBuilder.append("R.statusRezervac = 2 AND R.rezervacDetailDatumOd = (");
		queryBuilder.append("SELECT MAX(D2.datumOd) FROM RezervacDetail D2 WHERE D2.idRezervac = R.idRezervac AND D2.statusRezervac = 2 AND D2.complete = 'Y' ");
		queryBuilder.append(") ");
	}

	/**
	 * Arrivals are the union of four cases, each in its own parentheses and joined by OR. All four
	 * sit inside one outer group, so the OR cannot leak into the surrounding AND chain.
	 */
	private void appendQueryForArrivals(StringBuilder queryBuilder, boolean addAnd) {
		queryBuilder.append(addAnd ? "AND " : "");
		queryBuilder.append("(");
		queryBuilder.append("(");
		appendQueryForTransitArrivals(queryBuilder);
		queryBuilder.append(")");
		queryBuilder.append(" OR ");
		queryBuilder.append("(");
		appendQueryForContractArrivals(queryBuilder);
		queryBuilder.append(")");
		queryBuilder.append(" OR ");
		queryBuilder.append("(");
		appendQueryForContractTempExitArrivals(queryBuilder);
		queryBuilder.append(")");
		queryBuilder.append(" OR ");
		queryBuilder.append("(");
		appendQueryForReservationArrivals(queryBuilder);
		queryBuilder.append(")");
		queryBuilder.append(") ");
	}

	/**
	 * For vrsta 'TR' rows with status 0 to 2, keeps the row of the earliest completed status 1
	 * detail by day. The row is kept only when no VReservation row of the same boat with status 0
	 * to 2 ends on that day.
	 */
	private void appendQueryForTransitArrivals(StringBuilder queryBuilder) {
		queryBuilder.append("R.statusRezervac IN (0, 1, 2) AND R.vrsta = 'TR' ");
		queryBuilder.append("AND TRUNC(R.rezervacDetailDatumOd) = (");
		queryBuilder.append("SELECT TRUNC(MIN(RD.datumOd)) FROM RezervacDetail RD WHERE RD.idRezervac = R.idRezervac ");
		queryBuilder.append("AND RD.statusRezervac = 1 AND RD.complete = 'Y'");
		queryBuilder.append(") ");
		queryBuilder.append("AND NOT EXISTS (");
		queryBuilder.append("SELECT R2 FROM VReservation R2 WHERE R2.statusRezervac IN (0, 1, 2) AND R2.idPlovila = R.idPlovila ");
		queryBuilder.append("AND TRUNC(R2.rezervacDetailDatumDo) = TRUNC(R.rezervacDetailDatumOd)");
		queryBuilder.append(") ");
	}

	/**
	 * Same as the 'TR' condition except for vrsta 'PO'; the two are separate copies, so each must
	 * be changed on its own.
	 */
	private void appendQueryForContractArrivals(StringBuilder queryBuilder) {
		queryBuilder.append("R.statusRezervac IN (0, 1, 2) AND R.vrsta = 'PO' ");
		queryBuilder.append("AND TRUNC(R.rezervacDetailDatumOd) = (");
		queryBuilder.append("SELECT TRUNC(MIN(RD.datumOd)) FROM RezervacDetail RD WHERE RD.idRezervac = R.idRezervac ");
		queryBuilder.append("AND RD.statusRezervac = 1 AND RD.complete = 'Y'");
		queryBuilder.append(") ");
		queryBuilder.append("AND NOT EXISTS (");
		queryBuilder.append("SELECT R2 FROM VReservation R2 WHERE R2.statusRezervac IN (0, 1, 2) AND R2.idPlovila = R.idPlovila ");
		queryBuilder.append("AND TRUNC(R2.rezervacDetailDatumDo) = TRUNC(R.rezervacDetailDatumOd)");
		queryBuilder.append(") ");
	}

	/**
	 * For vrsta 'PO' with header status 2, keeps the row of the earliest incomplete status 1
	 * detail; there is no check against other rows of the boat.
	 */
	private void appendQueryForContractTempExitArrivals(StringBuilder queryBuilder) {
		queryBuilder.append("R.statusRezervac = 2 AND R.vrsta = 'PO' ");
		queryBuilder.append("AND TRUNC(R.rezervacDetailDatumOd) = (");
		queryBuilder.append("SELECT TRUNC(MIN(RD.datumOd)) FROM RezervacDetail RD WHERE RD.idRezervac = R.idRezervac ");
		queryBuilder.append("AND RD.statusRezervac = 1 AND (RD.complete IS NULL OR RD.complete = 'N')");
		queryBuilder.append(") ");
	}

	/**
	 * Header status 3 or 4 with vrsta 'RE' or 'PO', keeping the row of the earliest incomplete
	 * detail with status 3 or 4; COALESCE treats a null complete flag as 'N'.
	 */
	private void appendQueryForReservationArrivals(StringBuilder queryBuilder) {
		queryBuilder.append("R.statusRezervac IN (3, 4) AND R.vrsta IN ('RE', 'PO') ");
		queryBuilder.append("AND TRUNC(R.rezervacDetailDatumOd) = (");
		queryBuilder.append("SELECT TRUNC(MIN(RD.datumOd)) FROM RezervacDetail RD WHERE RD.idRezervac = R.idRezervac ");
		queryBuilder.append("AND RD.statusRezervac IN (3, 4) AND COALESCE(RD.complete, 'N') = 'N'");
		queryBuilder.append(") ");
	}

	/**
	 * Departures are the union of three cases, grouped like arrivals. There is no case matching
	 * the arrivals' header status 2 branch, and the last case accepts only vrsta 'RE'.
	 */
	private void appendQueryForDepartures(StringBuilder queryBuilder, boolean addAnd) {
		queryBuilder.append(addAnd ? "AND " : "");
		queryBuilder.append("(");
		queryBuilder.append("(");
		appendQueryForTransitDepartures(queryBuilder);
		queryBuilder.append(")");
		queryBuilder.append(" OR ");
		queryBuilder.append("(");
		appendQueryForContractDepartures(queryBuilder);
		queryBuilder.append(")");
		queryBuilder.append(" OR ");
		queryBuilder.append("(");
		appendQueryForReservationDepartures(queryBuilder);
		queryBuilder.append(")");
		queryBuilder.append(") ");
	}

	/**
	 * Mirror of the 'TR' arrival: keeps the latest completed status 1 detail by start day, and
	 * drops it when another row of the same boat starts on the day this one ends.
	 */
	private void appendQueryForTransitDepartures(StringBuilder queryBuilder) {
		queryBuilder.append("R.statusRezervac IN (0, 1, 2) AND R.vrsta = 'TR' ");
		queryBuilder.append("AND TRUNC(R.rezervacDetailDatumOd) = (");
		queryBuilder.append("SELECT TRUNC(MAX(RD.datumOd)) FROM RezervacDetail RD WHERE RD.idRezervac = R.idRezervac ");
		queryBuilder.append("AND RD.statusRezervac = 1 AND RD.complete = 'Y'");
		queryBuilder.append(") ");
		queryBuilder.append("AND NOT EXISTS (");
		queryBuilder.append("SELECT R2 FROM VReservation R2 WHERE R2.statusRezervac IN (0, 1, 2) AND R2.idPlovila = R.idPlovila ");
		queryBuilder.append("AND TRUNC(R2.rezervacDetailDatumOd) = TRUNC(R.rezervacDetailDatumDo)");
		queryBuilder.append(") ");
	}

	/**
	 * Same as the 'TR' departure, with vrsta 'PO'.
	 */
	private void appendQueryForContractDepartures(StringBuilder queryBuilder) {
		queryBuilder.append("R.statusRezervac IN (0, 1, 2) AND R.vrsta = 'PO' ");
		queryBuilder.append("AND TRUNC(R.rezervacDetailDatumOd) = (");
		queryBuilder.append("SELECT TRUNC(MAX(RD.datumOd)) FROM RezervacDetail RD WHERE RD.idRezervac = R.idRezervac ");
		queryBuilder.append("AND RD.statusRezervac = 1 AND RD.complete = 'Y'");
		queryBuilder.append(") ");
		queryBuilder.append("AND NOT EXISTS (");
		queryBuilder.append("SELECT R2 FROM VReservation R2 WHERE R2.statusRezervac IN (0, 1, 2) AND R2.idPlovila = R.idPlovila ");
		queryBuilder.append("AND TRUNC(R2.rezervacDetailDatumOd) = TRUNC(R.rezervacDetailDatumDo)");
		queryBuilder.append(") ");
	}

	/**
	 * Status 3 or 4 with vrsta 'RE', keeping the row of the latest incomplete detail with status 3
	 * or 4.
	 */
	private void appendQueryForReservationDepartures(StringBuilder queryBuilder) {
		queryBuilder.append("R.statusRezervac IN (3, 4) AND R.vrsta = 'RE' ");
		queryBuilder.append("AND TRUNC(R.rezervacDetailDatumOd) = (");
		queryBuilder.append("SELECT TRUNC(MAX(RD.datumOd)) FROM RezervacDetail RD WHERE RD.idRezervac = R.idRezervac ");
		queryBuilder.append("AND RD.statusRezervac IN (3, 4) AND COALESCE(RD.complete, 'N') = 'N'");
		queryBuilder.append(") ");
	}

	/**
	 * Binds a value for each clause the VReservation builder emitted, under the same checks.
	 * Category conditions and the hourly and portal switches use only literals and CURRENT_DATE,
	 * so nothing is bound for them here.
	 */
	private <T> TypedQuery<T> setParametersAndReturnQueryForReservation(
			MarinaProxy marinaProxy, Class<T> targetClass,
			VReservation reservationFilterData, String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		String startParam = ""; //NOSONAR
		if (settingsEJB.isDefaultPartialSearch(false)) {
			startParam = "%"; //NOSONAR
		}

		if (Objects.nonNull(reservationFilterData.getIdRezervac())) {
			query.setParameter("idRezervac", reservationFilterData.getIdRezervac());
		}
		if (Objects.nonNull(reservationFilterData.getIdPlovila())) {
			query.setParameter("idPlovila", reservationFilterData.getIdPlovila());
		}
		if (Objects.nonNull(reservationFilterData.getIdLastnika())) {
			query.setParameter("idLastnika", reservationFilterData.getIdLastnika());
		}
		// For example reservationNumber " ab1 " is bound as "%AB1%" or "AB1%" depending on the
		// setting; privez below always gets only the trailing wildcard.
		if (StringUtils.isNotBlank(reservationFilterData.getReservationNumber())) {
			query.setParameter("reservationNumber", new StringBuilder(String.valueOf(startParam))
					.append(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), reservationFilterData.getReservationNumber()))
					.append("%").toString());
		}
		if (StringUtils.isNotBlank(reservationFilterData.getPlovilo())) {
			query.setParameter("plovilo", new StringBuilder(String.valueOf(startParam))
					.append(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), reservationFilterData.getPlovilo()))
					.append("%").toString());
		}
		if (StringUtils.isNotBlank(reservationFilterData.getOwner())) {
			query.setParameter("owner", new StringBuilder(String.valueOf(startParam))
					.append(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), reservationFilterData.getOwner()))
					.append("%").toString());
		}
		if (StringUtils.isNotBlank(reservationFilterData.getRezervacPrivezObjekt())) {
			query.setParameter("rezervacPrivezObjekt", reservationFilterData.getRezervacPrivezObjekt());
		}
		if (Utils.isNotNullOrEmpty(reservationFilterData.getReservationAreaCodes())) {
			query.setParameter("reservationAreaCodes", reservationFilterData.getReservationAreaCodes());
		}
		if (StringUtils.isNotBlank(reservationFilterData.getRezervacPrivezKategorija())) {
			query.setParameter("rezervacPrivezKategorija", reservationFilterData.getRezervacPrivezKategorija());
		}
		if (StringUtils.isNotBlank(reservationFilterData.getPrivez())) {
			query.setParameter("privez", new StringBuilder(String.valueOf(
					StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), reservationFilterData.getPrivez())))
					.append("%").toString());
		}
		// Only the date part is kept and bound as midnight, so a time on the filter value cannot
		// cut off part of the first or last day.
		if (Objects.nonNull(reservationFilterData.getDateFrom())) {
			query.setParameter("dateFrom", reservationFilterData.getDateFrom().toLocalDate().atStartOfDay());
		}
		if (Objects.nonNull(reservationFilterData.getDateTo())) {
			query.setParameter("dateTo", reservationFilterData.getDateTo().toLocalDate().atStartOfDay());
		}
		if (Objects.nonNull(reservationFilterData.getStatusRezervac())) {
			query.setParameter("statusRezervac", reservationFilterData.getStatusRezervac());
		}
		if (StringUtils.isNotBlank(reservationFilterData.getVrsta())) {
			query.setParameter("vrsta", reservationFilterData.getVrsta());
		}
		if (StringUtils.isNotBlank(reservationFilterData.getStorno())) {
			query.setParameter("storno", reservationFilterData.getStorno());
		}
		if (StringUtils.isNotBlank(reservationFilterData.getNtip())) {
			query.setParameter("ntip", reservationFilterData.getNtip());
		}
		if (StringUtils.isNotBlank(reservationFilterData.getNzastava())) {
			query.setParameter("nzastava", reservationFilterData.getNzastava());
		}
		if (Objects.nonNull(reservationFilterData.getNnlocationId())) {
			query.setParameter("nnlocationId", reservationFilterData.getNnlocationId());
		}
		if (Objects.nonNull(reservationFilterData.getRezervacDetailNnlocationId())) {
			query.setParameter("rezervacDetailNnlocationId", reservationFilterData.getRezervacDetailNnlocationId());
		}
		if (Utils.isNotNullOrEmpty(reservationFilterData.getRezervacDetailIdPrivezList())) {
			query.setParameter("rezervacDetailIdPrivezList", reservationFilterData.getRezervacDetailIdPrivezList());
		}
		if (Objects.nonNull(reservationFilterData.getTipRezervac())) {
			query.setParameter("tipRezervac", reservationFilterData.getTipRezervac());
		}
		// The user is bound exactly when the location subquery was added, since both sides test
		// the same flag with Utils.getPrimitiveFromBoolean.
		if (Utils.getPrimitiveFromBoolean(reservationFilterData.getFilterByUserLocations())) {
			query.setParameter("nuser", marinaProxy.getUser());
		}
		return query;
	}

	/**
	 * Default order is detail start and then privez, both flagged true, with rezervacDetailId
	 * passed as the id property.
	 */
	private String getReservationSortCriteria(MarinaProxy marinaProxy, String entityPrefix,
			LinkedHashMap<String, Boolean> propertiesSortStates) {
		if (Utils.isNullOrEmpty(propertiesSortStates)) {
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<>();
			defaultPropSortStates.put("rezervacDetailDatumOd", true);
			defaultPropSortStates.put("privez", true);
			return QueryUtils.createSortCriteria(entityPrefix, "rezervacDetailId", defaultPropSortStates);
		}
		return QueryUtils.createSortCriteria(entityPrefix, "rezervacDetailId", propertiesSortStates);
	}

	/**
	 * Fills computed fields on each loaded row. The database date is read once for the whole list,
	 * and owner balances for all owners of the page come from a single call before the loop. When
	 * the filter does not ask for balances, that call is skipped and saldakontiSit keeps its
	 * loaded value. The fully charged check runs one services query per row, and only for the
	 * arrivals or departures category.
	 */
	private void setCalcualtedValuesToReservationResultList(MarinaProxy marinaProxy,
			VReservation reservationFilterData, List<VReservation> reservations) {
		LocalDate currentDate = utilsEJB.getCurrentDBLocalDate();
		List<VKupciBalance> ownerBalances = reservationFilterData.isCalculateOwnerBalance() ?
				getAllOwnerBalancesFromReservationResultList(marinaProxy, reservationFilterData, reservations) : Collections.emptyList();
		for (VReservation reservation : reservations) {
			calculateBoatInsuranceForReservation(reservation, currentDate);
			calculateDatesForReservation(reservation);
			if (reservationFilterData.isCalculateOwnerBalance()) {
				calculateOwnerBalanceForReservationFromOwnerBalances(reservation, ownerBalances);
			}
			// Uses the filter's category type, while calculateDatesForReservation uses each row's
			// own type.
			if (reservationFilterData.getReservationCategoryType().isArrivalsOrDepartures()) {
				calculateFullyChargedInformationForReservation(marinaProxy, reservation);
			}
		}
	}

	/**
	 * Insured when the insurance date is today or later by the database date: with today the 10th,
	 * a date of the 10th gives true, while the 9th or a null date gives false.
	 */
	private void calculateBoatInsuranceForReservation(VReservation reservation, LocalDate currentDate) {
		if (Objects.nonNull(reservation.getDatumZavarovanje())
				&& DateUtils.isLocalDateAfterOrEqualToAnotherLocalDate(reservation.getDatumZavarovanje(), currentDate)) {
			reservation.setBoatInsurance(true);
		} else {
			reservation.setBoatInsurance(false);
		}
	}

	/**
	 * For alarm and plan arrival or departure rows, the shown range is the header's reservation
	 * date to end date; for every other type it is the detail's start and end.
	 */
	private void calculateDatesForReservation(VReservation reservation) {
		ReservationsManagementCategoryType reservationCategoryType = reservation.getReservationCategoryType();
		switch (reservationCategoryType) {
		case ALARM_ARRIVAL:
		case ALARM_DEPARTURE:
		case PLAN_ARRIVAL:
		case PLAN_DEPARTURE:
			reservation.setDateFrom(reservation.getDatumRezervacije());
			reservation.setDateTo(reservation.getDatumDo());
			break;
		default:
			reservation.setDateFrom(reservation.getRezervacDetailDatumOd());
			reservation.setDateTo(reservation.getRezervacDetailDatumDo());
			break;
		}
	}

	/**
	 * Collects the distinct owner ids of the page and asks the balance bean for all their balances
	 * at once, with -1 and -1 as start and count and no sort states. With the locations module on,
	 * balances are also limited to the filter's location.
	 */
	private List<VKupciBalance> getAllOwnerBalancesFromReservationResultList(MarinaProxy marinaProxy,
			VReservation reservationFilterData, List<VReservation> reservations) {
		List<Long> kupciIdList = reservations.stream().map(r -> r.getIdLastnika()).distinct().collect(Collectors.toList());
		VKupciBalance kupciBalanceFilterData = new VKupciBalance();
		kupciBalanceFilterData.setKupciIdList(kupciIdList);
		if (settingsEJB.isMarinaLocationsModule(false)) {
			kupciBalanceFilterData.setNnlocationId(reservationFilterData.getLocationFilter());
		}
		return ownerInvoiceEJB.getKupciBalanceFilterResultList(marinaProxy, -1, -1, kupciBalanceFilterData, null);
	}

	/**
	 * An owner id that is null or zero gets a zero balance without a lookup. Otherwise the first
	 * balance with a matching owner id is copied; when none matches, saldakontiSit keeps the value
	 * it had.
	 */
	private void calculateOwnerBalanceForReservationFromOwnerBalances(
			VReservation reservation, List<VKupciBalance> ownerBalances) {
		if (NumberUtils.isEmptyOrZero(reservation.getIdLastnika())) {
			reservation.setSaldakontiSit(BigDecimal.ZERO);
			return;
		}
		Optional<VKupciBalance> ownerBalance =
				ownerBalances.stream().filter(ob -> NumberUtils.isEqualTo(ob.getKupciId(), reservation.getIdLastnika())).findFirst();
		if (ownerBalance.isPresent()) {
			reservation.setSaldakontiSit(ownerBalance.get().getSaldakontiSit());
		}
	}

	/**
	 * Fully charged is true when the services bean reports that matching services cover the whole
	 * period from the detail start to the calculated detail end. Both ends are reduced to dates,
	 * so the time of day plays no part.
	 */
	private void calculateFullyChargedInformationForReservation(MarinaProxy marinaProxy, VReservation reservation) {
		VStoritve serviceFilterData = getServiceFilterDataForChargesInReservationStay(reservation);
		boolean fullyCharged = servicesEJB.doServicesFromFilterCoverWholePeriod(
				marinaProxy, serviceFilterData, reservation.getRezervacDetailDatumOd().toLocalDate(),
				reservation.getRezervacDetailCalcDateTo().toLocalDate());
		reservation.setFullyCharged(fullyCharged);
	}

	/**
	 * Builds a services filter for the same boat, owner and location over the stay's dates. It
	 * switches on separate handling of filled and empty end dates, invoiced and not reversed
	 * services, and a departure check of YesNoKey.YES. The same dates are passed again as the
	 * period to be covered.
	 */
	private VStoritve getServiceFilterDataForChargesInReservationStay(VReservation reservation) {
		VStoritve storitveFilterData = new VStoritve();
		storitveFilterData.setIdPlovila(reservation.getIdPlovila());
		storitveFilterData.setIdLastnika(reservation.getIdLastnika());
		storitveFilterData.setFilterServicesWithFilledAndEmptyEndDatesSeparately(true);
		storitveFilterData.setNnstomarDepartureCheck(YesNoKey.YES.engVal());
		storitveFilterData.setmStoritveInvoicedAndNotReversed(true);
		storitveFilterData.setNnlocationId(reservation.getNnlocationId());
		storitveFilterData.setDateFromFilter(reservation.getRezervacDetailDatumOd().toLocalDate());
		storitveFilterData.setDateToFilter(reservation.getRezervacDetailCalcDateTo().toLocalDate());
		return storitveFilterData;
	}

	/**
	 * Returns the first row of the named query for the given idRezervac, in the order that query
	 * gives, or null when there is none.
	 */
	@Override
	public VReservation getFirstReservationByIdRezervac(Long idRezervac) {
		List<VReservation> reservations = getAllReservationsByIdRezervac(idRezervac);
		return reservations.isEmpty() ? null : reservations.get(0);
	}

	private List<VReservation> getAllReservationsByIdRezervac(Long idRezervac) {
		TypedQuery<VReservation> query = em.createNamedQuery("VReservation.getAllByIdRezervac", VReservation.class);
		query.setParameter("idRezervac", idRezervac);
		return query.getResultList();
	}

	/**
	 * Returns the first booking period the named query finds for the location and date range, or
	 * null; a null location is bound as 0.
	 */
	@Override
	public BookingPeriod getFirstBookingPeriodInDateRange(Long nnlocationId, LocalDate dateFrom, LocalDate dateTo) {
		TypedQuery<BookingPeriod> query = em.createNamedQuery("BookingPeriod.getAllByLocationAndDateRange", BookingPeriod.class);
		query.setParameter("nnlocationId", NumberUtils.zeroIfNull(nnlocationId));
		query.setParameter("dateFrom", dateFrom);
		query.setParameter("dateTo", dateTo);
		return QueryUtils.getFirstResultOrNull(query);
	}
}
