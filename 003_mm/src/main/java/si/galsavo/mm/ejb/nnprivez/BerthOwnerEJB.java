/*
 * Manages berth-owner records: it creates and updates them with audit stamps, soft-deletes them,
 * validates required fields, runs filtered and paged searches over the VBerthOwner view, and
 * answers named-query lookups. A filtered search runs in two steps:
 * createQueryStringWithoutSortConditionForBerthOwner writes the JPQL, then
 * setParametersAndReturnQueryForBerthOwner binds a value for every clause written. The two methods
 * must test the same conditions in the same way. Search results also get a berth dimension,
 * matched in memory by berth length. Stored entities are written through utilsEJB, and queries run
 * through em.
 */
package si.galsavo.mm.ejb.nnprivez;

import java.time.LocalDate;
import java.util.Arrays;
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
import javax.persistence.TypedQuery;

import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.BerthDimension;
import si.galsavo.mm.entities.BerthOwner;
import si.galsavo.mm.entities.BerthOwnerType;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.VBerthOwner;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class BerthOwnerEJB implements BerthOwnerEJBLocal {
	
	/**
	 * Runs both the dynamically built filter queries and the named queries.
	 */
	@PersistenceContext
    private EntityManager em;
	
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private BerthDimensionEJBLocal berthDimensionEJB;
	
    @Override
	public Long insertBerthOwner(MarinaProxy marinaProxy, BerthOwner berthOwner) {
    	// Stamps the creating user and the database time before the entity is passed to utilsEJB
    	// for insertion.
    	berthOwner.setUserCreated(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
		berthOwner.setDateCreated(utilsEJB.getCurrentDBLocalDateTime());
		utilsEJB.insertEntity(marinaProxy, berthOwner);
		// Returns whatever id the entity carries once utilsEJB.insertEntity has run.
		return berthOwner.getId();
	}
    
    @Override
    public void updateBerthOwner(MarinaProxy marinaProxy, BerthOwner berthOwner) {
    	// Update stamps mirror the insert stamps, so every save path, including soft delete,
    	// records who changed the row and when.
    	berthOwner.setUserChanged(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
    	berthOwner.setDateChanged(utilsEJB.getCurrentDBLocalDateTime());
    	utilsEJB.updateEntity(marinaProxy, berthOwner);
    }
    
	@Override
	public void markBerthOwnerAsDeleted(MarinaProxy marinaProxy, Long id) {
		BerthOwner berthOwner = utilsEJB.findEntity(BerthOwner.class, id);
		if(berthOwner == null) {
			return;
		}
		berthOwner.setStatus(BerthOwner.Status.DELETED.getCode());
		updateBerthOwner(marinaProxy, berthOwner);
	}

	@Override
	public Long getBerthOwnerFilterResultsCount(MarinaProxy marinaProxy, VBerthOwner berthOwnerFilterData) {
		// The flag true produces the COUNT form, and no sort criteria are appended because
		// ordering has no effect on a count.
		String queryStr = createQueryStringWithoutSortConditionForBerthOwner(berthOwnerFilterData, true);
		TypedQuery<Long> query = setParametersAndReturnQueryForBerthOwner(marinaProxy, Long.class, berthOwnerFilterData, queryStr);
    	return QueryUtils.getSingleResultOrNull(query);
	}

	@Override
	public List<VBerthOwner> getBerthOwnerFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, VBerthOwner berthOwnerFilterData, LinkedHashMap<String, Boolean> propSortStates) {
		// The prefix "V" must match the alias used in the query string that the criteria are
		// appended to.
		String sortCriteria = getBerthOwnerSortCriteria(marinaProxy, "V", propSortStates);
		String queryIdStr = createQueryStringWithoutSortConditionForBerthOwner(berthOwnerFilterData, false) + sortCriteria;
		TypedQuery<VBerthOwner> query = setParametersAndReturnQueryForBerthOwner(marinaProxy, VBerthOwner.class, berthOwnerFilterData, queryIdStr);
		List<VBerthOwner> resultList;
		// Only the pair -1/-1 returns every row; any other values page the result. For example,
		// startIndex 20 and count 10 returns rows 21 to 30.
		if(startIndex == -1 && count == -1) {
			resultList = query.getResultList();
		} else {
			resultList = query.setFirstResult(startIndex).setMaxResults(count).getResultList();
		}
		// Dimensions are assigned after paging, so they never affect which rows or how many rows
		// are returned.
		setCalculatedValuesToBerthOwnerResultList(resultList);
		return resultList;
	}

	
	/**
	 * Loads the active dimensions once per call, then gives each row the first dimension in list
	 * order whose range holds nnprivezDolzina, with both ends inclusive. For example, with ranges
	 * 10–12 and 12–14, a length of 12 matches both and gets 10–12. A row with a null length, or
	 * with no matching range, gets null.
	 */
	private void setCalculatedValuesToBerthOwnerResultList(List<VBerthOwner> berthOwnerResultList) {
		List<BerthDimension> berthDimensions = berthDimensionEJB.getAllActiveBerthDimensions();
		for(VBerthOwner berthOwner : berthOwnerResultList) {
			Predicate<BerthDimension> lengthPredicate = bd -> Objects.nonNull(berthOwner.getNnprivezDolzina())
					&& NumberUtils.isBiggerThanOrEqualTo(berthOwner.getNnprivezDolzina(), bd.getDimensionFrom())
					&& NumberUtils.isSmallerThanOrEqualTo(berthOwner.getNnprivezDolzina(), bd.getDimensionTo());
			BerthDimension berthDimension = berthDimensions.stream().filter(lengthPredicate).findFirst().orElse(null);
			berthOwner.setBerthDimension(berthDimension);
		}
	}
		
	private String createQueryStringWithoutSortConditionForBerthOwner(VBerthOwner berthOwnerFilterData, boolean count) {
		StringBuilder queryBuilder = new StringBuilder();
		if(count) {
			queryBuilder.append("SELECT COUNT(V) FROM VBerthOwner V ");
		} else {
			queryBuilder.append("SELECT V FROM VBerthOwner V ");
		}
		// This always-true base condition lets every optional filter below start with AND,
		// whichever filters are present.
		queryBuilder.append("WHERE V.id IS NOT NULL ");
		if(Objects.nonNull(berthOwnerFilterData.getIdLastnika())) {
			queryBuilder.append("AND V.idLastnika = :idLastnika ");
		}
		if(Objects.nonNull(berthOwnerFilterData.getIdPrivez())) {
			queryBuilder.append("AND V.idPrivez = :idPrivez ");
		}
		if(Objects.nonNull(berthOwnerFilterData.getNnlocationId())) {
			queryBuilder.append("AND V.nnlocationId = :nnlocationId ");
		}
		if(Objects.nonNull(berthOwnerFilterData.getType())) {
			queryBuilder.append("AND V.type = :type ");
		}
		// Together with the dateTo clause, this keeps rows whose period overlaps the filter
		// period. A row with a null dateTo is treated as open-ended, so it still matches any later
		// dateFrom.
		if(Objects.nonNull(berthOwnerFilterData.getDateFrom())) {
			queryBuilder.append("AND (V.dateTo IS NULL OR V.dateTo >= :dateFrom) ");
		}
		if(Objects.nonNull(berthOwnerFilterData.getDateTo())) {
			queryBuilder.append("AND V.dateFrom <= :dateTo ");
		}
		if(Objects.nonNull(berthOwnerFilterData.getStatus())) {
			queryBuilder.append("AND V.status = :status ");
		}
		// Text filters use isNotBlank, not nonNull, and the binding method below must use the same
		// test, or a parameter would be declared without a value.
		if(StringUtils.isNotBlank(berthOwnerFilterData.getNnpomolSifra())) {
			queryBuilder.append("AND V.nnpomolSifra = :nnpomolSifra ");
		}
		if(StringUtils.isNotBlank(berthOwnerFilterData.getNnprivezObjekt())) {
			queryBuilder.append("AND V.nnprivezObjekt = :nnprivezObjekt ");
		}
		if(StringUtils.isNotBlank(berthOwnerFilterData.getNnprivezNPriveza())) {
			// This is a case-insensitive prefix match: the column is upper-cased here, and the
			// bound value is upper-cased and given a trailing "%".
			queryBuilder.append("AND UPPER(V.nnprivezNPriveza) LIKE :nnprivezNPriveza ");
		}
		return queryBuilder.toString();
	}

	private <T> TypedQuery<T> setParametersAndReturnQueryForBerthOwner(MarinaProxy marinaProxy, Class<T> targetClass, VBerthOwner berthOwnerFilterData, String queryStr) {
		// Each parameter is bound under exactly the condition that added its clause. Binding a
		// name that does not appear in the query, or leaving out a name that does, makes the query
		// fail.
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		if(Objects.nonNull(berthOwnerFilterData.getIdLastnika())) {
			query.setParameter("idLastnika", berthOwnerFilterData.getIdLastnika());
		}
		if(Objects.nonNull(berthOwnerFilterData.getIdPrivez())) {
			query.setParameter("idPrivez", berthOwnerFilterData.getIdPrivez());
		}
		if(Objects.nonNull(berthOwnerFilterData.getNnlocationId())) {
			query.setParameter("nnlocationId", berthOwnerFilterData.getNnlocationId());
		}
		if(Objects.nonNull(berthOwnerFilterData.getType())) {
			query.setParameter("type", berthOwnerFilterData.getType());
		}
		if(Objects.nonNull(berthOwnerFilterData.getDateFrom())) {
			query.setParameter("dateFrom",berthOwnerFilterData.getDateFrom());
		}
		if(Objects.nonNull(berthOwnerFilterData.getDateTo())) {
			query.setParameter("dateTo",berthOwnerFilterData.getDateTo());
		}
		if(Objects.nonNull(berthOwnerFilterData.getStatus())) {
			query.setParameter("status", berthOwnerFilterData.getStatus());
		}
		if(StringUtils.isNotBlank(berthOwnerFilterData.getNnpomolSifra())) {
			query.setParameter("nnpomolSifra", berthOwnerFilterData.getNnpomolSifra());
		}
		if(StringUtils.isNotBlank(berthOwnerFilterData.getNnprivezObjekt())) {
			query.setParameter("nnprivezObjekt", berthOwnerFilterData.getNnprivezObjekt());
		}
		if(StringUtils.isNotBlank(berthOwnerFilterData.getNnprivezNPriveza())) {
			// The upper-casing uses the proxy's locale so that it matches the UPPER applied to the
			// column. For input "a1", the bound value is "A1%".
			query.setParameter("nnprivezNPriveza", StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), berthOwnerFilterData.getNnprivezNPriveza()) + "%");
		}
		return query;
	}
	
	private String getBerthOwnerSortCriteria(MarinaProxy marinaProxy, String entityPrefix, LinkedHashMap<String, Boolean> propertiesSortStates) {
		// When no sort states are given, a single default entry on dateFrom is used. "id" is
		// passed to createSortCriteria in both branches.
		if(Utils.isNullOrEmpty(propertiesSortStates)) {
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<>();
			defaultPropSortStates.put("dateFrom", false);
			return QueryUtils.createSortCriteria(entityPrefix, "id", defaultPropSortStates);
		} else {
			return QueryUtils.createSortCriteria(entityPrefix, "id", propertiesSortStates);	
		}
	}
	
	@Override
	public void checkAndInsertOrUpdateBerthOwner(MarinaProxy marinaProxy, BerthOwner berthOwner) throws CheckException {
		// Validation runs first, so invalid input throws before anything is written. A null id
		// then selects insert, and any other id selects update.
		checkBerthOwner(marinaProxy, berthOwner);
		if(berthOwner.getId() == null) {
			insertBerthOwner(marinaProxy, berthOwner);
		} else {
			updateBerthOwner(marinaProxy, berthOwner);
		}
	}
	
	/**
	 * Fields are checked in a fixed order: owner, berth, type, then date from. Only the first
	 * missing one is reported, in a translated message that names the field.
	 */
	public void checkBerthOwner(MarinaProxy marinaProxy, BerthOwner berthOwner) throws CheckException {
		if(berthOwner.getIdLastnika() == null) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("OWNER_NS")));
		}
		if(berthOwner.getIdPrivez() == null) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("BERTH_NS")));
		}	        
		if(berthOwner.getType() == null) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("TYPE_NS")));
		}
		if(berthOwner.getDateFrom() == null) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("DATE_FROM")));
		}
	}
	
	@Override
	public List<BerthOwner> getAllActiveBerthOwnersByDateRange(LocalDate dateFrom, LocalDate dateTo) {
		TypedQuery<BerthOwner> query = em.createNamedQuery("BerthOwner.getAllActiveByDateRange", BerthOwner.class);
		query.setParameter("dateFrom", dateFrom);
		query.setParameter("dateTo", dateTo);
		return query.getResultList();
	}
	
	@Override
	public List<BerthOwner> getAllActiveBerthOwnersByIdPrivezListAndTypeListAndDateRange(List<Long> idPrivezList, List<Long> typeList, LocalDate dateFrom, LocalDate dateTo) {
		// An empty or null berth list returns an empty list without running the query, so no empty
		// IN list is ever bound.
		if(Utils.isNullOrEmpty(idPrivezList)) {
			return Collections.emptyList();
		}
		TypedQuery<BerthOwner> query = em.createNamedQuery("BerthOwner.getAllActiveByIdPrivezListAndTypeListAndDateRange", BerthOwner.class);
		query.setParameter("idPrivezList", idPrivezList);
		query.setParameter("typeList", typeList);
		query.setParameter("dateFrom", dateFrom);
		query.setParameter("dateTo", dateTo);
		return query.getResultList();
	}
	
	@Override
	public List<BerthOwner> getAllActiveBerthOwnersByIdPrivezAndDate(Long idPrivez, LocalDate date) {
		TypedQuery<BerthOwner> query = em.createNamedQuery("BerthOwner.getAllActiveByIdPrivezAndDate", BerthOwner.class);
		query.setParameter("idPrivez", idPrivez);
		query.setParameter("date", date);
		return query.getResultList();
	}
	
	@Override
	public BerthOwner getFirstBerthOwnerFromListByPriority(List<BerthOwner> berthOwnerList) {
		for(BerthOwner berthOwner : berthOwnerList) {
			if(NumberUtils.isEqualTo(berthOwner.getType(), BerthOwnerType.Type.OWNER_OCCUPIED.getCode())) {
				return berthOwner;
			}
		}
		for(BerthOwner berthOwner : berthOwnerList) {
			if(NumberUtils.isEqualTo(berthOwner.getType(), BerthOwnerType.Type.PRIVATE_RENTAL.getCode())) {
				return berthOwner;
			}
		}
		for(BerthOwner berthOwner : berthOwnerList) {
			if(NumberUtils.isEqualTo(berthOwner.getType(), BerthOwnerType.Type.RENTAL_POOL.getCode())) {
				return berthOwner;
			}
		}
		return Utils.isNotNullOrEmpty(berthOwnerList) ? berthOwnerList.get(0) : null;
	}
	
	@Override
	public List<VBerthOwner> getAllActiveBerthOwnersByIdPrivezAndDateRange(List<Long> idPrivezList, LocalDate dateFrom, LocalDate dateTo) {
		if(Utils.isNullOrEmpty(idPrivezList)) {
			return Collections.emptyList();
		}
		TypedQuery<VBerthOwner> query = em.createNamedQuery("BerthOwner.getAllActiveByIdPrivezListAndDateRange", VBerthOwner.class);
		query.setParameter("idPrivezList", idPrivezList);
		query.setParameter("dateFrom", dateFrom);
		query.setParameter("dateTo", dateTo);
		return query.getResultList();
	}
	
	@Override
	public List<VBerthOwner> getAllActiveBerthOwnersByIdPrivezList(List<Long> idPrivezList) {
		if(Utils.isNullOrEmpty(idPrivezList)) {
			return Collections.emptyList();
		}
		TypedQuery<VBerthOwner> query = em.createNamedQuery("VBerthOwner.getAllActiveByIdPrivezList", VBerthOwner.class);
		query.setParameter("idPrivezList", idPrivezList);
		return query.getResultList();
	}
	
	@Override
	public List<VBerthOwner> getAllActiveBerthOwnersByIdLastnikaList(List<Long> idLastnikaList) {
		if(Utils.isNullOrEmpty(idLastnikaList)) {
			return Collections.emptyList();
		}
		TypedQuery<VBerthOwner> query = em.createNamedQuery("VBerthOwner.getAllActiveByIdLastnikaList", VBerthOwner.class);
		query.setParameter("idLastnikaList", idLastnikaList);
		return query.getResultList();
	}
	
	@Override
	public VBerthOwner getLastActiveBerthOwnerByTypeForOwner(BerthOwnerType.Type berthOwnerType, Long idLastnika) {
		TypedQuery<VBerthOwner> query = em.createNamedQuery("VBerthOwner.getLastActiveByTypeAndIdLastnika", VBerthOwner.class);
		query.setParameter("type", berthOwnerType.getCode());
		query.setParameter("idLastnika", idLastnika);
		// Returns the first row in the named query's order, or null when there are none.
		return QueryUtils.getFirstResultOrNull(query);
	}
	
	@Override
	public VBerthOwner getLastActiveBerthOwnerByTypeForBerth(BerthOwnerType.Type berthOwnerType, Long idPrivez) {
		TypedQuery<VBerthOwner> query = em.createNamedQuery("VBerthOwner.getLastActiveByTypeAndIdPrivez", VBerthOwner.class);
		query.setParameter("type", berthOwnerType.getCode());
		query.setParameter("idPrivez", idPrivez);
		return QueryUtils.getFirstResultOrNull(query);
	}

	@Override
	public void checkIfOwnerIsBerthOwnerInDateRange(MarinaProxy marinaProxy, Long idLastnika, List<Long> idPrivezList, LocalDate dateFrom, LocalDate dateTo) throws CheckException {
		if(idLastnika == null ||Utils.isNullOrEmptyOrFullOfNulls(idPrivezList) || dateFrom == null || dateTo == null) {
			return;
		}
		List<BerthOwner> activeBerthOwners = getAllActiveBerthOwnersByIdPrivezListAndTypeListAndDateRange(idPrivezList, 
				Arrays.asList(BerthOwnerType.Type.OWNER_OCCUPIED.getCode()), dateFrom, dateTo);
		if(Utils.isNullOrEmpty(activeBerthOwners) 
				|| activeBerthOwners.stream().anyMatch(bo -> NumberUtils.isEqualTo(bo.getIdLastnika(), idLastnika))) {
			return;
		}
		Kupci kupci = utilsEJB.findEntity(Kupci.class, idLastnika);
		if(kupci == null) {
			return;
		}
		throw new CheckException(marinaProxy.getTranslation("OWNER_IS_NOT_BERTH_OWNER", 
				CommonUtils.getOwnerFromNameAndSurname(kupci.getIme(), kupci.getPriimek())));
	}	
	
}
