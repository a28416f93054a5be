/*
 * Stateless EJB service that stores and queries Nknjizba definitions, Knjizbe rows,
 * SaldkontKnjizbe account splits, KnjizbeLog status rows and BookkeepingRules, and throws
 * CheckException for dates in concluded periods. Each filterable grid uses two private helpers
 * that must stay in step: one builds a JPQL string whose WHERE clause grows with every filled
 * filter field, and the other binds exactly those parameters. A sort helper appends the ordering,
 * and the count and list methods share the first two helpers. The createRecord overloads skip zero
 * amounts and, except two, blank accounts, resolve account codes through kontoEJB, round through
 * roundKnjizbe and persist each row in its own new transaction. Period locks and several behaviour
 * switches come from settingsEJB, and addToKnjizbeLog keeps one log row per source id and can
 * raise an alarm when that row's status is an error.
 */
package si.galsavo.mm.ejb.bookkeeping;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TemporalType;
import javax.persistence.TypedQuery;

import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.AlarmEJBLocal;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.saldkont.InvoiceDataEJBLocal;
import si.galsavo.mm.ejb.sifranti.CompanyEJBLocal;
import si.galsavo.mm.ejb.sifranti.CurrencyEJBLocal;
import si.galsavo.mm.ejb.sifranti.PaymentTypeEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.AlarmCheck.AlarmCheckType;
import si.galsavo.mm.entities.AlarmData;
import si.galsavo.mm.entities.BookkeepingRules;
import si.galsavo.mm.entities.Knjizbe;
import si.galsavo.mm.entities.Knjizbe.StranType;
import si.galsavo.mm.entities.Knjizbe.TipKnjType;
import si.galsavo.mm.entities.Knjizbe.VrstaKnjType;
import si.galsavo.mm.entities.KnjizbeLog;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Nnalarm;
import si.galsavo.mm.entities.Nnalarmmodule;
import si.galsavo.mm.entities.Nncard;
import si.galsavo.mm.entities.Nntopic.TopicType;
import si.galsavo.mm.entities.SArtikli;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.SaldkontKnjizbe;
import si.galsavo.mm.entities.Sifkont;
import si.galsavo.mm.entities.VKnjizbe;
import si.galsavo.mm.entities.VKnjizbeLog;
import si.galsavo.mm.entities.VMoney;
import si.galsavo.mm.entities.VRacunData;
import si.galsavo.mm.enums.AccountType;
import si.galsavo.mm.enums.AlarmPriority;
import si.galsavo.mm.enums.CreditDebitType;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.enums.SNastavitveSekcija;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;

/**
 * Exposes a no-interface local view alongside KnjizbaEJBLocal. Being stateless, it keeps no
 * per-caller state between calls, so all shared state lives in the database or in the injected
 * beans below.
 */
@Stateless
@LocalBean
public class KnjizbaEJB implements KnjizbaEJBLocal { 
	
	/**
	 * Container-managed persistence context used for ad-hoc JPQL, named queries and the direct
	 * persist and merge calls in insertWithoutAct, createRecord and addToKnjizbeLog. The other
	 * writes go through utilsEJB instead.
	 */
	@PersistenceContext
	private EntityManager em;
    /**
     * Entity helper through which the inserts, updates, deletes and finds here are routed. It also
     * supplies the database timestamp written into log rows.
     */
    @EJB    
    private UtilsEJBLocal utilsEJB;
    @EJB
    private InvoiceDataEJBLocal invoiceDataEJB;
    @EJB
    private KontoEJBLocal kontoEJB;
    @EJB
    private CompanyEJBLocal companyEJB;
    /**
     * Source of every switch read in this bean: web bookkeeping, online mode, rounding and alarm
     * creation, plus the books-year, tax and bookkeeping lock values.
     */
    @EJB
    private SettingsEJBLocal settingsEJB;
    @EJB
    private PaymentTypeEJBLocal paymentTypeEJB;
    @EJB
    private CurrencyEJBLocal currencyEJB;
    @EJB
    private BookkeepingRulesEJBLocal bookkeepingRulesEJB;
    @EJB
    private AlarmEJBLocal alarmEJB;

    /**
     * Returns the key read from the entity after utilsEJB.insertEntity returns, so the value is
     * non-null only if that call has assigned it.
     */
    @Override
	public Long insertNknjizba(MarinaProxy marinaProxy, Nknjizba nknjizba) {
    	utilsEJB.insertEntity(marinaProxy, nknjizba);
		return nknjizba.getNknjizba();
	}

    @Override
    public void updateNknjizba(MarinaProxy marinaProxy, Nknjizba nknjizba) {
    	utilsEJB.updateEntity(marinaProxy, nknjizba);    	
    }
    
    /**
     * Saves the Nknjizba, choosing insert or update by isNewEntry, then mirrors its accounts into
     * RECORD-type bookkeeping rules for the caller's location when BOOKKEEPING_ON_WEB is on. The
     * save comes first, so a failing write throws before any rule is touched. Insert and update
     * are plain calls on this instance, so they run in the caller's transaction.
     */
    @Override
	public void checkAndInsertOrUpdateNknjizba(MarinaProxy marinaProxy, Nknjizba nknjizba) {
		if(nknjizba.isNewEntry()) {
			insertNknjizba(marinaProxy, nknjizba);	
		}else {
			updateNknjizba(marinaProxy, nknjizba);
		}
		if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.BOOKKEEPING_ON_WEB)) {
			// First rule, with no condition value: kontoDom, kontoTuj, slo, saldkont and pkontoDom
			// are passed through unchanged.
			bookkeepingRulesEJB.checkAndInsertOrUpdateBookkeepingRules(marinaProxy, AccountType.RECORD, marinaProxy.getLocationId(), 
					nknjizba.getKontoDom(), nknjizba.getKontoTuj(), nknjizba.getSlo(), nknjizba.getSaldkont(), null, nknjizba.getPkontoDom());
			// A second rule is written only when kontoTuj is set. It puts kontoTuj in the main
			// account position, leaves the second account null and carries the FOREIGN condition
			// code with pkontoTuj. A null kontoTuj therefore yields exactly one rule call.
			if(Objects.nonNull(nknjizba.getKontoTuj())) {
				bookkeepingRulesEJB.checkAndInsertOrUpdateBookkeepingRules(marinaProxy, AccountType.RECORD, marinaProxy.getLocationId(), 
						nknjizba.getKontoTuj(), null, nknjizba.getSlo(), nknjizba.getSaldkont(), BookkeepingRules.ConditionType.FOREIGN.getCode(), nknjizba.getPkontoTuj());
			}
		}
	}
    
    /**
     * Both paging values of -1 mean no limit, and the null sort map falls back to the default
     * ordering in getKnjizbeSortCriteria.
     */
    @Override
	public List<VKnjizbe> getAllKnjizbeFilterResultList(MarinaProxy marinaProxy, VKnjizbe knjizbeFilterData) {
		return getKnjizbeFilterResultList(marinaProxy, -1, -1, knjizbeFilterData, null);
	}
    
    /**
     * Reuses the list query's WHERE builder with COUNT(V) and no ORDER BY, so the count matches
     * the unpaged list for the same filter.
     */
    @Override
	public Long getKnjizbeFilterResultsCount(MarinaProxy marinaProxy, VKnjizbe knjizbeFilterData) {
		final String queryStr = createQueryStringWithoutSortConditionForKnjizbe(knjizbeFilterData, true);
		final TypedQuery<Long> query = setParametersAndReturnQueryForKnjizbe(marinaProxy, Long.class, knjizbeFilterData, queryStr);
		return QueryUtils.getSingleResultOrNull(query);
	}
    
    /**
     * Two-step fetch: the filtered, sorted id query is paged first, then the full VKnjizbe rows
     * for that page are loaded by ctrl.
     */
    @Override
	public List<VKnjizbe> getKnjizbeFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, VKnjizbe knjizbeFilterData,
			LinkedHashMap<String, Boolean> propSortStates) {
		// Computed once and appended to both queries, because the IN lookup in the second step has
		// no order of its own. Without it, the page rows could come back in a different order from
		// the page of ids.
		String sortCriteria = getKnjizbeSortCriteria(marinaProxy, "V", propSortStates);
		String queryIdStr = createQueryStringWithoutSortConditionForKnjizbe(knjizbeFilterData, false)+sortCriteria;
		TypedQuery<Long> queryId = setParametersAndReturnQueryForKnjizbe(marinaProxy, Long.class, knjizbeFilterData, queryIdStr);
		List<Long> idList;
		// startIndex and count must both be -1 to disable paging. Any other pair goes straight to
		// setFirstResult and setMaxResults.
		if(startIndex == -1 && count == -1) {
			idList = queryId.getResultList();
		}else {
			idList = queryId.setFirstResult(startIndex).setMaxResults(count).getResultList();
		}
		// An empty page returns early, which also keeps the second query from running with an
		// empty IN list.
		if(idList.isEmpty()) {
			return Collections.emptyList();
		}
		String queryObjectStr = " SELECT V FROM VKnjizbe V WHERE V.ctrl IN :idList "+sortCriteria;
		TypedQuery<VKnjizbe> queryObject = em.createQuery(queryObjectStr, VKnjizbe.class);
		queryObject.setParameter("idList", idList);
		return queryObject.getResultList();
	}
	
	/**
	 * Builds the JPQL for VKnjizbe, selecting COUNT(V) when count is true and otherwise only
	 * V.ctrl for the id step. The V.ctrl IS NOT NULL base condition lets every optional filter
	 * start with AND. Each condition must match a setParameter in
	 * setParametersAndReturnQueryForKnjizbe, because JPA rejects a named parameter that is
	 * declared but unbound, or bound but undeclared.
	 */
	private String createQueryStringWithoutSortConditionForKnjizbe(VKnjizbe knjizbeFilterData, boolean count) {
		StringBuilder queryBuilder = new StringBuilder();
		if(count) {
			queryBuilder.append("SELECT COUNT(V) FROM VKnjizbe V ");
		}else {
			queryBuilder.append("SELECT V.ctrl FROM VKnjizbe V ");
		}
		queryBuilder.append("WHERE V.ctrl IS NOT NULL ");
		// Both date bounds use inclusive comparisons, and either bound may be given alone to form
		// an open range.
		if(Objects.nonNull(knjizbeFilterData.getDatumvFrom())) {
			queryBuilder.append("AND V.datumv >= :datumvFrom  ");
		}
		if(Objects.nonNull(knjizbeFilterData.getDatumvTo())) {
			queryBuilder.append("AND V.datumv <= :datumvTo  ");
		}
		if(Objects.nonNull(knjizbeFilterData.getDatumkFrom())) {
			queryBuilder.append("AND V.datumk >= :datumkFrom  ");
		}
		if(Objects.nonNull(knjizbeFilterData.getDatumkTo())) {
			queryBuilder.append("AND V.datumk <= :datumkTo  ");
		}
		if(Objects.nonNull(knjizbeFilterData.getIdSaldkont())) {
			queryBuilder.append("AND V.idSaldkont = :idSaldkont  ");
		}
		if(Objects.nonNull(knjizbeFilterData.getIdVoucher())) {
			queryBuilder.append("AND V.idVoucher = :idVoucher  ");
		}
		if(Objects.nonNull(knjizbeFilterData.getIdmaster())) {
			queryBuilder.append("AND V.idmaster = :idmaster  ");
		}
		if(Objects.nonNull(knjizbeFilterData.getTipknj())) {
			queryBuilder.append("AND V.tipknj = :tipknj  ");
		}
		// Guarded by isNotNullOrEmpty rather than a null check, so an empty location list means no
		// location restriction, not no rows.
		if(Utils.isNotNullOrEmpty(knjizbeFilterData.getSaldkontNnlocationIds())) {
			queryBuilder.append("AND V.saldkontNnlocationId IN :saldkontNnlocationIds  ");
		}
		return queryBuilder.toString();
	}
	
	/**
	 * Binds the parameters the builder declared, testing the same fields with the same null and
	 * emptiness checks.
	 */
	private <T> TypedQuery<T> setParametersAndReturnQueryForKnjizbe(MarinaProxy marinaProxy,
			Class<T> targetClass, VKnjizbe knjizbeFilterData, String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		if(Objects.nonNull(knjizbeFilterData.getDatumvFrom())) {
			// LocalDate filters are converted to java.util.Date and bound with TemporalType.DATE,
			// i.e. as SQL DATE values.
			query.setParameter("datumvFrom", DateUtils.convertLocalDateToDate(knjizbeFilterData.getDatumvFrom()), TemporalType.DATE);
		}
		if(Objects.nonNull(knjizbeFilterData.getDatumvTo())) {
			query.setParameter("datumvTo", DateUtils.convertLocalDateToDate(knjizbeFilterData.getDatumvTo()), TemporalType.DATE);
		}
		if(Objects.nonNull(knjizbeFilterData.getDatumkFrom())) {
			query.setParameter("datumkFrom", DateUtils.convertLocalDateToDate(knjizbeFilterData.getDatumkFrom()), TemporalType.DATE);
		}
		if(Objects.nonNull(knjizbeFilterData.getDatumkTo())) {
			query.setParameter("datumkTo", DateUtils.convertLocalDateToDate(knjizbeFilterData.getDatumkTo()), TemporalType.DATE);
		}
		if(Objects.nonNull(knjizbeFilterData.getIdSaldkont())) {
			query.setParameter("idSaldkont", knjizbeFilterData.getIdSaldkont());
		}
		if(Objects.nonNull(knjizbeFilterData.getIdVoucher())) {
			query.setParameter("idVoucher", knjizbeFilterData.getIdVoucher());
		}
		if(Objects.nonNull(knjizbeFilterData.getIdmaster())) {
			query.setParameter("idmaster", knjizbeFilterData.getIdmaster());
		}
		if(Objects.nonNull(knjizbeFilterData.getTipknj())) {
			query.setParameter("tipknj", knjizbeFilterData.getTipknj());
		}
		if(Utils.isNotNullOrEmpty(knjizbeFilterData.getSaldkontNnlocationIds())) {
			query.setParameter("saldkontNnlocationIds", knjizbeFilterData.getSaldkontNnlocationIds());
		}
		return query;
	}

	/**
	 * With no caller sort, falls back to datumv, idSaldkont and sifkontOznaka, all flagged true,
	 * and the LinkedHashMap keeps that priority order. ctrl is handed to
	 * QueryUtils.createSortCriteria together with the map in both branches.
	 */
	private String getKnjizbeSortCriteria(MarinaProxy marinaProxy, String entityPrefix,
			LinkedHashMap<String, Boolean> propertiesSortStates) {
		if(Utils.isNullOrEmpty(propertiesSortStates)) {
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<String, Boolean>();
			defaultPropSortStates.put("datumv", true);
			defaultPropSortStates.put("idSaldkont", true);
			defaultPropSortStates.put("sifkontOznaka", true);
			return QueryUtils.createSortCriteria(entityPrefix, "ctrl", defaultPropSortStates);
		}
		return QueryUtils.createSortCriteria(entityPrefix, "ctrl", propertiesSortStates);
	}

    /**
     * Takes the first match of the named query, so if several rows share a saldkont only one comes
     * back. Null means none matched.
     */
    @Override
	public Nknjizba getNknjizbaBySaldkont(String saldkont) {
    	TypedQuery<Nknjizba> query = em.createNamedQuery("Nknjizba.getBySaldkont", Nknjizba.class);
    	query.setParameter("saldkont", saldkont);
    	return QueryUtils.getFirstResultOrNull(query);
	}
    
    /**
     * Resolves the Nknjizba for a payment in a fixed priority order: explicit id first, then
     * recordType used directly as a saldkont, then the payment's idCards mapped to a saldkont by
     * paymentTypeEJB, then the first detail's idCards. The first filled source wins even if its
     * lookup finds nothing, and null comes back when no source is set.
     */
    @Override
    public Nknjizba getNknjizbaFromPaymentData(PaymentData paymentData) {
    	if(Objects.nonNull(paymentData.getNknjizba())) {
    		return utilsEJB.findEntity(Nknjizba.class, paymentData.getNknjizba());
    	}else if(StringUtils.isNotBlank(paymentData.getRecordType())) {
    		return getNknjizbaBySaldkont(paymentData.getRecordType());
    	}else if(StringUtils.isNotBlank(paymentData.getIdCards())){
    		String saldkontFromCards = paymentTypeEJB.getSaldkontByIdIdCards(paymentData.getIdCards());
			return getNknjizbaBySaldkont(saldkontFromCards);
    	}else if(Objects.nonNull(paymentData.getFirstPaymentDataDetail()) 
    			&& StringUtils.isNotBlank(paymentData.getFirstPaymentDataDetail().getIdCards())){
    		String saldkontFromCards = paymentTypeEJB.getSaldkontByIdIdCards(paymentData.getFirstPaymentDataDetail().getIdCards());
			return getNknjizbaBySaldkont(saldkontFromCards);
    	}
    	return null;
    }
    
    /**
     * Null when no Nknjizba carries this saldkont.
     */
    @Override
	public Long getNknjizbaIdBySaldkont(String saldkont) {
    	Nknjizba knjizba = getNknjizbaBySaldkont(saldkont);
    	return knjizba == null ? null : knjizba.getNknjizba();
	}
    
    /**
     * Wraps the single lookup result in a fixed-size list from Arrays.asList. With no match, the
     * list holds one null element rather than being empty.
     */
    @Override
	public List<Nknjizba> getNknjizbaListBySaldkont(String saldkont) {
    	Nknjizba nknjizba = getNknjizbaBySaldkont(saldkont);
		return Arrays.asList(nknjizba);
	}
    
    @Override
	public List<Nknjizba> getAllNknjizbeBySdkRnTipAndSdkRnPl(String sdkRnTip, String sdkRnPl) {
		TypedQuery<Nknjizba> query = em.createNamedQuery("Nknjizba.getBySdkRnTipAndSdkRnPl", Nknjizba.class);
    	query.setParameter("sdkRnTip", sdkRnTip);
    	query.setParameter("sdkRnPl", sdkRnPl);
		return query.getResultList();
	}
    
    /**
     * Uses its own named query and adds a rocniVnos parameter bound to YesNoKey.YES.sloVal().
     */
    @Override
    public List<Nknjizba> getAllNknjizbeBySdkRnTipAndSdkRnPlForRocniVnos(String sdkRnTip, String sdkRnPl) {
    	TypedQuery<Nknjizba> query = em.createNamedQuery("Nknjizba.getBySdkRnTipAndSdkRnPlAndRocniVnos", Nknjizba.class);
    	query.setParameter("sdkRnTip", sdkRnTip);
    	query.setParameter("sdkRnPl", sdkRnPl);
    	query.setParameter("rocniVnos", YesNoKey.YES.sloVal());
    	return query.getResultList();
    }
    
	@Override
	public List<Nknjizba> getAllNknjizbeBySdkRnTipAndSdkRnPlAndSaldkontList(String sdkRnTip, String sdkRnPl, List<String> saldkontList) {
		// A null or empty saldkont list returns an empty list without querying.
		if(Utils.isNullOrEmpty(saldkontList)) {
			return Collections.emptyList();
		}
		TypedQuery<Nknjizba> query = em.createNamedQuery("Nknjizba.getBySdkRnTipAndSdkRnPlAndSaldkontList", Nknjizba.class);
    	query.setParameter("sdkRnTip", sdkRnTip);
    	query.setParameter("sdkRnPl", sdkRnPl);
    	query.setParameter("saldkontList", saldkontList);
		return query.getResultList();
	}
	
	@Override
    public List<Nknjizba> getAllNknjizbeForDeposits() {
		TypedQuery<Nknjizba> query = em.createNamedQuery("Nknjizba.getAllDeposits", Nknjizba.class);
		return query.getResultList();
	}
    
    @Override
    public List<Nknjizba> getAllNknjizbeForDepositsWithoutAdvancePayment() {
    	TypedQuery<Nknjizba> query = em.createNamedQuery("Nknjizba.getAllDepositsWithoutAdvancePayment", Nknjizba.class);
		return query.getResultList();
	}
    
    @Override
    public List<Nknjizba> getAllNknjizbeForRefunds() {
    	TypedQuery<Nknjizba> query = em.createNamedQuery("Nknjizba.getAllRefunds", Nknjizba.class);
    	return query.getResultList();
	}

	/**
	 * Fixed code lists taken from NknjizbaType, not read from the database. The four methods here
	 * built with Arrays.asList return fixed-size lists.
	 */
	@Override
	public List<String> getAllRecordTypeStringsForInvoices() {
		return Arrays.asList(Nknjizba.NknjizbaType.BY_POST.getCode(), Nknjizba.NknjizbaType.REGISTER.getCode());
	}

	@Override
	public List<String> getAllRecordTypeStringsForPaymentDetails() {
		return Arrays.asList(Nknjizba.NknjizbaType.ADVANCE_PAYMENT.getCode(), Nknjizba.NknjizbaType.REGISTER.getCode(),
				Nknjizba.NknjizbaType.PAYMENT.getCode(), Nknjizba.NknjizbaType.RECORD_RETURN.getCode());
	}
	
	@Override
	public List<String> getAllRecordTypeStringsForCreditNotes() {
		return Arrays.asList(Nknjizba.NknjizbaType.RECORD_CREDIT.getCode(), Nknjizba.NknjizbaType.RECORD_CREDIT_CATERING.getCode());
	}
	
	/**
	 * Deposit codes come from the database instead: the saldkont of each deposit Nknjizba in query
	 * order, with duplicates and nulls kept.
	 */
	@Override
	public List<String> getAllRecordTypeStringsForDeposits() {
		List<Nknjizba> recordTypes = getAllNknjizbeForDeposits();
		return recordTypes.stream().map(Nknjizba::getSaldkont).collect(Collectors.toList());
	}

	@Override
	public List<String> getAllRecordTypeStringsForDepositRefunds() {
		List<Nknjizba> recordTypes = getAllNknjizbeForDepositsWithoutAdvancePayment();
		return recordTypes.stream().map(Nknjizba::getSaldkont).collect(Collectors.toList());
	}
	
	@Override 
	public List<Nknjizba> getAllGeneratePaymentsRecordTypes() {
		return em.createNamedQuery("Nknjizba.getAllGeneratePayments", Nknjizba.class).getResultList();
	}

	/**
	 * Union of refund saldkont codes from two sources: refund Nknjizba rows and refund Nncard
	 * payment types. Blank codes are dropped and duplicates collapse in the set, so {A, B} and {B,
	 * C} give three entries. Because of the HashSet, the returned list has no defined order.
	 */
	@Override
	public List<String> getAllRecordTypeStringsForRefunds() {
		List<Nknjizba> recordTypes = getAllNknjizbeForRefunds();
		List<Nncard> paymentTypes = paymentTypeEJB.getNncardListForRefundWithRefundRecordTypes();
		Set<String> recordTypesSet = recordTypes.stream().map(Nknjizba::getSaldkont).filter(sald -> StringUtils.isNotBlank(sald)).collect(Collectors.toSet());
		Set<String> paymentTypesSet = paymentTypes.stream().map(Nncard::getSaldkont).filter(sald -> StringUtils.isNotBlank(sald)).collect(Collectors.toSet());
		Set<String> unionTypeSet = new HashSet<>(recordTypesSet);
		unionTypeSet.addAll(paymentTypesSet);
		return new ArrayList<>(unionTypeSet);
	}
	
	@Override
	public List<String> getAllRecordTypeStringsForAdvancePayments() {
		return Arrays.asList(Nknjizba.NknjizbaType.ADVANCE_PAYMENT.getCode(), Nknjizba.NknjizbaType.ADVANCE_TRANSFER.getCode(),
				Nknjizba.NknjizbaType.RECORD_RETURN.getCode(), Nknjizba.NknjizbaType.PREPAYMENT_RETURN.getCode());
	}
	
	@Override
	public List<String> getAllRecordTypes() {
		return em.createNamedQuery("Nknjizba.getByAllRecordTypeList", String.class).getResultList();
	}
	/**
	 * Removes each excluded value from the queried list, where List.remove drops only the first
	 * occurrence. excludeList must be non-null because it is iterated directly.
	 */
	@Override
	public List<String> getAllRecordTypes(List<String> excludeList) {
		List<String> recordTypes = getAllRecordTypes();
		for(String type : excludeList) {
			recordTypes.remove(type);
		}
		return recordTypes;
	}
	
	@Override
	public List<String> getAllExportRecordTypes() {
		return em.createNamedQuery("Nknjizba.getAllExportRecordTypeList", String.class).getResultList();
	}
	
	/**
	 * Both bounds are bound as TemporalType.DATE. Which column they limit and whether the ends are
	 * inclusive is decided by the named query.
	 */
	@Override
	public List<VKnjizbe> getKnjizbeByDateRange(Date dateFrom, Date dateTo) {
		TypedQuery<VKnjizbe> query = em.createNamedQuery("VKnjizbe.getAllByDateRange", VKnjizbe.class);
		query.setParameter("dateFrom", dateFrom, TemporalType.DATE);
		query.setParameter("dateTo", dateTo, TemporalType.DATE);
		return query.getResultList();
	}
	
	@Override
	public List<VKnjizbe> getKnjizbeByDateRangeAndSaldkontVrstaRacunaList(Date dateFrom, Date dateTo, List<String> saldkontVrstaRacunaList) {
		TypedQuery<VKnjizbe> query = em.createNamedQuery("VKnjizbe.getAllByDateRangeAndSaldkontVrstaRacunaList", VKnjizbe.class);
		query.setParameter("dateFrom", dateFrom, TemporalType.DATE);
		query.setParameter("dateTo", dateTo, TemporalType.DATE);
		query.setParameter("saldkontVrstaRacunaList", saldkontVrstaRacunaList);
		return query.getResultList();
	}
	
	@Override
	public List<VKnjizbe> getKnjizbeByInvoiceDateRangeAndDeferral(Date dateFrom, Date dateTo) {
		TypedQuery<VKnjizbe> query = em.createNamedQuery("VKnjizbe.getAllByInvoiceDateRangeAndDeferral", VKnjizbe.class);
		query.setParameter("dateFrom", dateFrom, TemporalType.DATE);
		query.setParameter("dateTo", dateTo, TemporalType.DATE);
		return query.getResultList();
	}
	
	/**
	 * Null or empty input does nothing. Otherwise each detail becomes one SaldkontKnjizbe insert,
	 * in list order, with no de-duplication.
	 */
	@Override
    public void insertSaldkontKnjizbeFromBookkeepingDetails(MarinaProxy marinaProxy, List<PaymentData> bookkeepingDetails) {
		if (Utils.isNullOrEmpty(bookkeepingDetails)) {
			return;
		}
		for (PaymentData bookkeepingDetail : bookkeepingDetails) {
			createAndInsertSaldkontKnjizbaFromPaymentData(marinaProxy, bookkeepingDetail);
		}
    }
	
	private void createAndInsertSaldkontKnjizbaFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData) {
		SaldkontKnjizbe saldkontKnjizba = createSaldkontKnjizbaFromPaymentData(paymentData);
		insertSaldkontKnjizba(marinaProxy, saldkontKnjizba);
	}
	
	/**
	 * Copies idSaldkont, accountId as konto, profitCenterCode as pc and netAmount as znesek. No
	 * other PaymentData field is carried over.
	 */
	private SaldkontKnjizbe createSaldkontKnjizbaFromPaymentData(PaymentData paymentData) {
		SaldkontKnjizbe saldkontKnjizba = new SaldkontKnjizbe();
		saldkontKnjizba.setIdSaldkont(paymentData.getIdSaldkont());
		saldkontKnjizba.setKonto(paymentData.getAccountId());
		saldkontKnjizba.setPc(paymentData.getProfitCenterCode());
		saldkontKnjizba.setZnesek(paymentData.getNetAmount());
		return saldkontKnjizba;
	}
	
    @Override
    public Long insertSaldkontKnjizba(MarinaProxy marinaProxy, SaldkontKnjizbe saldkontKnjizba) {
    	utilsEJB.insertEntity(marinaProxy, saldkontKnjizba);
    	return saldkontKnjizba.getIdSaldKnj();
    }
    
    @Override
	public void updateSaldkontKnjizba(MarinaProxy marinaProxy, SaldkontKnjizbe saldkontKnjizba) {
    	utilsEJB.updateEntity(marinaProxy, saldkontKnjizba);
	}
    
    @Override
	public void deleteSaldkontKnjizba(MarinaProxy marinaProxy, SaldkontKnjizbe saldkontKnjizba) {
    	utilsEJB.deleteEntity(marinaProxy, saldkontKnjizba);
	}

    /**
     * Loads all rows for the idSaldkont and deletes them one by one through deleteSaldkontKnjizba,
     * so each delete goes through utilsEJB just as a single delete would. An id with no rows does
     * nothing.
     */
    @Override
	public void deleteSaldkontKnjizbeByIdSaldkont(MarinaProxy marinaProxy, Long idSaldkont) {
		List<SaldkontKnjizbe> items = em.createNamedQuery("SaldkontKnjizbe.getByIdSaldkont", SaldkontKnjizbe.class).setParameter("idSaldkont", idSaldkont).getResultList();
		for (SaldkontKnjizbe item : items) {
			deleteSaldkontKnjizba(marinaProxy, item);
		}
	}

	/**
	 * A blank konto means nothing to book, so it returns null without querying. Otherwise the net
	 * sum for idSaldkont from invoiceDataEJB becomes the amount, and the konto code is resolved to
	 * its Sifkont ctrl, or created on the CREDIT side if it does not exist.
	 */
	@Override
	public Long insertSaldkontKnjizbaForInvoice(MarinaProxy marinaProxy, Long idSaldkont, String konto, String pc) {
		if(StringUtils.isBlank(konto)){
			return null;
		}
		BigDecimal sumNeto = invoiceDataEJB.getSumNetoByIdSaldkont(idSaldkont);
		Sifkont sifkont = kontoEJB.getSifkontByOznakaOrCreateNewOneIfDoesNotExist(marinaProxy, konto, CreditDebitType.CREDIT);
		return insertSaldkontKnjizba(marinaProxy, idSaldkont, sifkont.getCtrl(), pc, sumNeto);
	}

    /**
     * Private overload that takes an already resolved account id, builds the row and hands it to
     * the public insert.
     */
    private Long insertSaldkontKnjizba(MarinaProxy marinaProxy, Long idSaldkont, Long konto, String pc, BigDecimal znesek) {
        SaldkontKnjizbe saldkontKnjizba = new SaldkontKnjizbe();
        saldkontKnjizba.setKonto(konto);
        saldkontKnjizba.setIdSaldkont(idSaldkont);
        saldkontKnjizba.setPc(pc);
        saldkontKnjizba.setZnesek(znesek);
        return insertSaldkontKnjizba(marinaProxy, saldkontKnjizba);
    }

	/**
	 * Mirrors every SaldkontKnjizbe row of idSaldkont onto idSaldkontStorno with the same konto
	 * and pc and the amount negated, so the two sets sum to zero; for example, 120.50 becomes
	 * -120.50. The source rows are left untouched. Each source row must have a non-null amount,
	 * because negate is called on it.
	 */
	@Override
	public void cancelSaldkontKnjizbe(MarinaProxy marinaProxy, Long idSaldkont, Long idSaldkontStorno) {
		List<SaldkontKnjizbe> skList = em.createNamedQuery("SaldkontKnjizbe.getByIdSaldkont", SaldkontKnjizbe.class)
				.setParameter("idSaldkont", idSaldkont)
				.getResultList();
		for(SaldkontKnjizbe sk : skList) {
			SaldkontKnjizbe nsk = new SaldkontKnjizbe();
			nsk.setIdSaldkont(idSaldkontStorno);
			nsk.setKonto(sk.getKonto());
			nsk.setPc(sk.getPc());
			nsk.setZnesek(sk.getZnesek().negate());
			insertSaldkontKnjizba(marinaProxy, nsk);
		}
	}

	/**
	 * Throws a translated CheckException when the date falls in a finished books year, and
	 * otherwise returns normally.
	 */
	@Override
	public void checkBooksYearFinish(MarinaProxy marinaProxy, Date date) throws CheckException {
		if(isBooksYearFinishedOnDate(date)) {
			throw new CheckException(marinaProxy.getTranslation("BOOKS_YEAR_IS_FINISHED"));
		}
	}
	
	/**
	 * The YEAR_FINISH setting holds a year number, and any date whose year is equal to or earlier
	 * than it counts as finished. With the setting at N, a date in year N is blocked and one in
	 * year N+1 is not. A blank setting means nothing is finished, and a non-numeric one makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	private boolean isBooksYearFinishedOnDate(Date date) {
		String finishDateInString = settingsEJB.getCustomNastavitev("MARINA", SNastavitveSekcija.KNJIZENJE.getName(), SNastavitveNaziv.YEAR_FINISH.getName());
		if(StringUtils.isNotBlank(finishDateInString) && Utils.getYearFromDate(date) <= Integer.parseInt(finishDateInString)){
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public void checkTaxPeriodConclusion(MarinaProxy marinaProxy, Date date) throws CheckException {
		if(isTaxPeriodConcludedOnDate(date)){
			throw new CheckException(marinaProxy.getTranslation("TAX_PERIOD_IS_ALREADY_CONCLUDED"));
		}
	}
	
	/**
	 * An unset ZAKLJUCEKDDV setting (null) means not concluded. Otherwise the result is whatever
	 * Utils.isAfterOrEqualWithoutTimeInstance returns, with the lock date as first argument and
	 * the tested date as second.
	 */
	@Override
	public boolean isTaxPeriodConcludedOnDate(Date date) {
		Date taxPeriodLockDate = settingsEJB.getCustomNastavitevDate("MARINA", SNastavitveSekcija.KNJIZENJE.getName(), SNastavitveNaziv.ZAKLJUCEKDDV.getName(), null);
		if(Objects.nonNull(taxPeriodLockDate) && Utils.isAfterOrEqualWithoutTimeInstance(taxPeriodLockDate, date)){
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void checkBookeepingPeriodConclusion(MarinaProxy marinaProxy, Date date) throws CheckException {
		if(isBookeepingPeriodConcludedOnDate(date)){
			throw new CheckException(marinaProxy.getTranslation("BOOKEEPING_PERIOD_IS_ALREADY_CONCLUDED"));
		}
	}
	
	/**
	 * Same shape as isTaxPeriodConcludedOnDate, but reads ZAKLJUCEK_KNJIZENJE.
	 */
	@Override
	public boolean isBookeepingPeriodConcludedOnDate(Date date) {
		Date taxPeriodLockDate = settingsEJB.getCustomNastavitevDate("MARINA", SNastavitveSekcija.KNJIZENJE.getName(), SNastavitveNaziv.ZAKLJUCEK_KNJIZENJE.getName(), null);
		if(Objects.nonNull(taxPeriodLockDate) && Utils.isAfterOrEqualWithoutTimeInstance(taxPeriodLockDate, date)){
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Null when the setting is unset, otherwise the setting converted to LocalDate.
	 */
	@Override
	public LocalDate getBookeepingConclusionDate() {
		Date bookeepingPeriodLockDate = settingsEJB.getCustomNastavitevDate("MARINA", SNastavitveSekcija.KNJIZENJE.getName(), SNastavitveNaziv.ZAKLJUCEK_KNJIZENJE.getName(), null);
		if(Objects.nonNull(bookeepingPeriodLockDate)) {
			return DateUtils.convertDateToLocalDate(bookeepingPeriodLockDate);
		}
		return null;
	}
	
	/**
	 * Reads the same ZAKLJUCEK_KNJIZENJE setting as getBookeepingConclusionDate, so both methods
	 * return the same value.
	 */
	@Override
	public LocalDate getBookeepingDate() {
		Date bookeepingDate = settingsEJB.getCustomNastavitevDate("MARINA", SNastavitveSekcija.KNJIZENJE.getName(), SNastavitveNaziv.ZAKLJUCEK_KNJIZENJE.getName(), null);
		if(Objects.nonNull(bookeepingDate)) {
			return DateUtils.convertDateToLocalDate(bookeepingDate);
		}
		return null;
	}

	/**
	 * The tax check runs first, so when both periods are concluded the tax message is the one
	 * thrown. The books-year check is not part of this method.
	 */
	@Override
	public void checkTaxPeriodAndBookeepingPeriodConclusion(MarinaProxy marinaProxy, Date date) throws CheckException {
		checkTaxPeriodConclusion(marinaProxy, date);
		checkBookeepingPeriodConclusion(marinaProxy, date);
	}
	
	/**
	 * Unlike the check method above, this also treats a finished books year as concluded. It
	 * returns true as soon as any of the three tests holds.
	 */
	@Override
	public boolean isBookeepingOrTaxPeriodConcludedOnDate(MarinaProxy marinaProxy, Date date){
		if(!isBookeepingPeriodConcludedOnDate(date) && !isTaxPeriodConcludedOnDate(date) && !isBooksYearFinishedOnDate(date)) {
			return false;
		}
		return true;
	}

	@Override
	public List<SaldkontKnjizbe> getSaldkontKnjizbaListFromSaldkont(Long idSaldkont) {
		return em.createNamedQuery("SaldkontKnjizbe.getByIdSaldkont", SaldkontKnjizbe.class).setParameter("idSaldkont", idSaldkont).getResultList();
	}
	
	/**
	 * Converts rows into editable PaymentData details with synthetic ids in list order, not the
	 * database keys; for example, three rows get ids 1, 2 and 3. Each entry is flagged as
	 * deletable and editable. An empty input gives an empty list.
	 */
	@Override
	public List<PaymentData> getPaymentDataBookeepingDetailsFromSaldkontKnjizbeList(List<SaldkontKnjizbe> knjizbe) {
    	List<PaymentData> recordsList = new ArrayList<PaymentData>();
    	int id = 1;
    	for (SaldkontKnjizbe knjizba : knjizbe) { 
    		PaymentData record = new PaymentData();
    		record.setIdSaldkont(knjizba.getIdSaldkont());
    		record.setAccountId(knjizba.getKonto());
    		record.setProfitCenterCode(knjizba.getPc());
    		record.setNetAmount(knjizba.getZnesek());
    		record.setCanBeDeleted(true);
    		record.setCanBeEdited(true);
    		record.setId(new Long(id));
    		recordsList.add(record);
    		id++;
    	}
    	return recordsList;
    }
	
	/**
	 * Count for the Nknjizba grid. It shares the WHERE builder with the list query and adds no
	 * sort.
	 */
	@Override
	public Long getNknjizbaFilterResultsCount(MarinaProxy marinaProxy, Nknjizba nknjizbaFilterData) {
		final String queryStr = createQueryStringWithoutSortConditionForNknjizba(nknjizbaFilterData, true);
		final TypedQuery<Long> query = setParametersAndReturnQueryForNknjizba(marinaProxy, Long.class, nknjizbaFilterData, queryStr);
		return QueryUtils.getSingleResultOrNull(query);
	}
    
	/**
	 * A single query with no id step, since Nknjizba rows are loaded directly. Paging follows the
	 * same rule as the VKnjizbe list: both values at -1 return every row.
	 */
	@Override
	public List<Nknjizba> getNknjizbaFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, Nknjizba nknjizbaFilterData,
			LinkedHashMap<String, Boolean> propSortStates) {
		String sortCriteria = getNknjizbaSortCriteria(marinaProxy, "V", propSortStates);
		String queryStr = createQueryStringWithoutSortConditionForNknjizba(nknjizbaFilterData, false)+sortCriteria;
		TypedQuery<Nknjizba> query = setParametersAndReturnQueryForNknjizba(marinaProxy, Nknjizba.class, nknjizbaFilterData, queryStr);
		if(startIndex == -1 && count == -1) {
			return query.getResultList();
		}
		return query.setFirstResult(startIndex).setMaxResults(count).getResultList();
	}
	
	/**
	 * V.nknjizba IS NOT NULL is the base condition, so each optional filter can start with AND.
	 * saldkont, sdkRnTip and sdkRnPl are exact matches, while slo and interniOpis are
	 * case-insensitive starts-with matches. The slo filter uses the parameter name opis, which the
	 * binder must keep.
	 */
	private String createQueryStringWithoutSortConditionForNknjizba(Nknjizba nknjizbaFilterData, boolean count) {
		StringBuilder queryBuilder = new StringBuilder();
		if(count) {
			queryBuilder.append("SELECT COUNT(V) FROM Nknjizba V ");
		}else {
			queryBuilder.append("SELECT V FROM Nknjizba V ");
		}
		queryBuilder.append("WHERE V.nknjizba IS NOT NULL ");
		if(StringUtils.isNotBlank(nknjizbaFilterData.getSaldkont())){
			queryBuilder.append("AND V.saldkont = :saldkont ");
		}
		if(StringUtils.isNotBlank(nknjizbaFilterData.getSlo())){
			queryBuilder.append("AND UPPER(V.slo) LIKE :opis ");
		}
		if(StringUtils.isNotBlank(nknjizbaFilterData.getInterniOpis())){
			queryBuilder.append("AND UPPER(V.interniOpis) LIKE :interniOpis ");
		}
		if(StringUtils.isNotBlank(nknjizbaFilterData.getSdkRnTip())){
			queryBuilder.append("AND V.sdkRnTip = :sdkRnTip ");
		}
		if(StringUtils.isNotBlank(nknjizbaFilterData.getSdkRnPl())){
			queryBuilder.append("AND V.sdkRnPl = :sdkRnPl ");
		}
		return queryBuilder.toString();
	}

	private <T> TypedQuery<T> setParametersAndReturnQueryForNknjizba(MarinaProxy marinaProxy,
			Class<T> targetClass, Nknjizba nknjizbaFilterData, String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		if(StringUtils.isNotBlank(nknjizbaFilterData.getSaldkont())){
			query.setParameter("saldkont", nknjizbaFilterData.getSaldkont());
		}
		if(StringUtils.isNotBlank(nknjizbaFilterData.getSlo())){
			// The value returned by StringUtils.trimAndSetToUpperCase for the caller's locale gets
			// % appended, giving a starts-with match against UPPER(V.slo). For a helper result of
			// BOAT, the pattern is BOAT%.
			query.setParameter("opis", StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), nknjizbaFilterData.getSlo()) + "%");
		}
		if(StringUtils.isNotBlank(nknjizbaFilterData.getInterniOpis())){
			query.setParameter("interniOpis", StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), nknjizbaFilterData.getInterniOpis()) + "%");
		}
		if(StringUtils.isNotBlank(nknjizbaFilterData.getSdkRnTip())){
			query.setParameter("sdkRnTip", nknjizbaFilterData.getSdkRnTip());
		}
		if(StringUtils.isNotBlank(nknjizbaFilterData.getSdkRnPl())){
			query.setParameter("sdkRnPl", nknjizbaFilterData.getSdkRnPl());
		}
		return query;
	}

	/**
	 * The default sort is slo alone, and nknjizba is passed to createSortCriteria in both
	 * branches.
	 */
	private String getNknjizbaSortCriteria(MarinaProxy marinaProxy, String entityPrefix,
			LinkedHashMap<String, Boolean> propertiesSortStates) {
		if(Utils.isNullOrEmpty(propertiesSortStates)) {
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<String, Boolean>();
			defaultPropSortStates.put("slo", true);
			return QueryUtils.createSortCriteria(entityPrefix, "nknjizba", defaultPropSortStates);
		}
		return QueryUtils.createSortCriteria(entityPrefix, "nknjizba", propertiesSortStates);
	}

	/**
	 * Every createRecord overload that takes the account as a String code resolves it here,
	 * passing the posting side along to kontoEJB.
	 */
	private Long getAccount (MarinaProxy marinaProxy, String account, StranType stran) {
		Long konto = kontoEJB.getOrInsertKontoByOznaka(marinaProxy, account, stran);
		return konto;
	}

	/**
	 * A plain insert through utilsEJB, without the rounding that createRecord applies.
	 */
	public void insertRecord(MarinaProxy marinaProxy, Knjizbe knjizba) {
		utilsEJB.insertEntity(marinaProxy, knjizba);
		
	}

	public void updateRecord(MarinaProxy marinaProxy, Knjizbe knjizba) {
		utilsEJB.updateEntity(marinaProxy, knjizba);
	}
	
	/**
	 * Chooses insert or update by a null ctrl rather than by isNewEntry, unlike the Nknjizba
	 * variant. Neither branch calls roundKnjizbe.
	 */
	@Override
	public void checkAndInsertOrUpdateRecord(MarinaProxy marinaProxy, Knjizbe knjizba) {
		if(Objects.isNull(knjizba.getCtrl())) {
			insertRecord(marinaProxy, knjizba);	
		}else {
			updateRecord(marinaProxy, knjizba);
		}
	}

    /**
     * Rounds, then persists directly on the entity manager, bypassing utilsEJB. Rounding must come
     * first so the stored amounts are the rounded ones.
     */
    private void insertWithoutAct(Knjizbe knjizba) {
    	roundKnjizbe(knjizba);
		em.persist(knjizba);
	}

    /**
     * Base overload. It returns null and stores nothing when NumberUtils treats the amount as
     * empty, zero or very small, or when the account code is blank. REQUIRES_NEW runs each
     * container call in its own transaction, so once the call returns the row is committed even if
     * the caller later rolls back.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public Knjizbe createRecord(MarinaProxy marinaProxy, Saldkont saldkont, TipKnjType tipknjType, VrstaKnjType vrstaknjType, StranType stranType, String account, BigDecimal amount) {
		if (NumberUtils.isEmptyOrZeroOrVerySmall(amount)) return null;
		if (StringUtils.isBlank(account)) return null;
		Long konto = getAccount(marinaProxy, account, stranType);
		Knjizbe knjizba = new Knjizbe(saldkont, tipknjType, vrstaknjType, stranType, konto, amount);
		insertWithoutAct(knjizba);
		return knjizba;
	}
    
    @Override
    @TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public Knjizbe createRecord(MarinaProxy marinaProxy, Saldkont saldkont, TipKnjType tipknjType, VrstaKnjType vrstaknjType, StranType stranType, String account, BigDecimal amount, VRacunData detail) {
		if (NumberUtils.isEmptyOrZeroOrVerySmall(amount)) return null;
		if (StringUtils.isBlank(account)) return null;
		Long konto = getAccount(marinaProxy, account, stranType);
		Knjizbe knjizba = new Knjizbe(saldkont, tipknjType, vrstaknjType, stranType, konto, amount);
		// When a detail is given, it adds the line id as idgroup, the article id and the service
		// code. It also adds the article's naziv as sifraMaterial when the article exists.
		if (Objects.nonNull(detail)) {
			knjizba.setIdgroup(detail.getIdRacunData());
			knjizba.setIdArtikel(detail.getObracunIdArtikel());
			knjizba.setSifraStor(detail.getStoritveStoritev());
			if (Objects.nonNull(detail.getObracunIdArtikel())) {
				SArtikli sartikli = utilsEJB.findEntity(SArtikli.class, detail.getObracunIdArtikel());
				if (Objects.nonNull(sartikli)) {
					knjizba.setSifraMaterial(sartikli.getNaziv());
				}
			}
		}
		insertWithoutAct(knjizba);
		return knjizba;
	}
    
    @Override
    @TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public Knjizbe createRecord(MarinaProxy marinaProxy, Saldkont saldkont, TipKnjType tipknjType, VrstaKnjType vrstaknjType, StranType stranType, String account, BigDecimal amount, VMoney money) {
		if (NumberUtils.isEmptyOrZeroOrVerySmall(amount)) return null;
		if (StringUtils.isBlank(account)) return null;
		Long konto = getAccount(marinaProxy, account, stranType);
		Knjizbe knjizba = new Knjizbe(saldkont, tipknjType, vrstaknjType, stranType, konto, amount);
		// When money is given, it adds the payment's card id and exchange id.
		if (Objects.nonNull(money)) {
			knjizba.setIdCards(money.getIdCards());
			knjizba.setIdExchange(money.getIdMenjave());
		}
		insertWithoutAct(knjizba);
		return knjizba;
	}
    
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public Knjizbe createRecord(MarinaProxy marinaProxy, Saldkont saldkont, Long idmaster, Long idGroup, TipKnjType tipknjType, VrstaKnjType vrstaknjType, StranType stranType, String account, BigDecimal amount) {
		if (NumberUtils.isEmptyOrZeroOrVerySmall(amount)) return null;
		if (StringUtils.isBlank(account)) return null;
		Long konto = getAccount(marinaProxy, account, stranType);
		Knjizbe knjizba = new Knjizbe(saldkont, tipknjType, vrstaknjType, stranType, konto, amount);
		// Links the row to an explicit idmaster and idGroup instead of taking them from a detail
		// object.
		knjizba.setIdmaster(idmaster);
		knjizba.setIdgroup(idGroup);
		insertWithoutAct(knjizba);
		return knjizba;
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public Knjizbe createRecord(MarinaProxy marinaProxy, Saldkont saldkont, Date datum, TipKnjType tipknjType, VrstaKnjType vrstaknjType, StranType stranType, boolean isRazmejitev, String account, BigDecimal amount, BigDecimal domesticAmount, VRacunData detail) {
		if (NumberUtils.isEmptyOrZeroOrVerySmall(amount)) return null;
		if (StringUtils.isBlank(account)) return null;
		Long konto = getAccount(marinaProxy, account, stranType);
		// Uses the constructor that also takes the isRazmejitev flag and a separate domestic
		// amount, then overrides datumv with the given datum.
		Knjizbe knjizba = new Knjizbe(saldkont, tipknjType, vrstaknjType, stranType, isRazmejitev, konto, amount, domesticAmount);
		knjizba.setDatumv(datum);
		if (Objects.nonNull(detail)) {
			knjizba.setIdgroup(detail.getIdRacunData());
			knjizba.setIdArtikel(detail.getObracunIdArtikel());
			knjizba.setSifraStor(detail.getStoritveStoritev());
			if (Objects.nonNull(detail.getObracunIdArtikel())) {
				SArtikli sartikli = utilsEJB.findEntity(SArtikli.class, detail.getObracunIdArtikel());
				if (Objects.nonNull(sartikli)) {
					knjizba.setSifraMaterial(sartikli.getNaziv());
				}
			}
		}
		insertWithoutAct(knjizba);
		return knjizba;
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public Knjizbe createRecord(MarinaProxy marinaProxy, Saldkont saldkont, Date datum, TipKnjType tipknjType, VrstaKnjType vrstaknjType, StranType stranType, boolean isRazmejitev, String account, String contraAccount, BigDecimal amount, BigDecimal domesticAmount, VRacunData detail) {
		if (NumberUtils.isEmptyOrZeroOrVerySmall(amount)) return null;
		if (StringUtils.isBlank(account)) return null;
		Long konto = getAccount(marinaProxy, account, stranType);
		// The contra account is resolved on the opposite side: a debit posting gets a CREDIT
		// contra account and anything else a DEBIT one. A blank contraAccount leaves pkonto null;
		// the row itself is still written.
		StranType pkontoStran = stranType.isDebit() ? StranType.CREDIT : StranType.DEBIT;
		Long pkonto =  StringUtils.isBlank(contraAccount) ? null : getAccount(marinaProxy, contraAccount, pkontoStran);

		Knjizbe knjizba = new Knjizbe(saldkont, tipknjType, vrstaknjType, stranType, isRazmejitev, konto, amount, domesticAmount);
		knjizba.setDatumv(datum);
		knjizba.setPkonto(pkonto);
		if (Objects.nonNull(detail)) {
			knjizba.setIdgroup(detail.getIdRacunData());
			knjizba.setIdArtikel(detail.getObracunIdArtikel());
			knjizba.setSifraStor(detail.getStoritveStoritev());
			if (Objects.nonNull(detail.getObracunIdArtikel())) {
				SArtikli sartikli = utilsEJB.findEntity(SArtikli.class, detail.getObracunIdArtikel());
				if (Objects.nonNull(sartikli)) {
					knjizba.setSifraMaterial(sartikli.getNaziv());
				}
			}
		}
		insertWithoutAct(knjizba);
		return knjizba;
	}
	
	@Override
    @TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public Knjizbe createRecord(MarinaProxy marinaProxy, Saldkont saldkont, TipKnjType tipknjType, VrstaKnjType vrstaknjType, StranType stranType, Long idAccount, BigDecimal amount) {
		if (NumberUtils.isEmptyOrZeroOrVerySmall(amount)) return null;
		// The account id is used as given, so no lookup or creation happens and no null check is
		// made. Only the amount guard applies.
		Long konto = idAccount;
		Knjizbe knjizba = new Knjizbe(saldkont, tipknjType, vrstaknjType, stranType, konto, amount);
		insertWithoutAct(knjizba);
		return knjizba;
	}
    
    /**
     * Derives the new row from an existing Knjizbe. Unlike the other String-account overloads, it
     * has no blank-account guard, so the code goes to getAccount as is. It rounds and persists
     * inline, the same way insertWithoutAct does.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public Knjizbe createRecord(MarinaProxy marinaProxy, Knjizbe knjizbaIn, TipKnjType tipknjType, VrstaKnjType vrstaknjType, StranType stranType, String account, BigDecimal amount, BigDecimal domesticAmount) {
		if (NumberUtils.isEmptyOrZeroOrVerySmall(amount)) return null;
		Long konto = getAccount(marinaProxy, account, stranType);
		Knjizbe knjizba = new Knjizbe(knjizbaIn, tipknjType, vrstaknjType, stranType, konto, amount, domesticAmount);
		roundKnjizbe(knjizba);
		em.persist(knjizba);
		return knjizba;
	}
    
    /**
     * First copies bzneseksit into debitRaw and dzneseksit into creditRaw before any rounding, so
     * those fields keep the unrounded values; moving these two lines below the rounding would
     * store rounded raw values. Rounding itself happens only when ROUND_BOOKKEEPING_RECORDS is on.
     */
    private void roundKnjizbe(Knjizbe knjizba) {
    	knjizba.setDebitRaw(knjizba.getBzneseksit());
    	knjizba.setCreditRaw(knjizba.getDzneseksit());
		if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.ROUND_BOOKKEEPING_RECORDS)) {
	    	// bznesek and dznesek follow the rounding of valuta1 when it is set and is not the
	    	// home currency. A null valuta1 or the home currency uses home-currency rounding.
	    	if(!Objects.isNull(knjizba.getValuta1()) && !currencyEJB.isHomeCurrency(knjizba.getValuta1())) {
	    		knjizba.setBznesek(currencyEJB.roundAmountForCurrency(knjizba.getValuta1(), knjizba.getBznesek()));
	    		knjizba.setDznesek(currencyEJB.roundAmountForCurrency(knjizba.getValuta1(), knjizba.getDznesek()));	    		
	    	}else {
	    		knjizba.setBznesek(currencyEJB.roundAmountForHomeCurrency(knjizba.getBznesek()));
	    		knjizba.setDznesek(currencyEJB.roundAmountForHomeCurrency(knjizba.getDznesek()));
	    	}
			// The sit amounts are always rounded as home currency, whatever valuta1 is.
			knjizba.setBzneseksit(currencyEJB.roundAmountForHomeCurrency(knjizba.getBzneseksit()));
	    	knjizba.setDzneseksit(currencyEJB.roundAmountForHomeCurrency(knjizba.getDzneseksit()));
		}

    }

    /**
     * Keeps one KnjizbeLog row per source. tableName decides which id column receives id, and an
     * existing row for that id is overwritten rather than duplicated. Running in its own
     * transaction, the log is committed independently of the caller's outcome. Afterwards, an
     * error status may raise an alarm.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
    public void addToKnjizbeLog(MarinaProxy marinaProxy, String tableName, Long id, LocalDate date, String number, String description, String status){
		Long idSaldkont = null;
		Long idVoucher = null;
		Long idSaldkontZap = null;
		Long idExchange = null;
		KnjizbeLog log  = null;
		
		// The four tests are independent ifs, but the names differ, so at most one matches. An
		// unknown name leaves every id null, and a new log with no source id is created. A null
		// tableName throws NullPointerException.
		if (tableName.equals("SALDKONT")){
			idSaldkont = id;
			log = QueryUtils.getSingleResultOrNull(em.createNamedQuery("KnjizbeLog.getByIdSaldkont", KnjizbeLog.class).setParameter("idSaldkont", idSaldkont));
		}
		if (tableName.equals("SALDKONT_ZAP")){
			idSaldkontZap = id;
			log = QueryUtils.getSingleResultOrNull(em.createNamedQuery("KnjizbeLog.getByIdSaldkontZap", KnjizbeLog.class).setParameter("idSaldkontZap", idSaldkontZap));
		}
		if (tableName.equals("VOUCHER")){
			idVoucher = id;
			log = QueryUtils.getSingleResultOrNull(em.createNamedQuery("KnjizbeLog.getByIdVoucher", KnjizbeLog.class).setParameter("idVoucher", idVoucher));
		}
		if (tableName.equals("EXCHANGE")){
			idExchange = id;
			log = QueryUtils.getSingleResultOrNull(em.createNamedQuery("KnjizbeLog.getByIdExchange", KnjizbeLog.class).setParameter("idExchange", idExchange));
		}
		// New log: built with the source ids and stamped with the database's current time.
		// idExchange is set separately because the constructor does not take it.
		if (Objects.isNull(log)){
			log = new KnjizbeLog(date, number, status, description, idSaldkont, idVoucher, idSaldkontZap);
			log.setDateCreate(utilsEJB.getCurrentDBLocalDateTime());
			log.setIdExchange(idExchange);
			log.setStatus(status);
			log.setDescription(description);
			log.setRecordDate(date);
			log.setRecordNumber(number);
			em.persist(log);
		}
		else{
			// Existing log: the timestamp, status, description, record date and number are
			// replaced, while the source ids stay as they were.
			log.setDateCreate(utilsEJB.getCurrentDBLocalDateTime());	
			log.setStatus(status);
			log.setDescription(description);
			log.setRecordDate(date);
			log.setRecordNumber(number);
			em.merge(log);
		}
		// The status code is mapped through KnjizbeLogStatusType.fromCode. Only a type that
		// reports isError leads toward an alarm, and even then only when CREATE_BOOKKEEPING_ALARM
		// is on.
		if(KnjizbeLog.KnjizbeLogStatusType.fromCode(log.getStatus()).isError()) {
			createBookkeepingErrorAlarm(marinaProxy, log);
		}
	}
    
    private void createBookkeepingErrorAlarm(MarinaProxy marinaProxy, KnjizbeLog knjizbeLog) {
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.CREATE_BOOKKEEPING_ALARM)) {
			AlarmData alarmData = getAlarmDataForBookkeeping(marinaProxy, AlarmCheckType.BOOKKEEPING_ERROR, TopicType.BOOKKEEPING_ERROR,
					knjizbeLog);
			alarmEJB.insertAlarmFromAlarmCheckReceive(marinaProxy, AlarmCheckType.BOOKKEEPING_ERROR, alarmData);
		}
	}

	/**
	 * Builds immediate, PRIORITY3 alarm data that points at the KNJIZBE_LOG row through the log id
	 * written as text.
	 */
	private AlarmData getAlarmDataForBookkeeping(MarinaProxy marinaProxy, AlarmCheckType alarmCheckType, TopicType topicType,
			KnjizbeLog knjizbeLog) {
		AlarmData alarmData = new AlarmData();
		alarmData.setSfmodule(Nnalarmmodule.AlarmModuleType.MARINA_MASTER.getCode());
		alarmData.setSfalarm(Nnalarm.AlarmType.DATA_UPDATE.getCode());
		alarmData.setSftrigger(AlarmData.AlarmTrigger.IMMEDIATE.getCode());
		alarmData.setAsociatedTable("KNJIZBE_LOG");
		alarmData.setAsociatedData(String.valueOf(knjizbeLog.getIdKnjizbeLog()));

		// The message is the description alone when the log has no record number. Otherwise it is
		// number, colon and description, so R-17 and Missing account give R-17: Missing account.
		String message = Objects.isNull(knjizbeLog.getRecordNumber()) ? knjizbeLog.getDescription()
				: StringUtils.emptyIfNull(knjizbeLog.getRecordNumber()) + ": " + knjizbeLog.getDescription();
		alarmData.setUserMessage(message);
		alarmData.setPriority(AlarmPriority.PRIORITY3.getCode());
		alarmData.setTopicType(topicType);
		return alarmData;
	}
	
    /**
     * Read-only counterpart of the lookup in addToKnjizbeLog, using the same table names. It
     * returns the stored description, or null when no log exists or the name is unknown.
     */
    @Override
    public String getKnjizbeLog(String tableName, Long id) {
		Long idSaldkont = null;
		Long idVoucher = null;
		Long idSaldkontZap = null;
		Long idExchange = null;
		KnjizbeLog log  = null;
		
		if (tableName.equals("SALDKONT")){
			idSaldkont = id;
			log = QueryUtils.getSingleResultOrNull(em.createNamedQuery("KnjizbeLog.getByIdSaldkont", KnjizbeLog.class).setParameter("idSaldkont", idSaldkont));
		}
		if (tableName.equals("SALDKONT_ZAP")){
			idSaldkontZap = id;
			log = QueryUtils.getSingleResultOrNull(em.createNamedQuery("KnjizbeLog.getByIdSaldkontZap", KnjizbeLog.class).setParameter("idSaldkontZap", idSaldkontZap));
		}
		if (tableName.equals("VOUCHER")){
			idVoucher = id;
			log = QueryUtils.getSingleResultOrNull(em.createNamedQuery("KnjizbeLog.getByIdVoucher", KnjizbeLog.class).setParameter("idVoucher", idVoucher));
		}
		if (tableName.equals("EXCHANGE")){
			idExchange = id;
			log = QueryUtils.getSingleResultOrNull(em.createNamedQuery("KnjizbeLog.getByIdExchange", KnjizbeLog.class).setParameter("idExchange", idExchange));
		}
		if (Objects.nonNull(log)) {
			return log.getDescription();
		}
		else {
			return null;
		}
    }

    /**
     * Picks the log source from a VKnjizbe in priority order: exchange id, voucher id, idmaster
     * when the type is a prepayment closing, and finally idSaldkont. getTipknjType is called only
     * when idmaster is set, and must then be non-null. A null input, or one with no ids, returns
     * null.
     */
    @Override
    public String getKnjizbeLog(VKnjizbe vknjizbe) {
    	if (Objects.nonNull(vknjizbe)) {
			if (Objects.nonNull(vknjizbe.getIdExchange())) {
				return getKnjizbeLog("EXCHANGE", vknjizbe.getIdExchange());
			}
			else if (Objects.nonNull(vknjizbe.getIdVoucher())) {
				return getKnjizbeLog("VOUCHER", vknjizbe.getIdVoucher());
			}
			else if (Objects.nonNull(vknjizbe.getIdmaster()) && vknjizbe.getTipknjType().isPrepaymentClosing()) {
				return getKnjizbeLog("SALDKONT_ZAP", vknjizbe.getIdmaster());
			}
			else if (Objects.nonNull(vknjizbe.getIdSaldkont())) {
				return getKnjizbeLog("SALDKONT", vknjizbe.getIdSaldkont());
			}
			else {
				return null;
			}
		}
		else {
			return null;
		}
	}
    /**
     * Count for the rules grid. It shares the WHERE builder with the list query and adds no sort.
     */
    @Override
	public Long getBookkeepingRulesFilterResultsCount(MarinaProxy marinaProxy, BookkeepingRules bookkeepingRulesFilterData) {
		final String queryStr = createQueryStringWithoutSortConditionForBookkeepingRules(bookkeepingRulesFilterData, true);
		final TypedQuery<Long> query = setParametersAndReturnQueryForBookkeepingRules(marinaProxy, Long.class, bookkeepingRulesFilterData, queryStr);
		return QueryUtils.getSingleResultOrNull(query);
	}
    
	@Override
	public List<BookkeepingRules> getBookkeepingRulesFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, BookkeepingRules bookkeepingRulesFilterData,
			LinkedHashMap<String, Boolean> propSortStates) {
		String sortCriteria = getBookkeepingRulesSortCriteria(marinaProxy, "V", propSortStates);
		String queryStr = createQueryStringWithoutSortConditionForBookkeepingRules(bookkeepingRulesFilterData, false)+sortCriteria;
		TypedQuery<BookkeepingRules> query = setParametersAndReturnQueryForBookkeepingRules(marinaProxy, BookkeepingRules.class, bookkeepingRulesFilterData, queryStr);
		if(startIndex == -1 && count == -1) {
			return query.getResultList();
		}
		return query.setFirstResult(startIndex).setMaxResults(count).getResultList();
	}
	
	/**
	 * description, dataCode, account, accountForeign and contraAccount are starts-with matches on
	 * the upper-cased column. type is an exact match after upper-casing both sides. nnlocationId,
	 * condition1 and profitCenter are compared as bound against the column passed through UPPER.
	 * Each condition must stay paired with its parameter in
	 * setParametersAndReturnQueryForBookkeepingRules.
	 */
	private String createQueryStringWithoutSortConditionForBookkeepingRules(BookkeepingRules bookkeepingRulesFilterData, boolean count) {
		StringBuilder queryBuilder = new StringBuilder();
		if(count) {
			queryBuilder.append("SELECT COUNT(V) FROM BookkeepingRules V ");
		}else {
			queryBuilder.append("SELECT V FROM BookkeepingRules V ");
		}
		queryBuilder.append("WHERE V.idBookkeepingRules IS NOT NULL ");
		if(StringUtils.isNotBlank(bookkeepingRulesFilterData.getDescription())){
			queryBuilder.append("AND UPPER(V.description) LIKE :description ");
		}
		if(StringUtils.isNotBlank(bookkeepingRulesFilterData.getType())){
			queryBuilder.append("AND UPPER(V.type) = :type ");
		}
		if(StringUtils.isNotBlank(bookkeepingRulesFilterData.getDataCode())){
			queryBuilder.append("AND UPPER(V.dataCode) like :dataCode ");
		}
		if(Objects.nonNull(bookkeepingRulesFilterData.getNnlocationId())){
			queryBuilder.append("AND UPPER(V.nnlocationId) = :nnlocationId ");
		}
		if(StringUtils.isNotBlank(bookkeepingRulesFilterData.getAccount())){
			queryBuilder.append("AND UPPER(V.account) LIKE :account ");
		}
		if (StringUtils.isNotBlank(bookkeepingRulesFilterData.getAccountForeign())) {
			queryBuilder.append("AND UPPER(V.accountForeign) LIKE :accountForeign ");
		}
		if(StringUtils.isNotBlank(bookkeepingRulesFilterData.getContraAccount())){
			queryBuilder.append("AND UPPER(V.contraAccount) LIKE :contraAccount ");
		}
		if(Objects.nonNull(bookkeepingRulesFilterData.getCondition1())){
			queryBuilder.append("AND UPPER(V.condition1) = :condition1 ");
		}
		if(Objects.nonNull(bookkeepingRulesFilterData.getProfitCenter())){
			queryBuilder.append("AND UPPER(V.profitCenter) = :profitCenter ");
		}
		return queryBuilder.toString();
	}

	private <T> TypedQuery<T> setParametersAndReturnQueryForBookkeepingRules(MarinaProxy marinaProxy,
			Class<T> targetClass, BookkeepingRules bookkeepingRulesFilterData, String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		if(StringUtils.isNotBlank(bookkeepingRulesFilterData.getDescription())){
			query.setParameter("description", StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), bookkeepingRulesFilterData.getDescription()) + "%");
		}
		if(StringUtils.isNotBlank(bookkeepingRulesFilterData.getType())){
			// type gets no trailing %, so it stays an exact match.
			query.setParameter("type", StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), bookkeepingRulesFilterData.getType()));
		}
		if(StringUtils.isNotBlank(bookkeepingRulesFilterData.getDataCode())){
			query.setParameter("dataCode", StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), bookkeepingRulesFilterData.getDataCode()) + "%");
		}
		if(Objects.nonNull(bookkeepingRulesFilterData.getNnlocationId())){
			query.setParameter("nnlocationId", bookkeepingRulesFilterData.getNnlocationId());
		}
		if(StringUtils.isNotBlank(bookkeepingRulesFilterData.getAccount())){
			query.setParameter("account", StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), bookkeepingRulesFilterData.getAccount()) + "%");
		}
		if (StringUtils.isNotBlank(bookkeepingRulesFilterData.getAccountForeign())) {
			query.setParameter("accountForeign", StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), bookkeepingRulesFilterData.getAccountForeign()) + "%");
		}
		if(StringUtils.isNotBlank(bookkeepingRulesFilterData.getContraAccount())){
			query.setParameter("contraAccount", StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), bookkeepingRulesFilterData.getContraAccount()) + "%");
		}
		if(Objects.nonNull(bookkeepingRulesFilterData.getCondition1())){
			query.setParameter("condition1", bookkeepingRulesFilterData.getCondition1());
		}
		if(Objects.nonNull(bookkeepingRulesFilterData.getProfitCenter())){
			query.setParameter("profitCenter", bookkeepingRulesFilterData.getProfitCenter());
		}
		return query;
	}

	/**
	 * The default sort is description alone, with idBookkeepingRules passed to createSortCriteria
	 * in both branches.
	 */
	private String getBookkeepingRulesSortCriteria(MarinaProxy marinaProxy, String entityPrefix,
			LinkedHashMap<String, Boolean> propertiesSortStates) {
		if(Utils.isNullOrEmpty(propertiesSortStates)) {
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<String, Boolean>();
			defaultPropSortStates.put("description", true);
			return QueryUtils.createSortCriteria(entityPrefix, "idBookkeepingRules", defaultPropSortStates);
		}
		return QueryUtils.createSortCriteria(entityPrefix, "idBookkeepingRules", propertiesSortStates);
	}
	
    @Override
    public boolean isWebBookkeeping() {
    	return settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.BOOKKEEPING_ON_WEB);
    }
    
    /**
     * Online mode counts only when web bookkeeping is also on; the online setting alone gives
     * false.
     */
    @Override
    public boolean isOnlineWebBookkeeping() {
    	if(isWebBookkeeping() && settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.BOOKKEEPING_ONLINE)) {
    		return true;
    	}
    	return false;
    }
    
    @Override
    public Long getKnjizbeLogFilterResultsCount(MarinaProxy marinaProxy, VKnjizbeLog knjizbeFilterData) {
		final String queryStr = createQueryStringWithoutSortConditionForKnjizbeLog(knjizbeFilterData, true);
		final TypedQuery<Long> query = setParametersAndReturnQueryForKnjizbeLog(marinaProxy, Long.class, knjizbeFilterData, queryStr);
		return QueryUtils.getSingleResultOrNull(query);
	}
    
    /**
     * Same two-step id-then-rows fetch as getKnjizbeFilterResultList, keyed on idKnjizbeLog. The
     * sort is repeated on the row query so the page keeps its order.
     */
    @Override
	public List<VKnjizbeLog> getKnjizbeLogFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, VKnjizbeLog knjizbeFilterData, LinkedHashMap<String, Boolean> propSortStates) {
		String sortCriteria = getKnjizbeLogSortCriteria(marinaProxy, "V", propSortStates);
		String queryIdStr = createQueryStringWithoutSortConditionForKnjizbeLog(knjizbeFilterData, false)+sortCriteria;
		TypedQuery<Long> queryId = setParametersAndReturnQueryForKnjizbeLog(marinaProxy, Long.class, knjizbeFilterData, queryIdStr);
		List<Long> idList;
		if(startIndex == -1 && count == -1) {
			idList = queryId.getResultList();
		}else {
			idList = queryId.setFirstResult(startIndex).setMaxResults(count).getResultList();
		}
		if(idList.isEmpty()) {
			return Collections.emptyList();
		}
		String queryObjectStr = " SELECT V FROM VKnjizbeLog V WHERE V.idKnjizbeLog IN :idList "+sortCriteria;
		final TypedQuery<VKnjizbeLog> queryObject = em.createQuery(queryObjectStr, VKnjizbeLog.class);
		queryObject.setParameter("idList", idList);
		return queryObject.getResultList();
	}
    
    /**
     * recordDate acts only as a lower bound, through V.recordDate >= :dateFrom, with no upper
     * bound. status and the ids are exact matches, and description is a contains match.
     */
    private String createQueryStringWithoutSortConditionForKnjizbeLog(VKnjizbeLog knjizbeFilterData, boolean count) {
		StringBuilder queryBuilder = new StringBuilder();
		if(count) {
			queryBuilder.append("SELECT COUNT(V) FROM VKnjizbeLog V ");
		}else {
			queryBuilder.append("SELECT V.idKnjizbeLog FROM VKnjizbeLog V ");
		}
		queryBuilder.append("WHERE V.idKnjizbeLog IS NOT NULL ");
		if(Objects.nonNull(knjizbeFilterData.getRecordDate())) {
			queryBuilder.append("AND V.recordDate >= :dateFrom  ");
		}
		if(Objects.nonNull(knjizbeFilterData.getIdSaldkont())) {
			queryBuilder.append("AND V.idSaldkont = :idSaldkont  ");
		}
		if(Objects.nonNull(knjizbeFilterData.getIdSaldkontZap())) {
			queryBuilder.append("AND V.idSaldkontZap = :idSaldkontZap  ");
		}
		if(Objects.nonNull(knjizbeFilterData.getIdVoucher())) {
			queryBuilder.append("AND V.idVoucher = :idVoucher  ");
		}
		if(Objects.nonNull(knjizbeFilterData.getIdExchange())) {
			queryBuilder.append("AND V.idExchange = :idExchange  ");
		}
		if(Objects.nonNull(knjizbeFilterData.getStatus())) {
			queryBuilder.append("AND V.status = :status  ");
		}	
		if(Objects.nonNull(knjizbeFilterData.getDescription())) {
			queryBuilder.append("AND UPPER(V.description) LIKE :description ");
		}
		return queryBuilder.toString();
	}
	
	private <T> TypedQuery<T> setParametersAndReturnQueryForKnjizbeLog(MarinaProxy marinaProxy,
			Class<T> targetClass, VKnjizbeLog knjizbeFilterData, String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		if(Objects.nonNull(knjizbeFilterData.getRecordDate())) {
			// Bound without a TemporalType, unlike the VKnjizbe date filters.
			query.setParameter("dateFrom", knjizbeFilterData.getRecordDate());
		}
		if(Objects.nonNull(knjizbeFilterData.getIdSaldkont())) {
			query.setParameter("idSaldkont", knjizbeFilterData.getIdSaldkont());
		}
		if(Objects.nonNull(knjizbeFilterData.getIdSaldkontZap())) {
			query.setParameter("idSaldkontZap", knjizbeFilterData.getIdSaldkontZap());
		}
		if(Objects.nonNull(knjizbeFilterData.getIdVoucher())) {
			query.setParameter("idVoucher", knjizbeFilterData.getIdVoucher());
		}
		if(Objects.nonNull(knjizbeFilterData.getIdExchange())) {
			query.setParameter("idExchange", knjizbeFilterData.getIdExchange());
		}
		if(Objects.nonNull(knjizbeFilterData.getStatus())) {
			query.setParameter("status", knjizbeFilterData.getStatus());
		}
		if(Objects.nonNull(knjizbeFilterData.getDescription())) {
			// Contains pattern with % on both sides, upper-cased with the default locale and not
			// trimmed. An empty description gives %%, which matches every row with a non-null
			// description.
			query.setParameter("description", "%" + knjizbeFilterData.getDescription().toUpperCase() + "%");
		}
		return query;
	}

	/**
	 * Default sort: recordDate, then idSaldkont, idSaldkontZap, idExchange and idVoucher, all
	 * flagged true.
	 */
	private String getKnjizbeLogSortCriteria(MarinaProxy marinaProxy, String entityPrefix,
			LinkedHashMap<String, Boolean> propertiesSortStates) {
		if(Utils.isNullOrEmpty(propertiesSortStates)) {
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<String, Boolean>();
			defaultPropSortStates.put("recordDate", true);
			defaultPropSortStates.put("idSaldkont", true);
			defaultPropSortStates.put("idSaldkontZap", true);
			defaultPropSortStates.put("idExchange", true);
			defaultPropSortStates.put("idVoucher", true);
			return QueryUtils.createSortCriteria(entityPrefix, "idKnjizbeLog", defaultPropSortStates);
		}
		return QueryUtils.createSortCriteria(entityPrefix, "idKnjizbeLog", propertiesSortStates);
	}

    /**
     * Stamps an export number on one Knjizbe only if it has none yet, so a row exported under 12
     * keeps 12 when later called with 13. A missing row is ignored.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
    public void updateKnjizbaExportNr(MarinaProxy marinaProxy, Long ctrl, Long rExportNr) {
    	Knjizbe knjizba = utilsEJB.findEntity(Knjizbe.class, ctrl);
    	if(Objects.nonNull(knjizba) && Objects.isNull(knjizba.getrExportNr())) {
    		knjizba.setrExportNr(rExportNr);
    		utilsEJB.updateEntity(marinaProxy, knjizba);
    	}
    }
    
    /**
     * Loops over the rows and stamps each one. The inner call is a plain Java call on this
     * instance rather than through the container, so its REQUIRES_NEW starts no further
     * transactions. All stamps share the one new transaction this method opens and commit or roll
     * back together.
     */
    @Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void updateKnjizbeExportNr(MarinaProxy marinaProxy, List<Knjizbe> knjizbe, Long rExportNr) {
		for (Knjizbe knjizba : knjizbe) {
			updateKnjizbaExportNr(marinaProxy, knjizba.getCtrl(), rExportNr);
		}
	}
}
