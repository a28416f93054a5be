/*
 * Looks up print translations (VPrintPrevod rows) through a JPQL query built only from the filter
 * fields that are set, then orders the matches so rows with a location come before rows without
 * one, and pages them in memory. The default-file lookup fills such a filter from the module, the
 * caller's location and a filter type, also accepting rows with no location, and takes the report
 * file of the first match. The count runs the same query without sorting and counts the loaded
 * rows.
 */
package si.galsavo.mm.ejb.report;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.entities.PrintModuli;
import si.galsavo.mm.entities.PrintPrevod;
import si.galsavo.mm.entities.VPrintPrevod;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Print translations: the report files that replace a print module's own file, by location and
 * filter type.
 */
@Stateless
@LocalBean
public class PrintEJB implements PrintEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@Override
	public List<VPrintPrevod> getAllPrintPrevodFilterResultList(MarinaProxy marinaProxy, VPrintPrevod printPrevodFilterData) {
		// A negative start and size make the paged method return the whole ordered list; the null
		// sort map is handed on to QueryUtils.createSortCriteria as it is.
		return getPrintPrevodFilterResultList(marinaProxy, -1, -1, printPrevodFilterData, null);
	}

	@Override
	public String getDefaultReportFileNameByModuleIdAndFilterType(MarinaProxy marinaProxy, PrintModuli.PrintModuleId moduleId, PrintPrevod.FilterType filterType) {
		VPrintPrevod filterData = new VPrintPrevod();
		filterData.setModuleId(moduleId.getCode());
		filterData.setNnlocationId(marinaProxy.getLocationId());
		// This widens the location condition to rows with no location, and the ordering then puts
		// those rows after the ones for the caller's location.
		filterData.setLocationCanBeEmpty(true);
		// The filter type code is matched as a substring of the filters column, by LIKE with % on
		// both sides.
		filterData.setFilters(filterType.getCode());
		List<VPrintPrevod> printTranslations = getAllPrintPrevodFilterResultList(marinaProxy, filterData);
		// An empty result gives null rather than a file name; otherwise the first match wins. For
		// example, if row A has location 5, row B has none and the caller is at location 5, A's
		// crFile is returned.
		return printTranslations.isEmpty() ? null : printTranslations.get(0).getCrFile();
	}

	/**
	 * Translations bound to the location come before those for every location, so the first one is
	 * the one to use. The lists are short and are paged after that ordering.
	 */
	@Override
	public List<VPrintPrevod> getPrintPrevodFilterResultList(MarinaProxy marinaProxy, int startPosition, int maxResult, VPrintPrevod filterData,
			LinkedHashMap<String, Boolean> sortFields) {
		// The result is copied into an ArrayList so it can be sorted in place. List.sort is
		// stable, so the query's own field order is kept within each group.
		List<VPrintPrevod> printTranslations = new ArrayList<>(createQuery(filterData, QueryUtils.createSortCriteria("V", "idPrintprevod", sortFields)).getResultList());
		// Booleans compare false before true, so rows with a location (false) come first and rows
		// with a null location follow.
		printTranslations.sort(Comparator.comparing(v -> Objects.isNull(v.getNnlocationId())));
		if (startPosition < 0 || maxResult < 0) {
			return printTranslations;
		}
		// Both bounds are clamped to the list size, so a start past the end gives an empty view.
		// For example, 7 rows with start 5 and max 10 give rows 5 and 6. The result is a view of
		// the sorted copy.
		return printTranslations.subList(Math.min(startPosition, printTranslations.size()), Math.min(startPosition + maxResult, printTranslations.size()));
	}

	@Override
	public Long getPrintPrevodFilterResultsCount(MarinaProxy marinaProxy, VPrintPrevod printPrevodFilterData) {
		// The count is the size of the fully loaded result, not a COUNT query, so it costs as much
		// as fetching every matching row.
		return (long) createQuery(printPrevodFilterData, "").getResultList().size();
	}

	// Filters holds the codes of the filter types the translation applies to.
	private TypedQuery<VPrintPrevod> createQuery(VPrintPrevod filterData, String sortCriteria) {
		// WHERE 1 = 1 lets every optional condition begin with AND.
		StringBuilder queryStr = new StringBuilder("SELECT V FROM VPrintPrevod V WHERE 1 = 1");
		if (StringUtils.isNotBlank(filterData.getModuleId())) {
			queryStr.append(" AND V.moduleId = :moduleId");
		}
		if (Objects.nonNull(filterData.getNnlocationId())) {
			queryStr.append(filterData.isLocationCanBeEmpty() ? " AND (V.nnlocationId = :nnlocationId OR V.nnlocationId IS NULL)" : " AND V.nnlocationId = :nnlocationId");
		}
		if (StringUtils.isNotBlank(filterData.getFilters())) {
			queryStr.append(" AND V.filters LIKE :filters");
		}
		if (StringUtils.isNotBlank(filterData.getActive())) {
			queryStr.append(" AND V.active = :active");
		}
		// The sort text goes after all conditions, so it must start with its own ORDER BY or be
		// empty.
		TypedQuery<VPrintPrevod> query = em.createQuery(queryStr.append(sortCriteria).toString(), VPrintPrevod.class);
		// Each parameter is bound under the same test that added its condition, because JPA
		// rejects setParameter for a name the query does not contain.
		if (StringUtils.isNotBlank(filterData.getModuleId())) {
			query.setParameter("moduleId", filterData.getModuleId());
		}
		if (Objects.nonNull(filterData.getNnlocationId())) {
			query.setParameter("nnlocationId", filterData.getNnlocationId());
		}
		if (StringUtils.isNotBlank(filterData.getFilters())) {
			// The trimmed value is wrapped in %, so a filter of " AB " matches any row whose
			// filters column contains AB.
			query.setParameter("filters", "%" + filterData.getFilters().trim() + "%");
		}
		if (StringUtils.isNotBlank(filterData.getActive())) {
			query.setParameter("active", filterData.getActive());
		}
		return query;
	}
}
