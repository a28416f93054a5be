package si.galsavo.mm.util;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.TypedQuery;

import si.galsavo.common.utils.StringUtils;

/**
 * Small helpers for building and running JPQL queries the same way in every bean.
 */
public class QueryUtils {

	/**
	 * Oracle accepts at most 1000 values in one IN list, so longer id lists are split into
	 * several IN lists joined with OR.
	 */
	public static final int MAX_IN_LIST_SIZE = 1000;
	private static final String ID_LIST_PARAMETER = "idList";

	private QueryUtils() {
	}

	public static <T> T getSingleResultOrNull(TypedQuery<T> query) {
		List<T> resultList = query.setMaxResults(1).getResultList();
		return resultList.isEmpty() ? null : resultList.get(0);
	}

	public static Object getSingleResultOrNull(Query query) {
		List<?> resultList = query.setMaxResults(1).getResultList();
		return resultList.isEmpty() ? null : resultList.get(0);
	}

	/**
	 * The first row in the query's own order, or null when there is none.
	 */
	public static <T> T getFirstResultOrNull(TypedQuery<T> query) {
		return getSingleResultOrNull(query);
	}

	/**
	 * A count query that gives no row counts as 0.
	 */
	public static Long countResults(TypedQuery<Long> query) {
		Long count = getSingleResultOrNull(query);
		return Objects.isNull(count) ? 0L : count;
	}

	/**
	 * Passing -1 for both startIndex and count loads every row.
	 */
	public static <T> List<T> getResultList(TypedQuery<T> query, int startIndex, int count) {
		if (startIndex == -1 && count == -1) {
			return query.getResultList();
		}
		return query.setFirstResult(startIndex).setMaxResults(count).getResultList();
	}

	/**
	 * Builds " ORDER BY P.a ASC, P.b DESC, P.id"; true sorts ascending. The id comes last as a
	 * tiebreaker so that paging is stable, unless the map already sorts by it.
	 */
	public static String createSortCriteria(String prefix, String idProperty, LinkedHashMap<String, Boolean> propertiesSortStates) {
		StringBuilder sb = new StringBuilder();
		if (Objects.nonNull(propertiesSortStates)) {
			for (Map.Entry<String, Boolean> entry : propertiesSortStates.entrySet()) {
				sb.append(sb.length() == 0 ? " ORDER BY " : ", ").append(column(prefix, entry.getKey()))
						.append(Boolean.FALSE.equals(entry.getValue()) ? " DESC" : " ASC");
			}
		}
		if (StringUtils.isNotBlank(idProperty) && (Objects.isNull(propertiesSortStates) || !propertiesSortStates.containsKey(idProperty))) {
			sb.append(sb.length() == 0 ? " ORDER BY " : ", ").append(column(prefix, idProperty));
		}
		return sb.toString();
	}

	/**
	 * The sorted columns as "P.a, P.b", for a SELECT DISTINCT that must also list what it sorts by.
	 */
	public static String getCommaSeparatedColumnsFromSortMap(String prefix, LinkedHashMap<String, Boolean> propertiesSortStates) {
		StringBuilder sb = new StringBuilder();
		if (Objects.nonNull(propertiesSortStates)) {
			for (String property : propertiesSortStates.keySet()) {
				sb.append(sb.length() == 0 ? "" : ", ").append(column(prefix, property));
			}
		}
		return sb.toString();
	}

	/**
	 * A case-insensitive match of the property against the named parameter, which the caller
	 * binds with its own wildcards.
	 */
	public static String createLikeCondition(String prefix, String property, String parameterName) {
		return new StringBuilder("UPPER(").append(column(prefix, property)).append(") LIKE UPPER(:")
				.append(parameterName).append(")").toString();
	}

	/**
	 * "P.id IN (:idList0) OR P.id IN (:idList1) ..." with one parameter per block of
	 * MAX_IN_LIST_SIZE ids; setQueryParametersForIdList binds them from the same list.
	 */
	public static String createInQueryForIdList(String prefix, String idProperty, List<Long> idList) {
		StringBuilder sb = new StringBuilder();
		int blocks = Math.max(1, (idList.size() + MAX_IN_LIST_SIZE - 1) / MAX_IN_LIST_SIZE);
		for (int i = 0; i < blocks; i++) {
			sb.append(i == 0 ? "" : " OR ").append(column(prefix, idProperty)).append(" IN (:").append(ID_LIST_PARAMETER).append(i).append(")");
		}
		return sb.toString();
	}

	public static void setQueryParametersForIdList(Query query, List<Long> idList) {
		int blocks = Math.max(1, (idList.size() + MAX_IN_LIST_SIZE - 1) / MAX_IN_LIST_SIZE);
		for (int i = 0; i < blocks; i++) {
			query.setParameter(ID_LIST_PARAMETER + i, idList.subList(i * MAX_IN_LIST_SIZE, Math.min(idList.size(), (i + 1) * MAX_IN_LIST_SIZE)));
		}
	}

	public static <T> TypedQuery<T> getFinalQueryForIdList(EntityManager em, Class<T> entityClass, String prefix, String idProperty, List<Long> idList) {
		return getFinalQueryForIdList(em, entityClass, entityClass.getSimpleName(), prefix, idProperty, idList, null);
	}

	/**
	 * Loads the rows of the given ids, ordered by sortCriteria when given (an IN list keeps no
	 * order of its own).
	 */
	public static <T> TypedQuery<T> getFinalQueryForIdList(EntityManager em, Class<T> entityClass, String entityName, String prefix,
			String idProperty, List<Long> idList, String sortCriteria) {
		StringBuilder sb = new StringBuilder("SELECT ").append(prefix).append(" FROM ").append(entityName).append(" ").append(prefix)
				.append(" WHERE (").append(createInQueryForIdList(prefix, idProperty, idList)).append(")");
		if (StringUtils.isNotBlank(sortCriteria)) {
			sb.append(sortCriteria);
		}
		TypedQuery<T> query = em.createQuery(sb.toString(), entityClass);
		setQueryParametersForIdList(query, idList);
		return query;
	}

	public static <T> List<T> getFinalQueryResultListForIdList(EntityManager em, Class<T> entityClass, String prefix, String idProperty, List<Long> idList) {
		return getFinalQueryForIdList(em, entityClass, prefix, idProperty, idList).getResultList();
	}

	private static String column(String prefix, String property) {
		return StringUtils.isBlank(prefix) ? property : prefix + "." + property;
	}

}
