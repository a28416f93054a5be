package si.galsavo.mm.ejb.service;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import si.galsavo.common.enums.Const;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.kupci.KupciEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Nnpopust;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.ServiceTemplate;
import si.galsavo.mm.entities.ServiceTemplateBuild;
import si.galsavo.mm.entities.ServiceTemplateDiscount;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.utils.data.ChangeVesselOwnerData;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;

@Stateless
@LocalBean
public class ServicesEJB implements ServicesEJBLocal {
	
	@PersistenceContext
	private EntityManager em;
	
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private KupciEJBLocal kupciEJB;
	@EJB
	private ServiceTemplateEJBLocal serviceTemplateEJB;
	@EJB
	private ServiceDiscountEJBLocal serviceDiscountEJB;

	private MStoritve createServiceFromTemplate(MarinaProxy marinaProxy, ServiceTemplate serviceTemplate, MStoritve serviceParam, boolean mainService, boolean insert) throws IrmException {
		MStoritve service = new MStoritve(serviceParam);
		service.setAuto(YesNoKey.YES.sloVal());
		
		if(Objects.nonNull(serviceTemplate)) {
			serviceTemplateEJB.fillServiceValuesFromTemplate(service, serviceTemplate);
		}
		
		setDefaultMStoritveValues(marinaProxy, service);
		
		MNnstomar serviceCodeTable = utilsEJB.findEntity(MNnstomar.class, service.getStoritev());
		setTimeAndTimeKatForServiceFromTemplate(marinaProxy, service, serviceCodeTable);
		
		// The instruction quantity must be set before calculateDiscountFromUnitDiscount reads it
		// below.
		service.setKolicinaInstr(getQuantityForServiceByInstruction(service, serviceCodeTable));
		service.setServiceTime(Utils.setYearMonthAndDayValuesFromDateButRetainTime(service.getDatumOd(), service.getServiceTime()));

		// Discounts run before pricing. A DAY discount sets znesek, and the null check below then
		// keeps that discounted price instead of the list price.
		setDiscountedValuesForService(marinaProxy, serviceCodeTable, service);
		if(Objects.isNull(service.getZnesek())) {
			setPricesForService(marinaProxy, serviceCodeTable, service);
		}
		
		// A unit discount passed in by the caller wins over the yacht club one.
		if(NumberUtils.isNotEmptyOrZero(serviceParam.getZnesekPopustNaEnoto()) || NumberUtils.isNotEmptyOrZero(service.getZnesekPopustNaEnotoFromYachtClub())) {
			BigDecimal znesekPopustNaEnoto = NumberUtils.isNotEmptyOrZero(serviceParam.getZnesekPopustNaEnoto()) ? serviceParam.getZnesekPopustNaEnoto() : service.getZnesekPopustNaEnotoFromYachtClub();
			service.setZnesekPopustNaEnoto(znesekPopustNaEnoto);
			calculateDiscountFromUnitDiscount(service);
		}
		
		service.setKomentar(createServiceComment(marinaProxy, service, null, null, false));
		service.setServiceComment(createServiceComment(marinaProxy, service, null, null, true));
		// The user comment is appended to the generated comment on its own line. serviceComment is
		// built without it.
		if(StringUtils.isNotBlank(service.getUserComment())) {
			service.setKomentar(new StringBuilder(StringUtils.emptyIfNull(service.getKomentar())).append(Const.LINE_SEPARATOR).append(service.getUserComment()).toString());
		}
		
		if(insert) {
			insertMStoritve(marinaProxy, service);
		}
		
		return service;
	}
	
	private List<MStoritve> createServicesFromTemplateBuild(MarinaProxy marinaProxy, ServiceTemplate serviceTemplate, MStoritve serviceParam, boolean mainService, boolean insert) throws IrmException {
		ServiceTemplateBuild serviceBuild = utilsEJB.findEntity(ServiceTemplateBuild.class, serviceTemplate.getIdServiceTemplateBuild());
		List<MStoritve> services = null;
		if(Objects.nonNull(serviceBuild)) {
			// Only this build type produces services. Any other type, or a missing build, returns
			// null rather than an empty list.
			switch(ServiceTemplateBuild.ServiceBuildType.fromCode(serviceBuild.getType())) {
			case RESERVATION_CONTRACT_PERIOD_DISCOUNT:
				services = createServicesForReservationContractPeriodDiscount(marinaProxy, serviceTemplate, serviceParam, mainService, insert);
				break;
			default:
				break;
			}
		}
		return services;
	}
	
	// Summer season (May 1 - Oct 31) if today falls in it, otherwise the surrounding winter season (Nov 1 - Apr 30)
	private MStoritve getServiceBuildPeriodForOwner(Long idLastnika, Long idServiceTemplateBuild) {
		MStoritve period = new MStoritve();
		int year = LocalDate.now().getYear();
		LocalDate now = LocalDate.now();
		LocalDate from = LocalDate.of(year, 5, 1);
		LocalDate to = LocalDate.of(year, 10, 31);
		// This tests whether today lies within May 1 to Oct 31, both ends included. If not, before
		// May the winter started the previous November, and after October it runs into next April.
		// Example: in March the period is Nov 1 of last year to Apr 30 of this year.
		if(!from.isBefore(now.plusDays(1)) || !to.isAfter(now.minusDays(1))) {
			if(now.isBefore(from)) {
				to = LocalDate.of(year, 4, 30);
				from = LocalDate.of(year - 1, 11, 1);
			}else {
				from = LocalDate.of(year, 11, 1);
				to = LocalDate.of(year + 1, 4, 30);
			}
		}
		period.setDatumOd(DateUtils.convertLocalDateToDate(from));
		period.setDatumDo(DateUtils.convertLocalDateToDate(to));
		return period;
	}
	
	private List<MStoritve> createServicesForReservationContractPeriodDiscount(MarinaProxy marinaProxy, ServiceTemplate serviceTemplate, MStoritve serviceParam, boolean mainService, boolean insert) throws IrmException {
		Kupci kupec = utilsEJB.findEntity(Kupci.class, serviceParam.getIdLastnika());
		if(Objects.isNull(kupec)) {
			throw new IrmException("Internal error createServicesForReservationContractPeriodDiscount kupec does not exists!");
		}
		
		List<MStoritve> services = new ArrayList<>();
		// Owners without a loyalty code get an empty list and no services are created. If no tier
		// matches, the list is also empty.
		if(StringUtils.isBlank(kupec.getLoyaltyCode())) {
			return services;
		}
		
		MStoritve period = getServiceBuildPeriodForOwner(serviceParam.getIdLastnika(), serviceTemplate.getIdServiceTemplateBuild());
		// With no start date, today is used. With no end date, the end is one day after the start.
		LocalDate datumOd = Objects.isNull(serviceParam.getDatumOd()) ? LocalDate.now() : DateUtils.convertDateToLocalDate(serviceParam.getDatumOd());
		LocalDate datumDo = Objects.isNull(serviceParam.getDatumDo()) ? datumOd.plusDays(1) : DateUtils.convertDateToLocalDate(serviceParam.getDatumDo());
		
		Long idRezervacije = Objects.isNull(serviceParam.getIdRezervacije()) ? 0L : serviceParam.getIdRezervacije();
		// A reservation id of 0 is bound when the service has none, so the query parameter is
		// never null. A null count is treated as 0 days.
		BigDecimal reservationDays = NumberUtils.zeroIfNull(em.createNamedQuery("Rezervac.countReservationDaysInPeriodForOwner", BigDecimal.class)
				.setParameter("idReservation", idRezervacije)
				.setParameter("idLastnika", kupec.getId_2())
				.setParameter("dateFrom", DateUtils.convertDateToLocalDate(period.getDatumOd()))
				.setParameter("dateTo", DateUtils.convertDateToLocalDate(period.getDatumDo()))
				.getSingleResult());
		Logger.log("createServicesForReservationContractPeriodDiscount: reservation days before " + reservationDays.toString());
		
		List<ServiceTemplateDiscount> discounts = em.createNamedQuery("ServiceTemplateDiscount.getAllByTypeAndVrstaKupca", ServiceTemplateDiscount.class)
				.setParameter("idBuild", serviceTemplate.getIdServiceTemplateBuild())
				.setParameter("ownerType", kupec.getLoyaltyCode())
				.getResultList();
		// Tiers are applied in the order the query returns them. A tier applies only while the
		// owner's running day count is at or below its toValue. It covers toValue minus that count
		// days from datumOd, capped at datumDo. Example: 10 days used, tiers up to 30 and up to
		// 60, request of 40 days. The first slice is 20 days, the count becomes 30, and the second
		// slice takes the remaining 20 days before the loop stops.
		for(ServiceTemplateDiscount discount : discounts) {
			if(NumberUtils.isSmallerThanOrEqualTo(reservationDays, discount.getToValue())) {
				// When the count equals toValue, days is 0 and the slice starts and ends on the
				// same date. longValue drops any fraction of a day.
				BigDecimal days = NumberUtils.subtract(discount.getToValue(), reservationDays);
				long periodDays = days.longValue();
				LocalDate datumVmes = datumOd.plusDays(periodDays);
				if(datumVmes.isAfter(datumDo)) {
					datumVmes = datumDo;
				}
				MStoritve serviceParamBuild = new MStoritve(serviceParam);
				serviceParamBuild.setDatumOd(DateUtils.convertLocalDateToDate(datumOd));
				serviceParamBuild.setDatumDo(DateUtils.convertLocalDateToDate(datumVmes));
				// A percentage discount takes precedence. The per-unit amount is used only when
				// the percentage is null or zero. createServiceFromTemplate turns that amount into
				// a percentage.
				if(!NumberUtils.isEmptyOrZero(discount.getDiscount())) {
					serviceParamBuild.setPopust(discount.getDiscount());
				}else if(Objects.nonNull(discount.getAmount())) {
					serviceParamBuild.setZnesekPopustNaEnoto(discount.getAmount()); 
				}
				Logger.log("createServicesForReservationContractPeriodDiscount build instr: " 
						+ "valueFrom " + discount.getFromValue() 
						+ " valueTo " + discount.getToValue() 
						+ " discount P:" + discount.getDiscount() + " A: " + discount.getAmount() 
						+ " service " + datumOd + "-" + datumVmes);					
				MStoritve service = createServiceFromTemplate(marinaProxy, serviceTemplate, serviceParamBuild, mainService, insert);
				services.add(service);
				// The next slice starts on the date the previous one ended, so neighbouring slices
				// share a boundary date. The count grows by the uncapped day number. This only
				// matters when the loop continues, and it continues only when the slice was not
				// capped.
				if(datumVmes.isBefore(datumDo)) {
					datumOd = datumVmes;
					reservationDays = reservationDays.add(days);
				}else {
					break;
				}
			}
		}
		
		return services;
	}
	
	/**
	 * Sets the percentage discount as 100 × quantity × unit discount ÷ gross price. When quantity
	 * × instruction quantity is exactly 1 and an end date exists, the day count (at least 1)
	 * replaces it. Example: 5 days, 2 per unit, gross 200 gives 5%. A null division result gives
	 * 0. BigDecimal.equals compares scale, so 1.00 does not count as 1.
	 */
	private void calculateDiscountFromUnitDiscount(MStoritve service) {
		if(Objects.isNull(service.getKolicina())) {
			service.setKolicina(BigDecimal.ONE);
		}
		if(Objects.isNull(service.getKolicinaInstr())) {
			service.setKolicinaInstr(BigDecimal.ONE);
		}
		BigDecimal quantity = NumberUtils.multiply(service.getKolicina(), service.getKolicinaInstr());
		if(quantity.equals(BigDecimal.ONE) && Objects.nonNull(service.getDatumDo())) {
			int numberOfDays = Utils.getNumOfDaysBetweenDates(Utils.truncDate(service.getDatumOd()), Utils.truncDate(service.getDatumDo()));
			if(numberOfDays <= 0) {
				numberOfDays = 1;
			}
			quantity = new BigDecimal(numberOfDays);
		}
		BigDecimal discountValue = NumberUtils.multiply(quantity, service.getZnesekPopustNaEnoto());
		BigDecimal newDiscountValue = Const.ONE_HUNDRED.multiply(NumberUtils.zeroIfNull(CommonUtils.divide(discountValue, service.getBrutoCena())));
		service.setPopust(newDiscountValue);
	}
	
	private void setTimeAndTimeKatForServiceFromTemplate(MarinaProxy marinaProxy, MStoritve service, MNnstomar serviceCodeTable) {
		if(StringUtils.isBlank(service.getKat())) {
			// A category from the service's own map is preferred. A computed category is used only
			// when the map has no entry. An existing category is never replaced.
			if(Objects.nonNull(service.getServiceCodeCategoryMap()) && service.getServiceCodeCategoryMap().containsKey(serviceCodeTable.getSifra())) {
				service.setKat(service.getServiceCodeCategoryMap().get(serviceCodeTable.getSifra()));
			}else {
				service.setKat(getNewKatForService(marinaProxy, service, serviceCodeTable));
			}
		}
		
		if(StringUtils.isBlank(service.getTimekat())) {
			service.setTimekat(getNewTimekatForService(marinaProxy, service, serviceCodeTable));
		}
	}
	
	private void setPricesForService(MarinaProxy marinaProxy, MNnstomar serviceCodeTable, MStoritve service) {
		BigDecimal brutoCena = getBrutoCenaForService(marinaProxy, serviceCodeTable, service);
		service.setBrutoCena(brutoCena);			
		// The net price is derived from gross and tax, and netoCena mirrors it.
		service.setZnesek(CommonUtils.getNetPriceFromGrossPrice(brutoCena, service.getDavek()));
		service.setNetoCena(service.getZnesek());
	}
	
	private void setDiscountedValuesForService(MarinaProxy marinaProxy, MNnstomar serviceCodeTable, MStoritve service) {
		Nnpopust discount = serviceDiscountEJB.getFirstDiscountForService(service.getStoritev());
		if(discount != null) {
			Nnpopust.NnpopustType discountType = Nnpopust.NnpopustType.fromCode(discount.getTip());
			if(discountType == Nnpopust.NnpopustType.FIXED) {
				Nnpopust fixedDiscount = serviceDiscountEJB.getFixedDiscountFromServiceDiscountTable(service.getStoritev(), service.getDatumOd(), service.getDatumDo());
				service.setPopust1(fixedDiscount == null ? null : fixedDiscount.getPopust());
				// The purpose is cleared when there is no fixed discount or it is zero or
				// negative.
				service.setNamenp1(fixedDiscount == null || NumberUtils.isSmallerThanOrEqualTo(fixedDiscount.getPopust(), BigDecimal.ZERO) ? null : fixedDiscount.getNamenpopust());
			}else if(discountType == Nnpopust.NnpopustType.DAY) {
				// This copy ends on its start date so that getBrutoCenaForService returns the
				// price of one day. The discount table then turns that into the discounted total.
				MStoritve serviceOneDay = new MStoritve(service);
				serviceOneDay.setDatumDo(serviceOneDay.getDatumOd());
				BigDecimal pricePerDay = getBrutoCenaForService(marinaProxy, serviceCodeTable, serviceOneDay);
				BigDecimal discountedPrice = serviceDiscountEJB.getDailyDiscountedPriceFromServiceDiscountTable(service.getStoritev(), service.getDatumOd(), service.getDatumDo(), pricePerDay);
				service.setBrutoCena(discountedPrice);
				service.setZnesek(CommonUtils.getNetPriceFromGrossPrice(discountedPrice, service.getDavek()));
			}
		}else if(Objects.nonNull(service.getZnesekPopustNaEnoto())) {
			
		}
	}

	@Override
	public void createServicesFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData) {
		if(Utils.isNullOrEmpty(paymentData.getInvoiceDataDetails())) {
			return;
		}
		for(PaymentData invoiceDataDetail : paymentData.getInvoiceDataDetails()) {
			// The id of the new service is stored on the detail so that the reduction below can
			// find it.
			if(invoiceDataDetail.isApplicableForServiceCreation()) {
				MStoritve service = createAndInsertServiceFromPaymentData(marinaProxy, invoiceDataDetail);
				invoiceDataDetail.setIdStoritve(service.getIdStoritve());
			}
			// Lowers the gross value by the reduce amount. Net is then recomputed with all three
			// discounts and the commission. Only znesek changes.
			if(Objects.nonNull(invoiceDataDetail.getIdStoritve()) && NumberUtils.isNotEmptyOrZero(invoiceDataDetail.getServiceReduceAmount())) {
				MStoritve mstoritve = utilsEJB.findEntity(MStoritve.class, invoiceDataDetail.getIdStoritve());
				if(Objects.nonNull(mstoritve)) {
					BigDecimal bruto = getBrutoServiceValue(mstoritve);
					bruto = NumberUtils.subtract(bruto, invoiceDataDetail.getServiceReduceAmount());
					BigDecimal znesek = CommonUtils.getNetPriceWithDiscountsFromGrossPrice(bruto, mstoritve.getDavek(),
							mstoritve.getPopust(), mstoritve.getPopust1(), mstoritve.getPopust2(), mstoritve.getProvizija());
					mstoritve.setZnesek(znesek);
				}
			}
		}
	}

	@Override
	public void createOrUpdateServicesFromListBeforePriceListChange(MarinaProxy marinaProxy, List<MStoritve> services, LocalDate priceListChangeDate) {
		LocalDate oneDayBeforePriceListChangeDate = priceListChangeDate.minusDays(1);
		for (MStoritve service : services) {
			if (doesServiceStartOnPriceListChangeDateOrAfter(service, priceListChangeDate)) {
				continue;
			}
			
			// originalDateTo is read later by createOrUpdateServicesFromListAfterPriceListChange.
			// For that reason this method must run first on the same objects.
			service.setOriginalDateTo(DateUtils.convertDateToLocalDate(service.getDatumDo()));
			// An open-ended service is shortened in place and not reversed. A dated one gets a
			// non-auto copy ending the day before the change, and the original is flagged for
			// reversal.
			if(Objects.isNull(service.getDatumDo())) {
				updateExistingServiceWithNewDateToAndNonAutoPrice(marinaProxy, service, oneDayBeforePriceListChangeDate);
				service.setShouldBeReversed(false);
			}else {				
				createAndInsertNewServiceFromExistingServiceWithNewDates(marinaProxy, service, DateUtils.convertDateToLocalDate(service.getDatumOd()), oneDayBeforePriceListChangeDate, YesNoKey.NO.sloVal());
				service.setShouldBeReversed(true);
			}
			
		}
	}
	
	private boolean doesServiceStartOnPriceListChangeDateOrAfter(MStoritve service, LocalDate priceListChangeDate) {
		LocalDate serviceDateFrom = DateUtils.convertDateToLocalDate(service.getDatumOd());
		// A service starting exactly on the change date counts as after it.
		if (serviceDateFrom.isEqual(priceListChangeDate) || serviceDateFrom.isAfter(priceListChangeDate)) {
			return true;
		}
		return false;
	}
	
	private void updateExistingServiceWithNewDateToAndNonAutoPrice(MarinaProxy marinaProxy, MStoritve existingService, LocalDate dateTo) {
		existingService.setDatumDo(DateUtils.convertLocalDateToDate(dateTo));
		existingService.setAuto(YesNoKey.NO.sloVal());
		updateMStoritve(marinaProxy, existingService);
	}
	
	private void createAndInsertNewServiceFromExistingServiceWithNewDates(MarinaProxy marinaProxy, MStoritve existingService, LocalDate dateFrom, LocalDate dateTo, String auto) {
		MStoritve newService = new MStoritve(existingService);
		newService.setIdStoritve(null);
		newService.setDatumOd(DateUtils.convertLocalDateToDate(dateFrom));
		newService.setDatumDo(DateUtils.convertLocalDateToDate(dateTo));
		setServiceValuesAfterDateChange(marinaProxy, newService, true);
		newService.setAuto(auto);
		insertMStoritve(marinaProxy, newService);
	}
	
	@Override
	public void createOrUpdateServicesFromListAfterPriceListChange(MarinaProxy marinaProxy, List<MStoritve> services, LocalDate priceListChangeDate) {
		for (MStoritve service : services) {
			if(doesServiceStartOnPriceListChangeDateOrAfter(service, priceListChangeDate)) {
				// Services starting on or after the change date are repriced in place with the
				// owner's current currency rate.
				updateExistingServiceWithNewPrice(marinaProxy, service);
			}else {
				// This covers the part from the change date to the saved end date, marked auto.
				// For open-ended services that saved end date is null.
				createAndInsertNewServiceFromExistingServiceWithNewDates(marinaProxy, service, priceListChangeDate, service.getOriginalDateTo(), YesNoKey.YES.sloVal());
			}
		}
	}
	
	private void updateExistingServiceWithNewPrice(MarinaProxy marinaProxy, MStoritve service) {
		calculateZnesekForService(marinaProxy, service);
		service.setTecajp(kupciEJB.getOwnerCurrencyRateData(service.getIdLastnika()).getForeignCurrencyRate());
		updateMStoritve(marinaProxy, service);
	}

	@Override
	public void reverseServiceListOnPriceListChange(MarinaProxy marinaProxy, List<MStoritve> services) {
		for (MStoritve service : services) {
			if(service.isShouldBeReversed()) {
				// The comment is set before the reversal so that it carries this text.
				service.setKomentar("Price change");
				doReversalOnService(marinaProxy, service);
			}
		}
	}

	@Override
	public boolean isServiceNightsPrice(String serviceCode) {
		MNnstomar service = em.find(MNnstomar.class, serviceCode);
		// The flag is compared with the English yes value. An unknown code or a null flag gives
		// false.
		if(service != null && service.getNightsPrice() != null && service.getNightsPrice().equals(YesNoKey.YES.engVal())) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isServiceDeposit(String serviceCode) {
		MNnstomar service = em.find(MNnstomar.class, serviceCode);
		// Any non-null deposit trigger marks the code as a deposit.
		if(Objects.nonNull(service) && Objects.nonNull(service.getTriggerDeposit())) {
			return true;
		}
		return false;
	}
	
	@Override
	public void updateServicesOnVesselOwnerChange(MarinaProxy marinaProxy, ChangeVesselOwnerData changeVesselOwnerData) {
		// Nothing changes without an option code. Of the options, only CHANGE_OWNER_ON_SERVICES
		// touches services.
		if(Objects.isNull(changeVesselOwnerData.getServiceOptionCode())) {
			return;
		}
		
		Plovila vessel = utilsEJB.findEntity(Plovila.class, changeVesselOwnerData.getIdPlovila());
		List<MStoritve> services = getAllOpenServicesForVesselAndOwner(vessel.getId_2(), vessel.getIdLastnika());
		if(Utils.isNullOrEmpty(services)) {
			return;
		}
		
		switch(changeVesselOwnerData.getServiceOption()) {
			case CHANGE_OWNER_ON_SERVICES: 
				changeOwnerOnServices(marinaProxy, services, changeVesselOwnerData.getIdLastnikaNew());
				break;
			default:
				break;
		}
	}
	
	@Override
	public void changeOwnerOnServicesByIds(MarinaProxy marinaProxy, List<Long> idStoritveList, Long idLastnikaNew) {
		List<MStoritve> services = getMStoritveListFromIdStoritveList(marinaProxy, idStoritveList);
		if(Utils.isNotNullOrEmpty(services)) {
			changeOwnerOnServices(marinaProxy, services, idLastnikaNew);
		}
	}
	
	@Override
	public void changeOwnerOnServices(MarinaProxy marinaProxy, List<MStoritve> services, Long idLastnikaNew) {
		for(MStoritve service : services) {
			service.setIdLastnika(idLastnikaNew);
			updateMStoritve(marinaProxy, service);
		}
	}

}
