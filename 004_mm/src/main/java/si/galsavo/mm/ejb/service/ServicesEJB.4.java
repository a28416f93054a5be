package si.galsavo.mm.ejb.service;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.sifranti.CurrencyEJBLocal;
import si.galsavo.mm.ejb.tecaj.TecajEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.ejb.worker.WorkerTaskEJBLocal;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Nnstatsto;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.StoritveDodatki;
import si.galsavo.mm.entities.VStoritve;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.BrutoNetoTaxValue;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.OpenServicesSumData;
import si.galsavo.mm.utils.data.OpenServicesSumViewData;

@Stateless
@LocalBean
public class ServicesEJB implements ServicesEJBLocal {
	
	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private TecajEJBLocal tecajEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private CurrencyEJBLocal currencyEJB;
	@EJB
	private WorkerTaskEJBLocal serviceWorkerEJB;

	@Override
	public StoritveDodatki getAdditionalServiceForBoatAndBerth(MarinaProxy marinaProxy, String storitev, Plovila boat,
			Long idPrivez) {
		MNnstomar serviceCode = utilsEJB.findEntity(MNnstomar.class, storitev);
		// Stays null when the service code is not found, so no filter predicate can match.
		Long filter = Objects.nonNull(serviceCode) ? serviceCode.getFilter() : null;
		// The location filter applies only when the locations module is enabled.
		Long nnlocationId = settingsEJB.isMarinaLocationsModule(false) ? marinaProxy.getLocationId() : null;
		String boatType = Objects.nonNull(boat) ? boat.getNtip() : null;
		Nnprivez berth = utilsEJB.findEntity(Nnprivez.class, idPrivez);
		String berthType = Objects.nonNull(berth) ? berth.getBerthType() : null;
		
		// Each positive predicate needs both the argument and the row value non-null, so a null
		// argument never matches a row. Rows with a null column are reached only through the
		// matching Null predicate.
		Predicate<StoritveDodatki> servicePred = sd -> Objects.nonNull(storitev) && Objects.nonNull(sd.getStoritev()) && storitev.equals(sd.getStoritev());
		Predicate<StoritveDodatki> boatTypePred = sd -> Objects.nonNull(boatType) && Objects.nonNull(sd.getNtip()) && boatType.equals(sd.getNtip());
		Predicate<StoritveDodatki> berthTypePred = sd -> Objects.nonNull(berthType) && Objects.nonNull(sd.getBerthType()) && berthType.equals(sd.getBerthType());
		Predicate<StoritveDodatki> serviceFilterPred = sd -> Objects.nonNull(filter) && Objects.nonNull(sd.getFilter()) && NumberUtils.isEqualTo(filter, sd.getFilter());
		Predicate<StoritveDodatki> serviceNullPred = sd -> Objects.isNull(sd.getStoritev());
		Predicate<StoritveDodatki> boatTypeNullPred = sd -> Objects.isNull(sd.getNtip());
		Predicate<StoritveDodatki> berthTypeNullPred = sd -> Objects.isNull(sd.getBerthType());
		Predicate<StoritveDodatki> serviceFilterNullPred = sd -> Objects.isNull(sd.getFilter());
		
		Predicate<StoritveDodatki> allNullPred = serviceNullPred.and(boatTypeNullPred).and(berthTypeNullPred).and(serviceFilterNullPred);
		Predicate<StoritveDodatki> serviceBoatBerthOnlyPred = servicePred.and(boatTypePred).and(berthTypePred).and(serviceFilterNullPred);
		Predicate<StoritveDodatki> serviceBoatOnlyPred = servicePred.and(boatTypePred).and(berthTypeNullPred).and(serviceFilterNullPred);
		Predicate<StoritveDodatki> serviceBerthOnlyPred = servicePred.and(boatTypeNullPred).and(berthTypePred).and(serviceFilterNullPred);
		Predicate<StoritveDodatki> serviceOnlyPred = servicePred.and(boatTypeNullPred).and(berthTypeNullPred).and(serviceFilterNullPred);
		Predicate<StoritveDodatki> boatBerthFilterOnlyPred = serviceNullPred.and(boatTypePred).and(berthTypePred).and(serviceFilterPred);
		Predicate<StoritveDodatki> boatFilterOnlyPred = serviceNullPred.and(boatTypePred).and(berthTypeNullPred).and(serviceFilterPred);
		Predicate<StoritveDodatki> berthFilterOnlyPred = serviceNullPred.and(boatTypeNullPred).and(berthTypePred).and(serviceFilterPred);
		Predicate<StoritveDodatki> serviceFilterOnlyPred = serviceNullPred.and(boatTypeNullPred).and(berthTypeNullPred).and(serviceFilterPred);
		
		// Order is priority: the first predicate with any match wins, so more specific
		// combinations come first and allNullPred is the catch-all. Within one predicate, the
		// first row in query result order is returned.
		List<Predicate<StoritveDodatki>> predicates = Arrays.asList(serviceBoatBerthOnlyPred, serviceBoatOnlyPred, serviceBerthOnlyPred,
				serviceOnlyPred, boatBerthFilterOnlyPred, boatFilterOnlyPred, berthFilterOnlyPred, serviceFilterOnlyPred,
				allNullPred);
		List<StoritveDodatki> additionalServices = getAdditionalServices(nnlocationId);
		return getAdditionalServiceByPredicateList(additionalServices, predicates);
	}
	
	private List<StoritveDodatki> getAdditionalServices(Long nnlocationId) {
		if (Objects.nonNull(nnlocationId)) {
			return em.createNamedQuery("StoritveDodatki.getAllByLocation", StoritveDodatki.class).setParameter("nnlocationId", nnlocationId).getResultList();
		}
		return em.createNamedQuery("StoritveDodatki.getAll", StoritveDodatki.class).getResultList();
	}
	
	/**
	 * Returns null when no predicate matches any row, including when the list is empty.
	 */
	private StoritveDodatki getAdditionalServiceByPredicateList(List<StoritveDodatki> additionalServices, List<Predicate<StoritveDodatki>> predicates) {
		for (Predicate<StoritveDodatki> predicate : predicates) {
			StoritveDodatki firstMatch = additionalServices.stream()
					.filter(predicate)
					.findFirst()
					.orElse(null);
			if (Objects.nonNull(firstMatch)) {
				return firstMatch;
			}
		}
		return null;
	}

	@Override
	public OpenServicesSumViewData getOpenServicesSumData(MarinaProxy marinaProxy, Long idLastnika, Long idPlovila) {
		Query query = createQueryForOpenServicesSumData(marinaProxy, idLastnika, idPlovila);
		@SuppressWarnings("unchecked")
		List<OpenServicesSumData> openServicesSumList = query.getResultList();
		BigDecimal contractServices = BigDecimal.ZERO;
		BigDecimal ordinaryServices = BigDecimal.ZERO;
		if (openServicesSumList != null && !openServicesSumList.isEmpty()) {
			for (OpenServicesSumData openServicesSum : openServicesSumList) {
				// Kinds are compared case-insensitively. If several rows lower-case to the same
				// kind, the last one read replaces the earlier sum.
				if (StringUtils.emptyIfNull(openServicesSum.getVrsta()).toLowerCase().equals("po")) {
					contractServices = openServicesSum.getSum();
					continue;
				}
				if (StringUtils.emptyIfNull(openServicesSum.getVrsta()).toLowerCase().equals("st")) {
					ordinaryServices = openServicesSum.getSum();
				}
			}
		}
		return new OpenServicesSumViewData(contractServices, ordinaryServices);
	}

	private Query createQueryForOpenServicesSumData(MarinaProxy marinaProxy, Long idLastnika, Long idPlovila) {
		String queryStr = createQueryStringForOpenServicesSumData(marinaProxy, idLastnika, idPlovila);
		Query query = em.createQuery(queryStr);
		if (Objects.nonNull(idLastnika)) {
			query.setParameter("idLastnika", idLastnika);
		}
		if (Objects.nonNull(idPlovila)) {
			query.setParameter("idPlovila", idPlovila);
		}
		// This condition must match the one in createQueryStringForOpenServicesSumData. A
		// parameter set without its placeholder, or a placeholder left unset, makes the query
		// fail.
		if (Objects.nonNull(marinaProxy.getLocationId()) && settingsEJB.isMarinaLocationsModule(false)) {
			query.setParameter("nnlocationId", marinaProxy.getLocationId());
		}
		return query;
	}
	
	private String createQueryStringForOpenServicesSumData(MarinaProxy marinaProxy, Long idLastnika, Long idPlovila) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("SELECT DISTINCT NEW si.galsavo.mm.utils.data.OpenServicesSumData(");
		// Per row: amount after discount, then tax added. Example: znesek 100, popust 10, davek 22
		// gives 100 * 0.9 * 1.22 = 109.8. A null column counts as 0.
		queryBuilder.append("M.vrsta, SUM(COALESCE(M.znesek, 0)*(1-COALESCE(M.popust, 0)/100)*(1+COALESCE(M.davek ,0)/100))) FROM MStoritve M ");
		queryBuilder.append("WHERE M.NRacuna IS NULL AND LOWER(M.vrsta) IN ('po','st') ");
		
		if (Objects.nonNull(idLastnika)) {
			queryBuilder.append("AND M.idLastnika = :idLastnika ");
		}
		if (Objects.nonNull(idPlovila)) {
			queryBuilder.append("AND M.idPlovila = :idPlovila ");
		}
		if (Objects.nonNull(marinaProxy.getLocationId()) && settingsEJB.isMarinaLocationsModule(false)) {
			queryBuilder.append("AND M.nnlocationId = :nnlocationId ");
		}
		queryBuilder.append("GROUP BY M.vrsta");
		return queryBuilder.toString();
	}

	@Override
	public boolean doesAnyOpenServiceExistsForOwner(Long idLastnika) {
		TypedQuery<Long> query = em.createNamedQuery("MStoritve.countOpenByIdLastnika", Long.class);
		query.setParameter("idLastnika", idLastnika);
		// The named query returns a count, so any value above zero means at least one open
		// service.
		if (QueryUtils.getSingleResultOrNull(query) > 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean doesAnyOpenServicesExistForOwnerOnOtherVessels(Long idLastnika, Long idPlovilaExclude) {
		TypedQuery<Long> query = em.createNamedQuery("MStoritve.countOpenByIdLastnikaAndNonIdPlovila", Long.class);
		query.setParameter("idLastnika", idLastnika);
		query.setParameter("idPlovila", idPlovilaExclude);
		if (QueryUtils.getSingleResultOrNull(query) > 0) {
			return true;
		}
		return false;
	}

	@Override
	public Nnstatsto getServicesStatusForViewByOwnerAndBoat(MarinaProxy marinaProxy, Long idLastnika, Long idPlovila) {
		// Returns the status with key "O" when any uninvoiced service matches the filter,
		// otherwise null.
		if (doesAnyServiceExistsByFilterData(marinaProxy, getStoritveFilterDataForServicesDescription(marinaProxy, idLastnika, idPlovila))) {
			return utilsEJB.findEntity(Nnstatsto.class, "O");
		}
		return null;
	}
	
	private VStoritve getStoritveFilterDataForServicesDescription(MarinaProxy marinaProxy, Long idLastnika, Long idPlovila) {
		VStoritve storitveFilterData = new VStoritve();
		storitveFilterData.setNnlocationId(settingsEJB.isMarinaLocationsModule(false) ? marinaProxy.getLocationId() : null);
		storitveFilterData.setIdLastnika(idLastnika);
		storitveFilterData.setIdPlovila(idPlovila);
		storitveFilterData.setmStoritveInvoiced(false);
		MStoritve.ServiceTypeFilter serviceTypeFilter = MStoritve.ServiceTypeFilter.fromCode(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.DEFAULT_SERVICE_TYPE_FILTER));
		// With no usable type filter setting, the confirmed work-order setting decides what is
		// shown. Otherwise only service and contract kinds are included.
		if (serviceTypeFilter.isUnknownOrEmpty()) {
			storitveFilterData.setFilterOnlyConfirmedWorkOrderServices(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.SHOW_ONLY_CONFIRMED_WO_SERVICES));
		} else {
			storitveFilterData.setmStoritveVrstaList(Arrays.asList(MStoritve.Vrsta.SERVICE.getCode(), MStoritve.Vrsta.CONTRACT.getCode()));
		}
		return storitveFilterData;
	}

	@Override
	public void calculateServicePricesFromWork(MarinaProxy marinaProxy, List<Long> idStoritveList) {
		List<MStoritve> services = getAllServicesByIdStoritveList(idStoritveList);
		for (MStoritve service : services) {
			// Only open services whose workers are chargeable are repriced. The amount becomes the
			// workers' sale price sum and the auto flag is cleared.
			if (service.isOpen() && StringUtils.getBoolFromEngStr(service.getWorkersChargeable())) {
				service.setZnesek(serviceWorkerEJB.getWorkersSalePriceSumForService(marinaProxy, service.getIdStoritve()));
				service.setAuto(YesNoKey.NO.engVal());
				updateMStoritve(marinaProxy, service);
			}
		}
	}
	
	@Override
	public void calculateBrutoAndNetoServiceValue(MarinaProxy marinaProxy, MStoritve mStoritve) {
		// Foreign values are the home values divided by the default foreign currency rate.
		BigDecimal currencyRate = tecajEJB.getDefaultForeignCurrencyRateWithoutException();
		BigDecimal brutoDomaca = getBrutoServiceValue(mStoritve);
		BigDecimal netoDomaca = getNetoServiceValue(mStoritve);
		
		mStoritve.setBrutoDomacaVrednost(brutoDomaca);
		mStoritve.setNetoDomacaVrednost(netoDomaca);
		mStoritve.setBrutoTujaVrednost(CommonUtils.divide(brutoDomaca, currencyRate));
		mStoritve.setNetoTujaVrednost(CommonUtils.divide(netoDomaca, currencyRate));
	}
	
	@Override
	public boolean doServicesFromFilterCoverWholePeriod(MarinaProxy marinaProxy, VStoritve storitveFilterData, LocalDate dateFrom, LocalDate dateTo) {
		List<VStoritve> chargedServices = getMStoritveResultList(marinaProxy, storitveFilterData);
		// Walks every day from dateFrom to dateTo inclusive, and each day must fall inside some
		// service range. If dateFrom is after dateTo, the loop never runs and the result is true.
		for (LocalDate date = dateFrom; DateUtils.isLocalDateBeforeOrEqualToAnotherLocalDate(date, dateTo); date = date.plusDays(1L)) {
			if (!isDateBetweenAnyServiceDateRange(date, dateTo, chargedServices)) {
				return false;
			}
		}
		return true;
	}

	private boolean isDateBetweenAnyServiceDateRange(LocalDate date, LocalDate dateToIfServiceDateToIsNull, List<VStoritve> services) {
		for (VStoritve service : services) {
			// A service with no end date is treated as running up to the end of the checked
			// period.
			LocalDate dateTo = Objects.nonNull(service.getDatumDo()) ? service.getDatumDo() : dateToIfServiceDateToIsNull;
			if (DateUtils.isLocalDateAfterOrEqualToAnotherLocalDate(date, service.getDatumOd())
					&& DateUtils.isLocalDateBeforeOrEqualToAnotherLocalDate(date, dateTo)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Rounding is applied per service inside getServiceBrutoNetoAndTaxValue.
	 */
	@Override
	public BrutoNetoTaxValue getRoundedServiceBrutoNetoAndTaxValue(MStoritve service, LocalDate date, boolean useSavedCurrencyRate) {
		BrutoNetoTaxValue serviceBrutoNetoAndTaxData = getServiceBrutoNetoAndTaxValue(service, date, useSavedCurrencyRate);
		return serviceBrutoNetoAndTaxData;
	}
	
	private BrutoNetoTaxValue getServiceBrutoNetoAndTaxValue(MStoritve service, LocalDate date, boolean useSavedCurrencyRate) {
		BigDecimal brutoServiceValue = getBrutoServiceValue(service);
		BigDecimal brutoServiceValueForeign = CommonUtils.divide(brutoServiceValue, service.getTecajp());
		BigDecimal netPrice = service.getZnesek();
		if (!useSavedCurrencyRate) {
			BigDecimal foreignCurrencyRate = tecajEJB.getForeignCurrencyRateWithoutException(date, service.getValuta());
			// A closed service keeps its saved rate tecajp. BigDecimal.equals also compares scale,
			// so a value of 1.0 does not count as closed here.
			if (service.getZakljucen().equals(BigDecimal.ONE)) {
				foreignCurrencyRate = service.getTecajp();
			}
			// The stored amounts are in home currency at the saved rate. They are converted back
			// to foreign currency and then to home at the current rate. Example: gross 120, tecajp
			// 1.2, gives 100 foreign; at a rate of 1.25 that becomes 125.
			if (!service.isPriceInHomeCurrency()) {//cena v tuji valuti
				BigDecimal brutoServiceValueInForeignCurrency = CommonUtils.divide(brutoServiceValue, service.getTecajp());
				brutoServiceValue = NumberUtils.multiply(brutoServiceValueInForeignCurrency, foreignCurrencyRate);
				
				BigDecimal netPriceInForeignCurrency = CommonUtils.divide(netPrice, service.getTecajp());
				netPrice = NumberUtils.multiply(netPriceInForeignCurrency, foreignCurrencyRate);
			}
			// After the block above, the foreign gross uses the current rate, not the saved one.
			brutoServiceValueForeign = CommonUtils.divide(brutoServiceValue, foreignCurrencyRate);
		}
		BigDecimal brutoServiceValueFinal = brutoServiceValue;
		// The home gross is rounded only for home-currency prices. The foreign gross is always
		// rounded.
		if (service.isPriceInHomeCurrency()) {
			brutoServiceValueFinal = roundAmountByService(service, brutoServiceValue);
		}
		BigDecimal brutoServiceValueForeignFinal = roundAmountByService(service, brutoServiceValueForeign);
		// Net is derived from the rounded gross, so gross always equals net plus tax exactly.
		BigDecimal netoServiceValue = CommonUtils.getNetPriceFromGrossPrice(brutoServiceValueFinal, service.getDavek());
		BigDecimal taxAmount = NumberUtils.subtract(brutoServiceValueFinal, netoServiceValue);
		return new BrutoNetoTaxValue(brutoServiceValueFinal, brutoServiceValueForeignFinal, netoServiceValue, taxAmount, netPrice);
	}

	private BigDecimal roundAmountByService(MStoritve service, BigDecimal amount) {
		// With this setting on, manual-price services skip the service-code rounding rule and use
		// home-currency rounding.
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.ROUND_ONLY_AUTOPRICE_SERVICES, false)) {
			if (service.isManualPrice()) {
				return currencyEJB.roundAmountForHomeCurrency(amount);
			}
		}
		MNnstomar serviceCode = utilsEJB.findEntity(MNnstomar.class, service.getStoritev());
		if (Objects.nonNull(serviceCode) && StringUtils.isNotBlank(serviceCode.getRounding())) {
			return NumberUtils.roundByRoundTypeString(serviceCode.getRounding(), amount);
		}
		return currencyEJB.roundAmountForHomeCurrency(amount);
	}

	@Override
	public BigDecimal getBrutoServiceValue(MStoritve mStoritve) {
		// Gross is the net value after discounts and commission, with tax added on top.
		BigDecimal netoValue = getNetoServiceValue(mStoritve);	
		return CommonUtils.getGrossPriceFromNetPrice(netoValue, mStoritve.getDavek());
	}
	
	@Override
	public BigDecimal getNetoServiceValue(MStoritve mStoritve) {
		return CommonUtils.getNetPrice(mStoritve.getZnesek(), mStoritve.getPopust(), mStoritve.getPopust1(), mStoritve.getPopust2(),
				mStoritve.getProvizija());
	}

	@Override
	public BrutoNetoTaxValue getRoundedSumBrutoNetoAndTaxValueForServiceList(List<MStoritve> serviceList, LocalDate date, boolean useSavedCurrencyRate) {
		BrutoNetoTaxValue brutoNetoTaxData = getSumBrutoNetoAndTaxValueForServiceList(serviceList, date, useSavedCurrencyRate);
		return brutoNetoTaxData;
	}
	
	private BrutoNetoTaxValue getSumBrutoNetoAndTaxValueForServiceList(List<MStoritve> serviceList, LocalDate date, boolean useSavedCurrencyRate) {
		// The sum starts at zero, so an empty list yields all zeros. Totals add the per-service
		// rounded values; the sum itself is not rounded again.
		BrutoNetoTaxValue brutoNetoTaxValueSum = new BrutoNetoTaxValue(BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
		for (MStoritve service : serviceList) {
			BrutoNetoTaxValue brutoNetoTaxValue = getServiceBrutoNetoAndTaxValue(service, date, useSavedCurrencyRate);
			
			brutoNetoTaxValueSum.setBruto(NumberUtils.sum(brutoNetoTaxValueSum.getBruto(), brutoNetoTaxValue.getBruto()));
			brutoNetoTaxValueSum.setBrutoForeign(NumberUtils.sum(brutoNetoTaxValueSum.getBrutoForeign(), brutoNetoTaxValue.getBrutoForeign()));
			brutoNetoTaxValueSum.setNeto(NumberUtils.sum(brutoNetoTaxValueSum.getNeto(), brutoNetoTaxValue.getNeto()));
			brutoNetoTaxValueSum.setTax(NumberUtils.sum(brutoNetoTaxValueSum.getTax(), brutoNetoTaxValue.getTax()));
			brutoNetoTaxValueSum.setNetPrice(NumberUtils.sum(brutoNetoTaxValueSum.getNetPrice(), brutoNetoTaxValue.getNetPrice()));
		}
		return brutoNetoTaxValueSum;
	}
}
