/*
 * Records and queries ViewLog entries. insertViewLog fills the application type from the
 * MarinaProxy when it is blank, stamps the creation time from the database and the user, and
 * inserts through UtilsEJBLocal. updateDialogDecision later sets a decision on a stored entry by
 * id. The count and list methods share one JPQL builder and one parameter binder, so a filter
 * selects the same rows for the count and for every page. Listed rows also get translated
 * descriptions of their dialog type and decision.
 */
package si.galsavo.mm.ejb.util;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.entities.Nnaplication;
import si.galsavo.mm.entities.ViewLog;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class ViewLogEJB implements ViewLogEJBLocal {
	
	@PersistenceContext
	private EntityManager em;
	
	@EJB
	private UtilsEJBLocal utilsEJB;
	
	@Override
	public Long insertViewLog(MarinaProxy marinaProxy, ViewLog viewLog) {
		// Defaults run before the stamps, so an appType set by the caller is kept, while the
		// creation date and user are always overwritten.
		setDefaultViewLogValues(marinaProxy, viewLog);
		viewLog.setDateCreated(utilsEJB.getCurrentDBLocalDateTime());
		viewLog.setUserCreated(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
		utilsEJB.insertEntity(marinaProxy, viewLog);
		// Returns the id held by the entity once insertEntity has run.
		return viewLog.getIdViewLog();
	}
	
	private void setDefaultViewLogValues(MarinaProxy marinaProxy, ViewLog viewLog) {
		if (StringUtils.isBlank(viewLog.getAppType())) {
			Nnaplication.NnaplicationType appType = marinaProxy.getApplicationType();
			// A null or UNKNOWN type leaves appType blank rather than storing a placeholder code.
			if (appType != null && appType != Nnaplication.NnaplicationType.UNKNOWN) {
				viewLog.setAppType(appType.getCode());
			}
		}
	}

	@Override
	public void updateDialogDecision(Long idViewLog, String decision) {
		ViewLog viewLog = utilsEJB.findEntity(ViewLog.class, idViewLog);
		// An id with no matching record is ignored without error, and no explicit update call
		// follows the setter.
		if (Objects.nonNull(viewLog)) {
			viewLog.setDialogDecision(decision);
		}
	}
	
	@Override
	public Long getViewLogFilterResultsCount(MarinaProxy marinaProxy, ViewLog viewLogFilterData) {
		// Passing true builds a COUNT query from the same conditions as the list query, so the
		// count matches the paged list.
		String queryStr = createQueryStringWithoutSortConditionForViewLog(viewLogFilterData, true);
		TypedQuery<Long> query = setParametersAndReturnQueryForViewLog(Long.class, viewLogFilterData, queryStr);
		return QueryUtils.getSingleResultOrNull(query);
	}

	@Override
	public List<ViewLog> getViewLogFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, ViewLog viewLogFilterData,
			LinkedHashMap<String, Boolean> propSortStates) {
		
		// Sort criteria are appended only for the list, since the count query needs none.
		String sortCriteria = getViewLogSortCriteria(marinaProxy, "V", propSortStates);
		String queryStr = createQueryStringWithoutSortConditionForViewLog(viewLogFilterData, false) + sortCriteria;
		TypedQuery<ViewLog> query = setParametersAndReturnQueryForViewLog(ViewLog.class, viewLogFilterData, queryStr);
		List<ViewLog> resultList = QueryUtils.getResultList(query, startIndex, count);
		setCalculatedValuesToViewLogResultList(marinaProxy, resultList);
		return resultList;
	}
	
	private void setCalculatedValuesToViewLogResultList(MarinaProxy marinaProxy, List<ViewLog> resultList) {
		for (ViewLog viewLog : resultList) {
			// When fromCode gives null, the matching description is left null instead of failing
			// on the translation lookup.
			ViewLog.ViewLogDialogType dialogType = ViewLog.ViewLogDialogType.fromCode(viewLog.getDialogType());
			ViewLog.ViewLogDialogDecision dialogDecision = ViewLog.ViewLogDialogDecision.fromCode(viewLog.getDialogDecision());
			viewLog.setDialogTypeDescription(Objects.nonNull(dialogType) ? marinaProxy.getTranslation(dialogType.getTransKey()) : null);
			viewLog.setDialogDecisionDescription(Objects.nonNull(dialogDecision) ? marinaProxy.getTranslation(dialogDecision.getTransKey()) : null);
		}
	}
	
	private String createQueryStringWithoutSortConditionForViewLog(ViewLog viewLogFilterData, boolean count) {
		StringBuilder queryBuilder = new StringBuilder();
		if (count) {
			queryBuilder.append("SELECT COUNT(V) FROM ViewLog V ");
		} else {
			queryBuilder.append("SELECT V FROM ViewLog V ");
		}
		// This always-true condition lets every optional filter below start with AND, whichever of
		// them are present.
		queryBuilder.append("WHERE V.idViewLog IS NOT NULL ");
		if (StringUtils.isNotBlank(viewLogFilterData.getAppType())) {
			queryBuilder.append("AND V.appType = :appType ");
		}
		if (Objects.nonNull(viewLogFilterData.getDateFrom())) {
			// TRUNC drops the time of day, and the binder passes each date at midnight, so both
			// bounds are inclusive whole days: a dateTo still matches entries created late on that
			// day.
			queryBuilder.append("AND TRUNC(V.dateCreated) >= :dateFrom ");
		}
		if (Objects.nonNull(viewLogFilterData.getDateTo())) {
			queryBuilder.append("AND TRUNC(V.dateCreated) <= :dateTo ");
		}
		if (StringUtils.isNotBlank(viewLogFilterData.getUserCreated())) {
			queryBuilder.append("AND V.userCreated = :userCreated ");
		}
		if (StringUtils.isNotBlank(viewLogFilterData.getViewName())) {
			// The match is a case-insensitive prefix: the binder upper-cases the value and appends
			// %, so "ord" becomes "ORD%".
			queryBuilder.append("AND UPPER(V.viewName) LIKE :viewName ");
		}
		if (StringUtils.isNotBlank(viewLogFilterData.getDialogType())) {
			queryBuilder.append("AND V.dialogType = :dialogType ");
		}
		if (StringUtils.isNotBlank(viewLogFilterData.getDialogDecision())) {
			queryBuilder.append("AND V.dialogDecision = :dialogDecision ");
		}
		return queryBuilder.toString();
	}
	
	/**
	 * Each setParameter is guarded by the same test as its clause in the builder. JPA rejects a
	 * parameter name the query lacks, and fails on a declared parameter left unbound, so this
	 * method and the builder must change together.
	 */
	private <T> TypedQuery<T> setParametersAndReturnQueryForViewLog(Class<T> targetClass, ViewLog viewLogFilterData, String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		if (StringUtils.isNotBlank(viewLogFilterData.getAppType())) {
			query.setParameter("appType", viewLogFilterData.getAppType());
		}
		if (Objects.nonNull(viewLogFilterData.getDateFrom())) {
			query.setParameter("dateFrom", viewLogFilterData.getDateFrom().atStartOfDay());
		}
		if (Objects.nonNull(viewLogFilterData.getDateTo())) {
			query.setParameter("dateTo", viewLogFilterData.getDateTo().atStartOfDay());
		}
		if (StringUtils.isNotBlank(viewLogFilterData.getUserCreated())) {
			query.setParameter("userCreated", viewLogFilterData.getUserCreated());
		}
		if (StringUtils.isNotBlank(viewLogFilterData.getViewName())) {
			query.setParameter("viewName", viewLogFilterData.getViewName().toUpperCase() + "%");
		}
		if (StringUtils.isNotBlank(viewLogFilterData.getDialogType())) {
			query.setParameter("dialogType", viewLogFilterData.getDialogType());
		}
		if (StringUtils.isNotBlank(viewLogFilterData.getDialogDecision())) {
			query.setParameter("dialogDecision", viewLogFilterData.getDialogDecision());
		}
		return query;
	}
	
	private String getViewLogSortCriteria(MarinaProxy marinaProxy, String entityPrefix, LinkedHashMap<String, Boolean> propertiesSortStates) {
		// With no sort state from the caller, a one-entry map with dateCreated set to false is
		// used. Both branches pass the prefix and idViewLog to QueryUtils.createSortCriteria.
		if (Utils.isNullOrEmpty(propertiesSortStates)) {
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<>();
			defaultPropSortStates.put("dateCreated", false);
			return QueryUtils.createSortCriteria(entityPrefix, "idViewLog", defaultPropSortStates);
		} else {
			return QueryUtils.createSortCriteria(entityPrefix, "idViewLog", propertiesSortStates);
		}
	}
	
}
