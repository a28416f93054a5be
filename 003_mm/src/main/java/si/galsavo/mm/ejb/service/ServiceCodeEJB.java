/*
 * Keeps the marina's service codes (MNnstomar) and service filters (Nnstofilter) in the database,
 * and builds the filtered, sorted and paged lists shown for them. Saving a service code runs in a
 * fixed order: checks first, then the insert or update, then the bookkeeping rules when web
 * bookkeeping is switched on, then the location, boat-type and work-type links. Each list query is
 * built as JPQL text by one method and bound by a matching method that sets only the parameters
 * that text contains, so the two must change together. Count and list methods share one builder,
 * which differs only in its SELECT clause.
 */
package si.galsavo.mm.ejb.service;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.BookkeepingRulesEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.BookkeepingRules;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.MNnstomarBoatType;
import si.galsavo.mm.entities.MNnstomarLocation;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Nnstofilter;
import si.galsavo.mm.entities.PravilaRazmejitve;
import si.galsavo.mm.entities.ServiceWorkType;
import si.galsavo.mm.entities.Tipservis;
import si.galsavo.mm.entities.VMNnstomar;
import si.galsavo.mm.enums.AccountType;
import si.galsavo.mm.enums.PaymentMethod;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Stateless session bean with no state of its own between calls; all persistence goes through the
 * injected entity manager or UtilsEJB, and the location for defaults and rules comes from the
 * MarinaProxy passed in.
 */
@Stateless
@LocalBean
public class ServiceCodeEJB implements ServiceCodeEJBLocal {

	/**
	 * Used directly for named and built JPQL queries; inserts, updates and deletes go through
	 * utilsEJB instead.
	 */
	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;
	/**
	 * Read for the BOOKKEEPING_ON_WEB switch, which decides whether saving also checks accounts
	 * and writes bookkeeping rules.
	 */
	@EJB
	private SettingsEJBLocal settingsEJB;
	/**
	 * Owns the account rules and the deferral rules that a service code's account fields are read
	 * from and written to.
	 */
	@EJB
	private BookkeepingRulesEJBLocal bookkeepingRulesEJB;

	/**
	 * Fills defaults before inserting, so a code built with only its key and description still has
	 * every flag and amount set.
	 */
	@Override
	public void insertServiceCode(MarinaProxy marinaProxy, MNnstomar serviceCode) {
		setDefaultServiceCodeValues(marinaProxy, serviceCode);
		utilsEJB.insertEntity(marinaProxy, serviceCode);
	}
	
	/**
	 * Sets a default only where the field is null or blank, so values the caller set are kept.
	 * Numeric limits and the minimum price become zero and the sort becomes 0. Workers and the
	 * active flag default to yes and every other yes/no flag defaults to no. A code with no
	 * location takes the location of the current MarinaProxy.
	 */
	@Override
	public void setDefaultServiceCodeValues(MarinaProxy marinaProxy, MNnstomar serviceCode) {
		if (Objects.isNull(serviceCode.getNnlocationId())) {
			serviceCode.setNnlocationId(marinaProxy.getLocationId());
		}
		if (Objects.isNull(serviceCode.getMinQuantityInstr())) {
			serviceCode.setMinQuantityInstr(BigDecimal.ZERO);
		}
		if (Objects.isNull(serviceCode.getMaxQuantityInstr())) {
			serviceCode.setMaxQuantityInstr(BigDecimal.ZERO);
		}
		if (Objects.isNull(serviceCode.getMinPrice())) {
			serviceCode.setMinPrice(BigDecimal.ZERO);
		}
		if (Objects.isNull(serviceCode.getSort())) {
			serviceCode.setSort(0);
		}
		// The starting-price type defaults to the BRUTO_DOMACA code of MNnstomar.ZacetnaCenaType.
		if (StringUtils.isBlank(serviceCode.getZacetnaCena())) {
			serviceCode.setZacetnaCena(MNnstomar.ZacetnaCenaType.BRUTO_DOMACA.getCode());
		}
		if (StringUtils.isBlank(serviceCode.getAutoCreateMethod())) {
			serviceCode.setAutoCreateMethod(PaymentMethod.DEFAULT.getCode());
		}
		if (StringUtils.isBlank(serviceCode.getSestavnica())) {
			serviceCode.setSestavnica(YesNoKey.NO.engVal());
		}
		if (StringUtils.isBlank(serviceCode.getMaxsirina())) {
			serviceCode.setMaxsirina(YesNoKey.NO.engVal());
		}
		if (StringUtils.isBlank(serviceCode.getJeProvizija())) {
			serviceCode.setJeProvizija(YesNoKey.NO.engVal());
		}
		if (StringUtils.isBlank(serviceCode.getPortal())) {
			serviceCode.setPortal(YesNoKey.NO.engVal());
		}
		if (StringUtils.isBlank(serviceCode.getWebAppUse())) {
			serviceCode.setWebAppUse(YesNoKey.NO.engVal());
		}
		if (StringUtils.isBlank(serviceCode.getBerthIncome())) {
			serviceCode.setBerthIncome(YesNoKey.NO.engVal());
		}
		if (StringUtils.isBlank(serviceCode.getNightsPrice())) {
			serviceCode.setNightsPrice(YesNoKey.NO.engVal());
		}
		if (StringUtils.isBlank(serviceCode.getContractPrice())) {
			serviceCode.setContractPrice(YesNoKey.NO.engVal());
		}
		if (StringUtils.isBlank(serviceCode.getCommentRequired())) {
			serviceCode.setCommentRequired(YesNoKey.NO.engVal());
		}
		if (StringUtils.isBlank(serviceCode.getDepartureCheck())) {
			serviceCode.setDepartureCheck(YesNoKey.NO.engVal());
		}
		if (StringUtils.isBlank(serviceCode.getOccupancy())) {
			serviceCode.setOccupancy(YesNoKey.NO.engVal());
		}
		if (StringUtils.isBlank(serviceCode.getCheckBerthMinPrice())) {
			serviceCode.setCheckBerthMinPrice(YesNoKey.NO.engVal());
		}
		// Workers and Akt are the only flags that default to yes, so a new code is active unless
		// the caller says otherwise.
		if (StringUtils.isBlank(serviceCode.getWorkers())) {
			serviceCode.setWorkers(YesNoKey.YES.engVal());
		}
		if (StringUtils.isBlank(serviceCode.getAkt())) {
			serviceCode.setAkt(YesNoKey.YES.engVal());
		}
	}

	/**
	 * Writes the entity as given; unlike insert, no defaults are filled in here.
	 */
	@Override
	public void updateServiceCode(MarinaProxy marinaProxy, MNnstomar serviceCode) {
		utilsEJB.updateEntity(marinaProxy, serviceCode);
	}

	/**
	 * The check runs first, so a CheckException stops the save before anything is written. The
	 * insert flag, not the entity's state, chooses between insert and update. It also turns on the
	 * duplicate-key check.
	 */
	@Override
	public void checkAndInsertOrUpdateServiceCode(MarinaProxy marinaProxy, MNnstomar serviceCode, boolean insert) throws CheckException {
		checkServiceCode(marinaProxy, serviceCode, insert);
		if (insert) {
			insertServiceCode(marinaProxy, serviceCode);
		} else {
			updateServiceCode(marinaProxy, serviceCode);
		}
		// Runs only after the code itself is saved, and writes one rule for each account field:
		// income, sublease income, rental-pool income and discount. Each rule is keyed by the
		// code's sifra. The deferral account is then stored through a separate deferral-rule call.
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.BOOKKEEPING_ON_WEB)) {
			bookkeepingRulesEJB.checkAndInsertOrUpdateBookkeepingRules(marinaProxy, AccountType.SERVICE_INCOME, marinaProxy.getLocationId(),
					serviceCode.getAccount(), null, serviceCode.getOpis(), serviceCode.getSifra().toString(), null, null);
			// The sublease and rental-pool calls differ from the plain income call only in the
			// posting-type code (Nknjizba.NknjizbaType) they pass.
			bookkeepingRulesEJB.checkAndInsertOrUpdateBookkeepingRules(marinaProxy, AccountType.SERVICE_INCOME, marinaProxy.getLocationId(),
					serviceCode.getAccountSublease(), null, serviceCode.getOpis(), serviceCode.getSifra().toString(), null,
					Nknjizba.NknjizbaType.SUBLEASE.getCode(), null);
			bookkeepingRulesEJB.checkAndInsertOrUpdateBookkeepingRules(marinaProxy, AccountType.SERVICE_INCOME, marinaProxy.getLocationId(),
					serviceCode.getAccountRentalPool(), null, serviceCode.getOpis(), serviceCode.getSifra().toString(), null,
					Nknjizba.NknjizbaType.RENTAL_POOL.getCode(), null);
			bookkeepingRulesEJB.checkAndInsertOrUpdateBookkeepingRules(marinaProxy, AccountType.SERVICE_DISCOUNT, marinaProxy.getLocationId(),
					serviceCode.getAccountDiscount(), null, serviceCode.getOpis(), serviceCode.getSifra().toString(), null, null);
			bookkeepingRulesEJB.updateOrInsertPravilaRazmejitveForService(marinaProxy, serviceCode.getSifra(), serviceCode.getAccountDeferrals());
		}
		// A null list leaves the stored links as they are. An empty list removes every link,
		// because the sync deletes each stored row not in the list and inserts nothing.
		if (Objects.nonNull(serviceCode.getLocationIds())) {
			insertOrUpdateServiceCodeLocations(marinaProxy, serviceCode, serviceCode.getLocationIds());
		}
		if (Objects.nonNull(serviceCode.getBoatTypeCodes())) {
			insertOrUpdateServiceCodeBoatTypes(marinaProxy, serviceCode, serviceCode.getBoatTypeCodes());
		}
		if (Objects.nonNull(serviceCode.getWorkTypes())) {
			insertOrUpdateServiceWorkTypes(marinaProxy, serviceCode, serviceCode.getWorkTypes());
		}
	}

	/**
	 * Does the reverse of the bookkeeping writes in checkAndInsertOrUpdateServiceCode: it reads
	 * the four accounts back from the rules for the proxy's location and the code's sifra, so an
	 * edit form shows what the rules hold.
	 */
	@Override
	public void setCalculatedValuesToMNnstomar(MarinaProxy marinaProxy, MNnstomar mnnstomar) {
		mnnstomar.setAccount(bookkeepingRulesEJB.getAccountByTypeAndData(marinaProxy.getLocationId(), AccountType.SERVICE_INCOME, mnnstomar.getSifra(), null));
		mnnstomar.setAccountDiscount(bookkeepingRulesEJB.getAccountByTypeAndData(marinaProxy.getLocationId(), AccountType.SERVICE_DISCOUNT, mnnstomar.getSifra(), null));
		mnnstomar.setAccountSublease(bookkeepingRulesEJB.getAccountByTypeAndData(marinaProxy.getLocationId(), AccountType.SERVICE_INCOME, mnnstomar.getSifra(), null,
				Nknjizba.NknjizbaType.SUBLEASE.getCode()));
		mnnstomar.setAccountRentalPool(bookkeepingRulesEJB.getAccountByTypeAndData(marinaProxy.getLocationId(), AccountType.SERVICE_INCOME, mnnstomar.getSifra(), null,
				Nknjizba.NknjizbaType.RENTAL_POOL.getCode()));
		// The deferral account is set only when a deferral rule exists; otherwise the field keeps
		// whatever value it already had.
		PravilaRazmejitve pravilaRazmejitve = bookkeepingRulesEJB.getPravilaRazmejitveForService(mnnstomar.getSifra(), 0, 0);
		if (Objects.nonNull(pravilaRazmejitve)) {
			mnnstomar.setAccountDeferrals(pravilaRazmejitve.getKonto());
		}
	}

	/**
	 * Checks run in order: code present, description present, key not already stored (insert
	 * only), then the account check. The account check runs only when web bookkeeping is on and
	 * the code is active, so an inactive code may be saved without an account.
	 */
	private void checkServiceCode(MarinaProxy marinaProxy, MNnstomar serviceCode, boolean insert) throws CheckException {
		if (StringUtils.isBlank(serviceCode.getSifra())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("CODE_NS")));
		}
		if (StringUtils.isBlank(serviceCode.getOpis())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("DESCRIPTION_NS")));
		}
		// The duplicate check looks up by primary key and applies only to inserts, because an
		// update is expected to find its own row.
		if (insert && Objects.nonNull(utilsEJB.findEntity(MNnstomar.class, serviceCode.getSifra()))) {
			throw new CheckException(marinaProxy.getTranslation("OBJECT_WITH_ID_ALREADY_EXISTS_IN_DB",
					marinaProxy.getTranslation("SERVICE_NS"), serviceCode.getSifra()));
		}
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.BOOKKEEPING_ON_WEB)) {
			if (StringUtils.getBoolFromEngStr(serviceCode.getAkt())) {
				checkServiceCodeAccount(marinaProxy, serviceCode);
			}
		}
	}
	
	/**
	 * An account typed on the code is enough. If it is blank and the code has a group, the income
	 * account from the group's SERVICE_GROUP_INCOME rule is accepted in its place. Example: blank
	 * account, group with a rule holding an account: passes; blank account and no group: fails.
	 */
	private void checkServiceCodeAccount(MarinaProxy marinaProxy, MNnstomar serviceCode) throws CheckException {
		String account = serviceCode.getAccount();
		if (StringUtils.isBlank(account) && Objects.nonNull(serviceCode.getNgrupa())) {
			BookkeepingRules rule = bookkeepingRulesEJB.getRuleByTypeAndData(marinaProxy.getLocationId(), AccountType.SERVICE_GROUP_INCOME, serviceCode.getNgrupa(), null);
			if (Objects.nonNull(rule)) {
				account = rule.getAccount();
			}
		}
		if (StringUtils.isBlank(account)) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("ACCOUNT_NS")));
		}
	}

	/**
	 * Brings the stored location links in line with the wanted list. First each stored link whose
	 * location is not wanted is deleted, then each wanted location with no stored link is
	 * inserted. Example: stored {1, 2}, wanted [2, 3]: 1 is deleted, 3 is inserted and 2 is left
	 * untouched.
	 */
	private void insertOrUpdateServiceCodeLocations(MarinaProxy marinaProxy, MNnstomar serviceCode, List<Long> locationIds) {
		List<MNnstomarLocation> serviceCodeLocations = getServiceCodeLocationsForServiceCode(serviceCode.getSifra());
		for (MNnstomarLocation serviceCodeLocation : serviceCodeLocations) {
			if (locationIds.stream()
					.noneMatch(l -> NumberUtils.isEqualTo(l, serviceCodeLocation.getNnlocationId()))) {
				utilsEJB.deleteEntity(marinaProxy, serviceCodeLocation);
			}
		}
		// The stored list was read before the deletes above, but the deleted rows are never in the
		// wanted list, so this check is not affected by them.
		for (Long locationId : locationIds) {
			if (serviceCodeLocations.stream()
					.noneMatch(sl -> NumberUtils.isEqualTo(sl.getNnlocationId(), locationId))) {
				utilsEJB.insertEntity(marinaProxy, new MNnstomarLocation(serviceCode.getSifra(), locationId));
			}
		}
	}

	/**
	 * Shared by the link sync and by getServiceLocationIdsForService; the named query is filtered
	 * on the serviceCode parameter.
	 */
	private List<MNnstomarLocation> getServiceCodeLocationsForServiceCode(String serviceCode) {
		TypedQuery<MNnstomarLocation> query = em.createNamedQuery("MNnstomarLocation.getAllByServiceCode", MNnstomarLocation.class);
		query.setParameter("serviceCode", serviceCode);
		return query.getResultList();
	}

	/**
	 * Same delete-then-insert diff as for locations. Boat-type codes are matched with
	 * areTrimmedStrEql in place of plain equals.
	 */
	private void insertOrUpdateServiceCodeBoatTypes(MarinaProxy marinaProxy, MNnstomar serviceCode, List<String> boatTypeCodes) {
		List<MNnstomarBoatType> serviceCodeBoatTypes = getServiceCodeBoatTypesForServiceCode(serviceCode.getSifra());
		for (MNnstomarBoatType serviceCodeBoatType : serviceCodeBoatTypes) {
			if (boatTypeCodes.stream()
					.noneMatch(c -> StringUtils.areTrimmedStrEql(c, serviceCodeBoatType.getBoatType()))) {
				utilsEJB.deleteEntity(marinaProxy, serviceCodeBoatType);
			}
		}
		for (String boatTypeCode : boatTypeCodes) {
			if (serviceCodeBoatTypes.stream()
					.noneMatch(sl -> StringUtils.areTrimmedStrEql(sl.getBoatType(), boatTypeCode))) {
				utilsEJB.insertEntity(marinaProxy, new MNnstomarBoatType(serviceCode.getSifra(), boatTypeCode));
			}
		}
	}

	private List<MNnstomarBoatType> getServiceCodeBoatTypesForServiceCode(String serviceCode) {
		TypedQuery<MNnstomarBoatType> query = em.createNamedQuery("MNnstomarBoatType.getAllByServiceCode", MNnstomarBoatType.class);
		query.setParameter("serviceCode", serviceCode);
		return query.getResultList();
	}

	/**
	 * Same diff for work types. The wanted list holds Tipservis entities, and only their sifra is
	 * compared with the stored work-type code and written into new links.
	 */
	private void insertOrUpdateServiceWorkTypes(MarinaProxy marinaProxy, MNnstomar serviceCode, List<Tipservis> workTypes) {
		List<ServiceWorkType> serviceWorkTypes = getServiceWorkTypesForService(serviceCode.getSifra());
		for (ServiceWorkType serviceWorkType : serviceWorkTypes) {
			if (workTypes.stream()
					.noneMatch(wt -> StringUtils.areTrimmedStrEql(wt.getSifra(), serviceWorkType.getWorkTypeCode()))) {
				utilsEJB.deleteEntity(marinaProxy, serviceWorkType);
			}
		}
		for (Tipservis workType : workTypes) {
			if (serviceWorkTypes.stream()
					.noneMatch(wwt -> StringUtils.areTrimmedStrEql(wwt.getWorkTypeCode(), workType.getSifra()))) {
				utilsEJB.insertEntity(marinaProxy, new ServiceWorkType(serviceCode.getSifra(), workType.getSifra()));
			}
		}
	}
	
	private List<ServiceWorkType> getServiceWorkTypesForService(String serviceCode) {
		TypedQuery<ServiceWorkType> query = em.createNamedQuery("ServiceWorkType.getAllByService", ServiceWorkType.class);
		query.setParameter("serviceCode", serviceCode);
		return query.getResultList();
	}

	/**
	 * Uses the same WHERE text as the list method with COUNT in the SELECT, so the count and the
	 * rows always use the same filter.
	 */
	@Override
	public Long getServiceCodeFilterResultsCount(MarinaProxy marinaProxy, VMNnstomar serviceCodeFilterData) {
		String queryStr = createQueryStringWithoutSortConditionForServiceCode(serviceCodeFilterData, true);
		TypedQuery<Long> query = setParametersAndReturnQueryForServiceCode(marinaProxy, Long.class, serviceCodeFilterData, queryStr);
		return QueryUtils.getSingleResultOrNull(query);
	}

	/**
	 * Passing -1 for both startIndex and count returns every matching row. Any other pair is used
	 * as offset and page size, for example 20 and 10 for rows 21 to 30.
	 */
	@Override
	public List<VMNnstomar> getServiceCodeFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, VMNnstomar serviceCodeFilterData,
			LinkedHashMap<String, Boolean> propSortStates) {
		String sortCriteria = getServiceCodeSortCriteria(marinaProxy, "M", propSortStates);
		String queryIdStr = new StringBuilder(createQueryStringWithoutSortConditionForServiceCode(serviceCodeFilterData, false)).append(sortCriteria).toString();

		TypedQuery<VMNnstomar> query = setParametersAndReturnQueryForServiceCode(marinaProxy, VMNnstomar.class, serviceCodeFilterData, queryIdStr);

		if (startIndex == -1 && count == -1) {
			return query.getResultList();
		}
		return query.setFirstResult(startIndex).setMaxResults(count).getResultList();
	}

	/**
	 * The always-true condition on sifra lets each optional filter start with AND. The count flag
	 * switches only the SELECT clause. Every :name added here must be bound in
	 * setParametersAndReturnQueryForServiceCode under the same condition, or the query fails.
	 */
	private String createQueryStringWithoutSortConditionForServiceCode(VMNnstomar serviceCodeFilterData, boolean count) {
		StringBuilder queryBuilder = new StringBuilder();

		if(count) {
			queryBuilder.append("SELECT COUNT(M) FROM VMNnstomar M ");
		} else {
			queryBuilder.append("SELECT M FROM VMNnstomar M ");
		}

		queryBuilder.append("WHERE M.sifra IS NOT NULL ");

		if(Objects.nonNull(serviceCodeFilterData.getNnlocationId())) {
			// With locationCanBeEmpty the match goes through the VServiceLocation view, which is
			// queried by location ID. Without it only the code's own location column is compared.
			if (Utils.getPrimitiveFromBoolean(serviceCodeFilterData.getLocationCanBeEmpty())) {
				queryBuilder.append("AND M.sifra IN (SELECT VS.sifra FROM VServiceLocation VS WHERE VS.nnlocationId = :nnlocationId) ");
			} else {
				queryBuilder.append("AND M.nnlocationId = :nnlocationId ");
			}
		}
		if(Objects.nonNull(serviceCodeFilterData.getFilter())) {
			queryBuilder.append("AND M.filter = :filter ");
		}
		if(Objects.nonNull(serviceCodeFilterData.getNgrupa())) {
			queryBuilder.append("AND M.ngrupa = :ngrupa ");
		}
		if(Objects.nonNull(serviceCodeFilterData.getTemgru())) {
			queryBuilder.append("AND M.temgru = :temgru ");
		}
		// A prefix match: the bound value gets a trailing % only, so BOAT matches BOAT LIFT but
		// not SMALL BOAT.
		if(StringUtils.isNotBlank(serviceCodeFilterData.getOpis())) {
			queryBuilder.append("AND UPPER(M.opis) LIKE :opis ");
		}
		// This adds a condition only when the flag reads as true. A blank or no flag does not
		// restrict the results to inactive codes; it returns all codes.
		if(StringUtils.getBoolFromEngStr(serviceCodeFilterData.getAkt())) {
			queryBuilder.append("AND M.akt = 'Y' ");
		}
		return queryBuilder.toString();
	}

	/**
	 * Binds a parameter only under the same condition that added it to the text. Under JPA,
	 * binding a name the query does not contain raises an error, and leaving one unbound makes the
	 * query fail.
	 */
	private <T> TypedQuery<T> setParametersAndReturnQueryForServiceCode(MarinaProxy marinaProxy, Class<T> targetClass, VMNnstomar serviceCodeFilterData, String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);

		if(Objects.nonNull(serviceCodeFilterData.getNnlocationId())) {
			query.setParameter("nnlocationId", serviceCodeFilterData.getNnlocationId());
		}
		if(Objects.nonNull(serviceCodeFilterData.getFilter())) {
			query.setParameter("filter", serviceCodeFilterData.getFilter());
		}
		if(Objects.nonNull(serviceCodeFilterData.getNgrupa())) {
			query.setParameter("ngrupa", serviceCodeFilterData.getNgrupa());
		}
		if(Objects.nonNull(serviceCodeFilterData.getTemgru())) {
			query.setParameter("temgru", serviceCodeFilterData.getTemgru());
		}
		if(StringUtils.isNotBlank(serviceCodeFilterData.getOpis())) {
			query.setParameter("opis", new StringBuilder(String.valueOf(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), serviceCodeFilterData.getOpis())))
					.append("%").toString());
		}
		return query;
	}

	/**
	 * With no sort states given, a map holding only opis set to true is used. The same helper is
	 * called with the prefix and sifra in both cases.
	 */
	private String getServiceCodeSortCriteria(MarinaProxy marinaProxy, String entityPrefix, LinkedHashMap<String, Boolean> propertiesSortStates) {
		if(Utils.isNullOrEmpty(propertiesSortStates)) {
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<>();
			defaultPropSortStates.put("opis", true);
			return QueryUtils.createSortCriteria(entityPrefix, "sifra", defaultPropSortStates);
		}
		return QueryUtils.createSortCriteria(entityPrefix, "sifra", propertiesSortStates);
	}

	/**
	 * Fetches every matching code: -1/-1 turns paging off and a null sort map falls back to the
	 * default order.
	 */
	@Override
	public List<MNnstomar> getAllMNnstomarResultList(MarinaProxy marinaProxy, MNnstomar mNnstomarFilterData) {
		return getMNnstomarResultList(marinaProxy, -1, -1, mNnstomarFilterData, null);
	}

	@Override
	public Long getMNnstomarFilterResultsCount(MarinaProxy marinaProxy, MNnstomar mNnstomarFilterData) {
		String queryStr = createQueryStringWithoutSortConditionForMNnstomar(mNnstomarFilterData, true);
		TypedQuery<Long> query = setParametersAndReturnQueryForMNnstomar(marinaProxy, Long.class, mNnstomarFilterData, queryStr);
		return QueryUtils.getSingleResultOrNull(query);
	}

	/**
	 * Works in two steps. First only the keys are selected, with filter, sort and paging applied,
	 * so the page is cut on keys. The entities for those keys are then loaded with the same sort
	 * criteria, because an IN list does not keep the order of the keys.
	 */
	@Override
	public List<MNnstomar> getMNnstomarResultList(MarinaProxy marinaProxy, int startIndex, int count, MNnstomar mNnstomarFilterData,
			LinkedHashMap<String, Boolean> propSortStates) {
		String sortCriteria = getMNnstomarSortCriteria(marinaProxy, "M", propSortStates);
		String queryIdStr = new StringBuilder(createQueryStringWithoutSortConditionForMNnstomar(mNnstomarFilterData, false)).append(sortCriteria).toString();
		
		TypedQuery<String> queryId = setParametersAndReturnQueryForMNnstomar(marinaProxy, String.class, mNnstomarFilterData, queryIdStr);
		List<String> idList;
		if(startIndex == -1 && count == -1) {
			idList = queryId.getResultList();
		} else {
			idList = queryId.setFirstResult(startIndex).setMaxResults(count).getResultList();
		}
		// Returns early when the page is empty, so the second query never runs with an empty IN
		// list.
		if(idList.isEmpty()){
			return Collections.emptyList();
		}
		String queryObjectStr = new StringBuilder(" SELECT M FROM MNnstomar M WHERE M.sifra IN :idList ").append(sortCriteria).toString();
		TypedQuery<MNnstomar> queryObject = em.createQuery(queryObjectStr, MNnstomar.class);
		queryObject.setParameter("idList", idList);
		List<MNnstomar> mNnstomarList = queryObject.getResultList();
		// Runs on the loaded entities only, so only rows on the returned page are marked selected.
		setCalculatedValuesToMNnstomarResultList(mNnstomarFilterData, mNnstomarList);
		return mNnstomarList;
	}

	/**
	 * Builds the key or count query for service codes. The non-count branch selects only sifra,
	 * which getMNnstomarResultList needs for its two-step load. The same rules apply here as for
	 * the view query: each :name added needs a matching bind in
	 * setParametersAndReturnQueryForMNnstomar.
	 */
	private String createQueryStringWithoutSortConditionForMNnstomar(MNnstomar mNnstomarFilterData, boolean count) {
        StringBuilder queryBuilder = new StringBuilder();

        if(count) {
            queryBuilder.append("SELECT COUNT(M) FROM MNnstomar M ");
        } else {
            queryBuilder.append("SELECT M.sifra FROM MNnstomar M ");
        }

        queryBuilder.append("WHERE M.sifra IS NOT NULL ");

        // Unlike the view query, the description filters below are contains matches, with % on
        // both sides of the bound value.
        if(!StringUtils.isBlank(mNnstomarFilterData.getSifra())) {
        	 queryBuilder.append("AND M.sifra = :sifra ");
        }
        if(!StringUtils.isBlank(mNnstomarFilterData.getKat())) {
       	 	queryBuilder.append("AND M.kat = :kat ");
        }
        if(!StringUtils.isBlank(mNnstomarFilterData.getTimekat())) {
       	 	queryBuilder.append("AND M.timekat = :timekat ");
        }
        if(!StringUtils.isBlank(mNnstomarFilterData.getOpis())) {
        	 queryBuilder.append("AND UPPER(M.opis) LIKE :opis ");
        }
        // With filterExactInternalDescription the internal description must equal the value as
        // given, with no upper-casing. Otherwise it is a case-insensitive contains match.
        if(!StringUtils.isBlank(mNnstomarFilterData.getInterniOpis())) {
        	if(Utils.getPrimitiveFromBoolean(mNnstomarFilterData.getFilterExactInternalDescription())){
        		queryBuilder.append("AND M.interniOpis = :interniOpis ");
        	} else {
        		queryBuilder.append("AND UPPER(M.interniOpis) LIKE :interniOpis ");
        	}
        }
        if(mNnstomarFilterData.getFilter() != null) {
        	 queryBuilder.append("AND M.filter = :filter ");
        }
        if(Utils.isNotNullOrEmpty(mNnstomarFilterData.getFilters())) {
        	queryBuilder.append("AND M.filter IN :filters ");
        }
        if(StringUtils.isNotBlank(mNnstomarFilterData.getSettings())) {
        	queryBuilder.append("AND UPPER(M.settings) LIKE :settings ");
        }
        if(!StringUtils.isBlank(mNnstomarFilterData.getNgrupa())) {
        	queryBuilder.append("AND M.ngrupa = :ngrupa ");
        }
        if(!StringUtils.isBlank(mNnstomarFilterData.getWebAppUse())) {
        	queryBuilder.append("AND M.webAppUse = :webAppUse ");
        }
        if(!StringUtils.isBlank(mNnstomarFilterData.getPortal())) {
        	queryBuilder.append("AND M.portal = :portal ");
        }
        if(!StringUtils.isBlank(mNnstomarFilterData.getTriggerDeposit())) {
        	queryBuilder.append("AND M.triggerDeposit = :triggerDeposit ");
        }
        if(StringUtils.isNotBlank(mNnstomarFilterData.getBerthIncome())) {
        	queryBuilder.append("AND M.berthIncome = :berthIncome ");
        }
        if(StringUtils.isNotBlank(mNnstomarFilterData.getBerthYield())) {
        	queryBuilder.append("AND M.berthYield = :berthYield ");
        }
        if(mNnstomarFilterData.getNnlocationId() != null) {
            if(Utils.getPrimitiveFromBoolean(mNnstomarFilterData.getLocationCanBeEmpty())) {
                queryBuilder.append("AND M.sifra IN (SELECT VS.sifra FROM VServiceLocation VS WHERE VS.nnlocationId = :nnlocationId) ");
            } else {
                queryBuilder.append("AND M.nnlocationId = :nnlocationId ");
            }
        }
        // Codes that have no purpose of use set match any requested purpose.
        if(StringUtils.isNotBlank(mNnstomarFilterData.getPurposeOfUse())) {
        	queryBuilder.append("AND (M.purposeOfUse IS NULL OR M.purposeOfUse = :purposeOfUse) ");
        }
        if(StringUtils.isNotBlank(mNnstomarFilterData.getCranePlannerType())) {
        	queryBuilder.append("AND M.sifra IN (SELECT PTS.serviceCode FROM PlannerTypeService PTS "
        			+ "WHERE PTS.plannerTypeCode = :plannerTypeCode) ");
        }
        // A code with no boat-type rows matches every boat type. A code with rows matches only if
        // one of them is in the requested list. Example: request [SAIL], code with no rows: kept;
        // code linked to MOTOR only: dropped.
        if(Utils.isNotNullOrEmpty(mNnstomarFilterData.getBoatTypeCodes())) {
        	queryBuilder.append("AND ( ");
        	queryBuilder.append("(NOT EXISTS (SELECT BT FROM MNnstomarBoatType BT WHERE BT.serviceCode = M.sifra)) OR ");
        	queryBuilder.append("(M.sifra IN (SELECT BT.serviceCode FROM MNnstomarBoatType BT WHERE BT.boatType IN :boatTypeCodes))");
        	queryBuilder.append(") ");
        }
        // Compares against the given flag value, so either active or inactive codes can be asked
        // for here, unlike the view filter that only restricts to active.
        if(!StringUtils.isBlank(mNnstomarFilterData.getAkt())) {
        	queryBuilder.append("AND M.akt = :akt ");
        }
        // One search text matched as a contains search against the code, the description or the
        // internal description, with the three grouped in brackets so the OR stays inside this one
        // condition.
        if(!StringUtils.isBlank(mNnstomarFilterData.getCommonFilter())) {
        	queryBuilder.append("AND (");
        	queryBuilder.append("(UPPER(M.sifra) LIKE :sifra)").append(" OR ");
        	queryBuilder.append("(UPPER(M.opis) LIKE :opis)").append(" OR ");
        	queryBuilder.append("(UPPER(M.interniOpis) LIKE :interniOpis)");
        	queryBuilder.append(") ");
        }
        if(Utils.isNotNullOrEmpty(mNnstomarFilterData.getCodes())) {
            queryBuilder.append("AND M.sifra IN :codes ");
        }
        if(Utils.isNotNullOrEmpty(mNnstomarFilterData.getExcludeCodes())){
            queryBuilder.append("AND M.sifra NOT IN :excludeCodes ");
        }
        if(Utils.getPrimitiveFromBoolean(mNnstomarFilterData.getCranePlannerColorPresent())) {
            queryBuilder.append("AND M.cranePlannerColor IS NOT NULL ");
        }
        // Added last with OR and no brackets. Because AND binds tighter than OR in JPQL, the code
        // named here is returned whatever the conditions above say.
        if(!StringUtils.isBlank(mNnstomarFilterData.getOrServiceFilter())) {
               queryBuilder.append("OR M.sifra = :orServiceFilter ");
        }
        
        return queryBuilder.toString();
    }
	
	/**
	 * Mirrors createQueryStringWithoutSortConditionForMNnstomar condition by condition; a filter
	 * added there needs its binding here.
	 */
	private <T> TypedQuery<T> setParametersAndReturnQueryForMNnstomar(MarinaProxy marinaProxy, Class<T> targetClass, MNnstomar mNnstomarFilterData, String queryStr) {
        TypedQuery<T> query = em.createQuery(queryStr, targetClass);

        if (!StringUtils.isBlank(mNnstomarFilterData.getSifra())) {
            query.setParameter("sifra", mNnstomarFilterData.getSifra());
        }
        if (!StringUtils.isBlank(mNnstomarFilterData.getKat())) {
            query.setParameter("kat", mNnstomarFilterData.getKat());
        }
        if (!StringUtils.isBlank(mNnstomarFilterData.getTimekat())) {
            query.setParameter("timekat", mNnstomarFilterData.getTimekat());
        }
        if (!StringUtils.isBlank(mNnstomarFilterData.getOpis())) {
        	query.setParameter("opis", new StringBuilder("%").append(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(),
        			mNnstomarFilterData.getOpis())).append("%").toString());
        }
        if (!StringUtils.isBlank(mNnstomarFilterData.getInterniOpis())) {
        	if(Utils.getPrimitiveFromBoolean(mNnstomarFilterData.getFilterExactInternalDescription())){
        		query.setParameter("interniOpis", mNnstomarFilterData.getInterniOpis());
        	} else {
        		query.setParameter("interniOpis", new StringBuilder("%").append(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(),
        				mNnstomarFilterData.getInterniOpis())).append("%").toString());
        	}
        }
        if (mNnstomarFilterData.getFilter() != null) {
       	 	query.setParameter("filter", mNnstomarFilterData.getFilter());
        }
        if (Utils.isNotNullOrEmpty(mNnstomarFilterData.getFilters())) {
        	query.setParameter("filters", mNnstomarFilterData.getFilters());
        }
        if(StringUtils.isNotBlank(mNnstomarFilterData.getSettings())) {
        	query.setParameter("settings", new StringBuilder("%").append(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(),
        			mNnstomarFilterData.getSettings())).append("%").toString());
        }
        if (!StringUtils.isBlank(mNnstomarFilterData.getNgrupa())) {
       	 	query.setParameter("ngrupa", mNnstomarFilterData.getNgrupa());
        }
        if (!StringUtils.isBlank(mNnstomarFilterData.getWebAppUse())) {
        	query.setParameter("webAppUse", mNnstomarFilterData.getWebAppUse());
        }
        if (!StringUtils.isBlank(mNnstomarFilterData.getPortal())) {
        	query.setParameter("portal", mNnstomarFilterData.getPortal());
        }
        if (!StringUtils.isBlank(mNnstomarFilterData.getTriggerDeposit())) {
        	query.setParameter("triggerDeposit", mNnstomarFilterData.getTriggerDeposit());
        }
        if(StringUtils.isNotBlank(mNnstomarFilterData.getBerthIncome())) {
        	query.setParameter("berthIncome", mNnstomarFilterData.getBerthIncome());
        }
        if(StringUtils.isNotBlank(mNnstomarFilterData.getBerthYield())) {
        	query.setParameter("berthYield", mNnstomarFilterData.getBerthYield());
        }
        if (mNnstomarFilterData.getNnlocationId() != null) {
            query.setParameter("nnlocationId", mNnstomarFilterData.getNnlocationId());
        }
        if(StringUtils.isNotBlank(mNnstomarFilterData.getPurposeOfUse())) {
        	query.setParameter("purposeOfUse", mNnstomarFilterData.getPurposeOfUse());
        }
        if(StringUtils.isNotBlank(mNnstomarFilterData.getCranePlannerType())) {
        	query.setParameter("plannerTypeCode", mNnstomarFilterData.getCranePlannerType());
        }
        if(Utils.isNotNullOrEmpty(mNnstomarFilterData.getBoatTypeCodes())) {
        	query.setParameter("boatTypeCodes", mNnstomarFilterData.getBoatTypeCodes());
        }
        if(!StringUtils.isBlank(mNnstomarFilterData.getAkt())) {
        	query.setParameter("akt", mNnstomarFilterData.getAkt());
        }
        // Binds one contains pattern built from the search text for each of the three names that
        // the common-filter condition uses.
        if(!StringUtils.isBlank(mNnstomarFilterData.getCommonFilter())) {
        	query.setParameter("sifra", new StringBuilder("%").append(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(),
        			mNnstomarFilterData.getCommonFilter())).append("%").toString());
        	query.setParameter("opis", new StringBuilder("%").append(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(),
        			mNnstomarFilterData.getCommonFilter())).append("%").toString());
        	query.setParameter("interniOpis", new StringBuilder("%").append(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(),
        			mNnstomarFilterData.getCommonFilter())).append("%").toString());
        }
        if(Utils.isNotNullOrEmpty(mNnstomarFilterData.getCodes())) {
            query.setParameter("codes", mNnstomarFilterData.getCodes());
        }
        if(Utils.isNotNullOrEmpty(mNnstomarFilterData.getExcludeCodes())){
        	query.setParameter("excludeCodes", mNnstomarFilterData.getExcludeCodes());
        }
        if(!StringUtils.isBlank(mNnstomarFilterData.getOrServiceFilter())) {
        	query.setParameter("orServiceFilter", mNnstomarFilterData.getOrServiceFilter());
        }
        
        return query;
    }

	private String getMNnstomarSortCriteria(MarinaProxy marinaProxy, String entityPrefix, LinkedHashMap<String, Boolean> propertiesSortStates) {
		if(Utils.isNullOrEmpty(propertiesSortStates)) {
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<>();
			defaultPropSortStates.put("opis", true);
			return QueryUtils.createSortCriteria(entityPrefix, "sifra", defaultPropSortStates);
		}
		return QueryUtils.createSortCriteria(entityPrefix, "sifra", propertiesSortStates);
	}
	
	/**
	 * Marks a code selected only when the filter asks for selection on price update and the code's
	 * own update-price flag reads as true. No other code is touched, and nothing is ever unmarked
	 * here.
	 */
	private void setCalculatedValuesToMNnstomarResultList(MNnstomar mNnstomarFilterData, List<MNnstomar> mNnstomarList) {
		for(MNnstomar mNnstomar : mNnstomarList) {
			if (Utils.getPrimitiveFromBoolean(mNnstomarFilterData.getSelectionOnPriceUpdate())) {
				if (StringUtils.getBoolFromEngStr(mNnstomar.getUpdatePrice())) {
					mNnstomar.setSelected(true);
				}
			}
		}
	}
	
	/**
	 * Several active codes may share an internal description; only the first row of the named
	 * query is returned, or null when none match.
	 */
	@Override
	public MNnstomar getServiceCodeByInternalDescription(String internalDescription) {
		TypedQuery<MNnstomar> query = em.createNamedQuery("MNnstomar.getAllActiveByInternalDescription", MNnstomar.class);
		query.setParameter("interniOpis", internalDescription);
		return QueryUtils.getFirstResultOrNull(query);
	}
	
	/**
	 * A null or empty list returns an empty list without running a query.
	 */
	@Override
	public List<MNnstomar> getAllServiceCodesByIdList(List<String> sifraList) {
		if(Utils.isNullOrEmpty(sifraList)) {
			return Collections.emptyList();
		}
		TypedQuery<MNnstomar> queryObject = em.createNamedQuery("MNnstomar.getAllBySifraList", MNnstomar.class);
		queryObject.setParameter("sifraList", sifraList);
		return queryObject.getResultList();
	}
	
	@Override
	public List<MNnstomar> getAllActiveServiceCodes() {
		TypedQuery<MNnstomar> query = em.createNamedQuery("MNnstomar.getAllActive", MNnstomar.class);
		return query.getResultList();
	}

	@Override
	public List<MNnstomar> getAllActiveServiceCodesForDeposit() {
		TypedQuery<MNnstomar> query = em.createNamedQuery("MNnstomar.getAllActiveForDeposit", MNnstomar.class);
		return query.getResultList();
	}

	@Override
	public List<MNnstomar> getAllActiveServiceCodesForWebApp() {
		TypedQuery<MNnstomar> query = em.createNamedQuery("MNnstomar.getAllActiveForWebApp", MNnstomar.class);
		return query.getResultList();
	}
	
	/**
	 * Returns 0 rather than null when the count query gives no result.
	 */
	@Override
	public Long countAciveServiceCodesForPriceUpdate() {
		TypedQuery<Long> query = em.createNamedQuery("MNnstomar.countAllActiveForPriceUpdate", Long.class);
		return NumberUtils.zeroIfNull(QueryUtils.getSingleResultOrNull(query));
	}

	@Override
	public List<MNnstomar> getAllActiveServiceCodesForPriceUpdate() {
		TypedQuery<MNnstomar> query = em.createNamedQuery("MNnstomar.getAllActiveForPriceUpdate", MNnstomar.class);
		return query.getResultList();
	}

	@Override
	public List<MNnstomar> getAllActiveServiceCodesForCranePlannerColor() {
		TypedQuery<MNnstomar> query = em.createNamedQuery("MNnstomar.getAllActiveForCranePlannerColor", MNnstomar.class);
		return query.getResultList();
	}

	/**
	 * Reads the same link rows that the location sync compares against, reduced to their location
	 * IDs.
	 */
	@Override
	public List<Long> getServiceLocationIdsForService(String serviceCode) {
		List<MNnstomarLocation> locations = getServiceCodeLocationsForServiceCode(serviceCode);
		return locations.stream().map(l -> l.getNnlocationId()).collect(Collectors.toList());
	}

	/**
	 * Reads the same link rows that the boat-type sync compares against, reduced to their
	 * boat-type codes.
	 */
	@Override
	public List<String> getServiceBoatTypeCodesForService(String serviceCode) {
		List<MNnstomarBoatType> boatTypes = getServiceCodeBoatTypesForServiceCode(serviceCode);
		return boatTypes.stream().map(b -> b.getBoatType()).collect(Collectors.toList());
	}

	@Override
	public List<Tipservis> getWorkTypesForService(String serviceCode) {
		TypedQuery<Tipservis> query = em.createNamedQuery("Tipservis.getAllByService", Tipservis.class);
		query.setParameter("serviceCode", serviceCode);
		return query.getResultList();
	}

	/**
	 * countResults is used for both work-type counts, so the value comes from QueryUtils rather
	 * than straight from the query.
	 */
	@Override
	public Long countServiceWorkTypesByServiceCode(String serviceCode) {
		TypedQuery<Long> query = em.createNamedQuery("ServiceWorkType.countAllByServiceCode", Long.class);
		query.setParameter("serviceCode", serviceCode);
		return QueryUtils.countResults(query);
	}

	@Override
	public Long countServiceWorkTypesByWorkTypeCode(String workTypeCode) {
		TypedQuery<Long> query = em.createNamedQuery("ServiceWorkType.countAllByWorkTypeCode", Long.class);
		query.setParameter("workTypeCode", workTypeCode);
		return QueryUtils.countResults(query);
	}

	@Override
	public List<Nnstofilter> getAllServiceFiltersForServicesInGroup(String ngrupa) {
		TypedQuery<Nnstofilter> queryObject = em.createNamedQuery("Nnstofilter.getAllForServicesInGroup", Nnstofilter.class);
		queryObject.setParameter("ngrupa", ngrupa);
		return queryObject.getResultList();
	}

	/**
	 * Fills the active default first, so a filter saved without that flag is stored as active.
	 */
	@Override
	public void insertServiceFilter(MarinaProxy marinaProxy, Nnstofilter serviceFilter) {
		setDefaultServiceFilterValues(marinaProxy, serviceFilter);
		utilsEJB.insertEntity(marinaProxy, serviceFilter);
	}

	private void setDefaultServiceFilterValues(MarinaProxy marinaProxy, Nnstofilter serviceFilter) {
		if (StringUtils.isBlank(serviceFilter.getActive())) {
			serviceFilter.setActive(YesNoKey.YES.engVal());
		}
	}

	@Override
	public void updateServiceFilter(MarinaProxy marinaProxy, Nnstofilter serviceFilter) {
		utilsEJB.updateEntity(marinaProxy, serviceFilter);
	}

	/**
	 * Unlike service codes, insert or update is chosen by the entity's isNewEntry rather than by a
	 * caller flag. The description check runs first, so a blank description stops the save before
	 * any write.
	 */
	@Override
	public void checkAndInsertOrUpdateServiceFilter(MarinaProxy marinaProxy, Nnstofilter serviceFilter) throws CheckException {
		checkServiceFilter(marinaProxy, serviceFilter);
		if (serviceFilter.isNewEntry()) {
			insertServiceFilter(marinaProxy, serviceFilter);
		} else {
			updateServiceFilter(marinaProxy, serviceFilter);
		}
	}

	private void checkServiceFilter(MarinaProxy marinaProxy, Nnstofilter serviceFilter) throws CheckException {
		if (StringUtils.isBlank(serviceFilter.getOpis())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("DESCRIPTION_NS")));
		}
		
	}

	/**
	 * Counts with the same WHERE text as the list method, so count and rows stay in step.
	 */
	@Override
	public Long getServiceFilterFilterResultsCount(MarinaProxy marinaProxy, Nnstofilter serviceFilterFilterData) {
		String queryStr = createQueryStringWithoutSortConditionForServiceFilter(serviceFilterFilterData, true);
		TypedQuery<Long> query = setParametersAndReturnQueryForServiceFilter(marinaProxy, Long.class, serviceFilterFilterData, queryStr);
		return QueryUtils.getSingleResultOrNull(query);
	}

	/**
	 * -1 for both startIndex and count returns all rows; any other pair is used as offset and page
	 * size.
	 */
	@Override
	public List<Nnstofilter> getServiceFilterFilterResultList(MarinaProxy marinaProxy, int startIndex, int count,
			Nnstofilter serviceFilterFilterData, LinkedHashMap<String, Boolean> propSortStates) {
		String sortCriteria = getServiceFilterSortCriteria(marinaProxy, "S", propSortStates);
		String queryIdStr = new StringBuilder(createQueryStringWithoutSortConditionForServiceFilter(serviceFilterFilterData, false)).append(sortCriteria).toString();

		TypedQuery<Nnstofilter> query = setParametersAndReturnQueryForServiceFilter(marinaProxy, Nnstofilter.class, serviceFilterFilterData, queryIdStr);

		if (startIndex == -1 && count == -1) {
			return query.getResultList();
		}
		return query.setFirstResult(startIndex).setMaxResults(count).getResultList();
	}

	/**
	 * Filters use the S prefix and the always-true id condition, so each filter can start with
	 * AND. The description is a prefix match, and the active flag only ever restricts to active
	 * filters.
	 */
	private String createQueryStringWithoutSortConditionForServiceFilter(Nnstofilter serviceFilterFilterData, boolean count) {
        StringBuilder queryBuilder = new StringBuilder();

        if(count) {
            queryBuilder.append("SELECT COUNT(S) FROM Nnstofilter S ");
        } else {
            queryBuilder.append("SELECT S FROM Nnstofilter S ");
        }

        queryBuilder.append("WHERE S.id IS NOT NULL ");

        if(StringUtils.isNotBlank(serviceFilterFilterData.getOpis())) {
            queryBuilder.append("AND UPPER(S.opis) LIKE :opis ");
        }
        if(StringUtils.getBoolFromEngStr(serviceFilterFilterData.getActive())) {
            queryBuilder.append("AND S.active = 'Y' ");
        }
        return queryBuilder.toString();
    }

	/**
	 * Binds opis only when the description filter added it to the text; the value gets a trailing
	 * % only, for a prefix match.
	 */
	private <T> TypedQuery<T> setParametersAndReturnQueryForServiceFilter(MarinaProxy marinaProxy, Class<T> targetClass, Nnstofilter serviceFilterFilterData,
			String queryStr) {
        TypedQuery<T> query = em.createQuery(queryStr, targetClass);

        if (StringUtils.isNotBlank(serviceFilterFilterData.getOpis())) {
        	query.setParameter("opis", new StringBuilder(String.valueOf(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), serviceFilterFilterData.getOpis())))
        			.append("%").toString());
        }
        return query;
    }

	/**
	 * Same default as the other sort helpers, a map holding only opis, but id is passed in place
	 * of sifra.
	 */
	private String getServiceFilterSortCriteria(MarinaProxy marinaProxy, String entityPrefix, LinkedHashMap<String, Boolean> propertiesSortStates) {
		if(Utils.isNullOrEmpty(propertiesSortStates)) {
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<>();
			defaultPropSortStates.put("opis", true);
			return QueryUtils.createSortCriteria(entityPrefix, "id", defaultPropSortStates);
		}
		return QueryUtils.createSortCriteria(entityPrefix, "id", propertiesSortStates);
	}

}
