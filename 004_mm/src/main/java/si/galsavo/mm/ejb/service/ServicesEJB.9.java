package si.galsavo.mm.ejb.service;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import si.galsavo.common.data.RangeData;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.ceniki.KategorijeEJBLocal;
import si.galsavo.mm.ejb.kupci.KupciEJBLocal;
import si.galsavo.mm.ejb.liveaboard.LiveaboardEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.ejb.workorder.WorkOrderDataEJBLocal;
import si.galsavo.mm.entities.MNnkateg;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.VKupci;
import si.galsavo.mm.entities.VPlovila;
import si.galsavo.mm.entities.VStoritve;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PriceData;

/**
 * Stateless local bean that maintains service records (MStoritve): reversal and its undo, date
 * shifts with price recalculation, owner and signature assignment, and the minimum fee top-up.
 */
@LocalBean
@Stateless
public class ServicesEJB implements ServicesEJBLocal {

	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private KategorijeEJBLocal kategorijeEJB;
	@EJB
	private KupciEJBLocal kupciEJB;
	@EJB
	private WorkOrderDataEJBLocal workOrderDataEJB;
	@EJB
	private LiveaboardEJBLocal liveaboardEJB;
	private static int[] $SWITCH_TABLE$si$irm$mm$entities$MNnstomar$ZacetnaCenaType;
	
	@Override
	public void doReversalOnServiceIfStillOpen(MarinaProxy marinaProxy, Long idStoritve) {
		MStoritve service = utilsEJB.findEntity(MStoritve.class, idStoritve);
		// Only open services are reversed. A missing id does nothing.
		if(Objects.nonNull(service) && service.isOpen()){
			doReversalOnService(marinaProxy, service);
		}
	}
	
	@Override
	public void doReversalOnService(MarinaProxy marinaProxy, Long idStoritve) {
		MStoritve mStoritve = utilsEJB.findEntity(MStoritve.class, idStoritve);
		doReversalOnService(marinaProxy, mStoritve);
	}
	
	@Override
	public void doReversalOnService(MarinaProxy marinaProxy, MStoritve mStoritve) {
		// An already reversed service is left alone, so repeated calls are harmless. The record is
		// saved before the work-order data and liveaboards are touched.
		if(Objects.isNull(mStoritve) || mStoritve.isReversed()) {
			return;
		}
		mStoritve.setNRacuna("STORNO");
		mStoritve.setZakljucen(BigDecimal.ONE);
		updateMStoritve(marinaProxy, mStoritve);
		if(mStoritve.isWorkOrderKnown()){
			workOrderDataEJB.deleteWorkOrderServiceData(marinaProxy, mStoritve);
		}
		liveaboardEJB.markLiveaboardsAsDeletedForService(marinaProxy, mStoritve.getIdStoritve());
	}
	
	@Override
	public void doReversalOnServicesByIdList(MarinaProxy marinaProxy, List<Long> idStoritveList) {
		List<MStoritve> services = getMStoritveListFromIdStoritveList(marinaProxy, idStoritveList);
		doReversalOnServices(marinaProxy, services);
	}
	
	private void doReversalOnServices(MarinaProxy marinaProxy, List<MStoritve> services) {
		if(Utils.isNullOrEmpty(services)) {
			return;
		}
		for (MStoritve service : services) {
			doReversalOnService(marinaProxy, service);
		}
	}
	
	@Override
	public void doReversalOnServicesForReservation(MarinaProxy marinaProxy, Long idRezervac) {
		List<MStoritve> services = getAllServicesForReservation(idRezervac);
		doReversalOnServices(marinaProxy, services);
	}
	
	@Override
	public void undoReversalOnServicesForReservation(MarinaProxy marinaProxy, Long idRezervac) {
		List<MStoritve> services = getAllServicesForReservation(idRezervac);
		undoReversalOnServices(marinaProxy, services);
	}
	
	private void undoReversalOnServices(MarinaProxy marinaProxy, List<MStoritve> services) {
		if(Utils.isNullOrEmpty(services)) {
			return;
		}
		for (MStoritve service : services) {
			undoReversalOnService(marinaProxy, service);
		}
	}
	
	private void undoReversalOnService(MarinaProxy marinaProxy, MStoritve mStoritve) {
		// Only reversed services are restored: the invoice number goes back to null and the closed
		// flag to zero. Unlike reversal, liveaboard records are left as they are.
		if(Objects.isNull(mStoritve) || !mStoritve.isReversed()) {
			return;
		}
		mStoritve.setNRacuna(null);
		mStoritve.setZakljucen(BigDecimal.ZERO);
		updateMStoritve(marinaProxy, mStoritve);
		// Work-order data is inserted again only for services tied to a work order.
		if(mStoritve.isWorkOrderKnown()){
			workOrderDataEJB.insertWorkOrderServiceData(marinaProxy, mStoritve);
		}
	}
	
	@Override
	public void updateServicesOnVesselTemporaryDateToChange(MarinaProxy marinaProxy, Long idPlovila, LocalDate previousDate, LocalDate currentDate) {
		Plovila plovila = utilsEJB.findEntity(Plovila.class, idPlovila);
		if(Objects.isNull(plovila) || Objects.isNull(plovila.getIdLastnika())){
			return;
		}
		
		List<MStoritve> openServicesToUpdate = getAllOpenServiceWithAutoPriceForBoatAndOwnerByDateTo(marinaProxy, plovila.getId_2(), plovila.getIdLastnika(), previousDate);
		// Services starting after the new date are skipped so their end never precedes their
		// start. A service with no start date is always updated.
		for (MStoritve service : openServicesToUpdate) {
			if(Objects.nonNull(service.getDatumOd()) && DateUtils.convertDateToLocalDate(service.getDatumOd())
					.isAfter(currentDate)) {
				continue;
			}
			service.setDatumDo(DateUtils.convertLocalDateToDate(currentDate));
			setServiceValuesAfterDateChange(marinaProxy, service);
			updateMStoritve(marinaProxy, service);
		}
	}
	
	@Override
	public void updateServicesOnReservationUpdate(MarinaProxy marinaProxy, Rezervac rezervac) {
		List<MStoritve> services = getAllServicesForReservation(rezervac.getId());
		if(Utils.isNullOrEmpty(services)) {
			return;
		}
		
		Rezervac oldRezervac = utilsEJB.findEntity(Rezervac.class, rezervac.getId());
		// Shifts are measured against the stored reservation, so it must still hold the old dates.
		// Example: a start moved from the 1st to the 4th gives a shift of 3, and every service's
		// start moves 3 days.
		int numDaysInStartDateShift = Utils.getNumOfDaysBetweenDates(oldRezervac.getDatumRezervacije(), rezervac.getDatumRezervacije());
		int numDaysInEndDateShift = Utils.getNumOfDaysBetweenDates(oldRezervac.getDatumDo(), rezervac.getDatumDo());
		// A shift at either end recalculates and saves every service of the reservation. With no
		// shift nothing is written.
		boolean anyDateShiftMade = numDaysInStartDateShift != 0 || numDaysInEndDateShift != 0;
		
		for (MStoritve service : services) {
			if(numDaysInStartDateShift != 0) {
				service.setDatumOd(Utils.addDaysToCurrentDateAndReturnNewDate(service.getDatumOd(), numDaysInStartDateShift));
			}
			if(numDaysInEndDateShift != 0) {
				service.setDatumDo(Utils.addDaysToCurrentDateAndReturnNewDate(service.getDatumDo(), numDaysInEndDateShift));
			}
			if(anyDateShiftMade) {
				setServiceValuesAfterDateChange(marinaProxy, service);
				updateMStoritve(marinaProxy, service);
			}
		}
	}
	
	@Override
	public void setServiceValuesAfterDateChange(MarinaProxy marinaProxy, MStoritve service) {
		setServiceValuesAfterDateChange(marinaProxy, service, false);
	}
	
	/**
	 * The service time takes its date from the start date first. The quantity is set before the
	 * price is calculated, and both comments are rebuilt last from the updated values.
	 */
	private void setServiceValuesAfterDateChange(MarinaProxy marinaProxy, MStoritve service, boolean forcePriceRecalculation) {
		Date serviceTime = Utils.setYearMonthAndDayValuesFromDateButRetainTime(service.getDatumOd(), service.getServiceTime());
		service.setServiceTime(serviceTime);
		
		MNnstomar serviceCode = utilsEJB.findEntity(MNnstomar.class, service.getStoritev());
		service.setKolicinaInstr(getQuantityForServiceByInstruction(service, serviceCode));
		// The price is recalculated only for auto-priced services unless forced. After
		// recalculation the service is marked auto-priced.
		if(forcePriceRecalculation || StringUtils.getBoolFromSloStr(service.getAuto())){
			calculateZnesekForService(marinaProxy, service, serviceCode);
			service.setAuto(YesNoKey.YES.sloVal());
		}
		service.setKomentar(createServiceComment(marinaProxy, service));
		service.setServiceComment(createServiceCommentForFieldServiceComment(marinaProxy, service));
	}
	
	private void calculateZnesekForService(MarinaProxy marinaProxy, MStoritve service, MNnstomar serviceCode) {
		BigDecimal brutoCena = getBrutoCenaForService(marinaProxy, serviceCode, service);
		BigDecimal netoCena = CommonUtils.getNetPriceFromGrossPrice(brutoCena, service.getDavek());
		service.setZnesek(netoCena);
	}
	
	@Override
	public void updateDateFromOnServices(MarinaProxy marinaProxy, List<Long> idStoritveList, Date dateFrom) {
		updateDatesOnServicesFromIdList(marinaProxy, idStoritveList, dateFrom, null);
	}

	@Override
	public void updateDateToOnServices(MarinaProxy marinaProxy, List<Long> idStoritveList, Date dateTo) {
		updateDatesOnServicesFromIdList(marinaProxy, idStoritveList, null, dateTo);
	}
	
	private void updateDatesOnServicesFromIdList(MarinaProxy marinaProxy, List<Long> idStoritveList, Date dateFrom, Date dateTo) {
		List<MStoritve> services = getMStoritveListFromIdStoritveList(marinaProxy, idStoritveList);
		updateDatesOnServices(marinaProxy, services, dateFrom, dateTo);
	}
	
	private void updateDatesOnServices(MarinaProxy marinaProxy, List<MStoritve> services, Date dateFrom, Date dateTo) {
		for (MStoritve service : services) {
			if (!service.isClosed()) {
				boolean dateShift = false;
				// Dates are compared without time, so a same-day value with another time is not a
				// change. A null argument leaves that date as it is. Closed services are skipped.
				if(Objects.nonNull(dateFrom) && !Utils.isEqualWithoutTimeInstance(service.getDatumOd(), dateFrom)) {
					service.setDatumOd(dateFrom);
					dateShift = true;
				}
				if(Objects.nonNull(dateTo) && !Utils.isEqualWithoutTimeInstance(service.getDatumDo(), dateTo)) {
					service.setDatumDo(dateTo);
					dateShift = true;
				}
				if(dateShift) {
					setServiceValuesAfterDateChange(marinaProxy, service);
					updateMStoritve(marinaProxy, service);
				}
			}
		}
	}
	
	@Override
	public void updateDateTimesOnServices(MarinaProxy marinaProxy, List<MStoritve> services, LocalDateTime dateTimeFrom, LocalDateTime dateTimeTo) {
		// Every open service is recalculated and saved even when its dates are unchanged.
		for (MStoritve service : services) {
			if (!service.isClosed()) {
				service.setDatumOd(DateUtils.convertLocalDateTimeToDate(dateTimeFrom));
				service.setCasOd(dateTimeFrom);
				service.setDatumDo(DateUtils.convertLocalDateTimeToDate(dateTimeTo));
				service.setCasDo(dateTimeTo);
				setServiceValuesAfterDateChange(marinaProxy, service);
				updateMStoritve(marinaProxy, service);
			}
		}
	}
	
	@Override
	public void updateDateTimeToOnService(MarinaProxy marinaProxy, MStoritve service, LocalDateTime dateTimeTo) {
		service.setDatumDo(DateUtils.convertLocalDateTimeToDate(dateTimeTo));
		service.setCasDo(dateTimeTo);
		setServiceValuesAfterDateChange(marinaProxy, service);
		updateMStoritve(marinaProxy, service);
	}
	
	@Override
	public void updateDatesAndBerthOnService(MarinaProxy marinaProxy, MStoritve service, LocalDate dateFrom, LocalDate dateTo, Long idPrivez) {
		boolean dateChange = false;
		if(DateUtils.isLocalDateNotEqualToAnotherLocalDate(service.getDatumOdDate(), dateFrom)) {
			service.setDatumOd(DateUtils.convertLocalDateToDate(dateFrom));
			dateChange = true;
		}
		if(DateUtils.isLocalDateNotEqualToAnotherLocalDate(service.getDatumDoDate(), dateTo)) {
			service.setDatumDo(DateUtils.convertLocalDateToDate(dateTo));
			dateChange = true;
		}
		// A berth change alone does not recalculate the price. The service is saved even when
		// nothing changed.
		if(NumberUtils.isNotEqualTo(service.getIdPrivez(), idPrivez)) {
			service.setIdPrivez(idPrivez);
		}
		if(dateChange) {
			setServiceValuesAfterDateChange(marinaProxy, service);
		}
		updateMStoritve(marinaProxy, service);
	}
	
	@Override
	public void calculateZnesekForService(MarinaProxy marinaProxy, MStoritve service) {
		MNnstomar serviceCode = utilsEJB.findEntity(MNnstomar.class, service.getStoritev());
		calculateZnesekForService(marinaProxy, service, serviceCode);
	}
	
	@Override
	public PriceData calculateZnesekFromPriceData(MarinaProxy marinaProxy, MStoritve service) throws IrmException {
		MNnstomar serviceCode = utilsEJB.findEntity(MNnstomar.class, service.getStoritev());
		PriceData price =  getPriceForService(marinaProxy, serviceCode, service);
		// No price found leaves the service untouched and returns null.
		if(Objects.isNull(price)) {
			return null;
		}
		calculateZnesekStoritveFromPriceData(marinaProxy, service, serviceCode, price);
		return price;
	}
	
	private void calculateZnesekStoritveFromPriceData(MarinaProxy marinaProxy, MStoritve service, MNnstomar serviceCode, PriceData price) {
		if(Objects.isNull(price)) {
			return;
		}
		if(Objects.isNull(serviceCode)) {
			serviceCode = utilsEJB.findEntity(MNnstomar.class, service.getStoritev());
		}
		MNnstomar.ZacetnaCenaType zacetnaCena = MNnstomar.ZacetnaCenaType.fromCode(serviceCode.getZacetnaCena());
		BigDecimal brutoCena = NumberUtils.multiply(price.getBrutoDomaca(), service.getKolicina());
		// When the service has no tax rate but its code does, the code's rate is stripped from the
		// gross first.
		if(NumberUtils.isEmptyOrZero(service.getDavek())
				&& NumberUtils.isNotEmptyOrZero(serviceCode.getDavek())) {
			brutoCena = CommonUtils.getNetPriceFromGrossPrice(brutoCena, serviceCode.getDavek());
		}
		BigDecimal netoCena = CommonUtils.getNetPriceFromGrossPrice(brutoCena, service.getDavek());
		
		// One start-price type replaces the domestic gross computed above with the foreign gross,
		// converted at the owner's rate. The other types keep the domestic net. Both store the
		// owner's rate on the service.
		switch ($SWITCH_TABLE$si$irm$mm$entities$MNnstomar$ZacetnaCenaType()[zacetnaCena.ordinal()]) {
		case 2:
			// Price is taken in foreign currency and converted with the owner's rate
			brutoCena = price.getBrutoTuja();
			service.setTecajp(kupciEJB.getOwnerCurrencyRateData(service.getIdLastnika()).getForeignCurrencyRate());
			brutoCena = NumberUtils.multiply(brutoCena, service.getTecajp());
			netoCena = CommonUtils.getNetPriceFromGrossPrice(brutoCena, service.getDavek());
			service.setZnesek(netoCena);
			break;
		default:
			service.setTecajp(kupciEJB.getOwnerCurrencyRateData(service.getIdLastnika()).getForeignCurrencyRate());
			service.setZnesek(netoCena);
			break;
		}
	}
	
	private BigDecimal getBrutoCenaForService(MarinaProxy marinaProxy, MStoritve service) {
		MNnstomar serviceCode = utilsEJB.findEntity(MNnstomar.class, service.getStoritev());
		return getBrutoCenaForService(marinaProxy, serviceCode, service);
	}
	
	private BigDecimal getBrutoCenaForService(MarinaProxy marinaProxy, MNnstomar serviceCode, MStoritve service) {
		MNnkateg timeCategory = kategorijeEJB.getCategoryFromServiceAndKatTimekat(service.getStoritev(), null, service.getTimekat());
		// A missing service code is replaced by an empty one so the price lookup always gets a
		// code.
		BigDecimal brutoCena = getBrutoCenaForService(marinaProxy, service, Objects.isNull(serviceCode) ? new MNnstomar() : serviceCode, timeCategory);
		return brutoCena;
	}
	
	private PriceData getPriceForService(MarinaProxy marinaProxy, MNnstomar serviceCode, MStoritve service) throws IrmException {
		MNnkateg timeCategory = kategorijeEJB.getCategoryFromServiceAndKatTimekat(service.getStoritev(), null, service.getTimekat());
		PriceData cena = getPriceForService(marinaProxy, service, Objects.isNull(serviceCode) ? new MNnstomar() : serviceCode, timeCategory);
		return cena;
	}

	@Override
	public void assignOwnerAndBoatToWorkOrderServices(MarinaProxy marinaProxy, Long idDn, Long idLastnika, Long idPlovila) {
		List<MStoritve> services = getAllServicesForWorkOrder(idDn);
		for (MStoritve service : services) {
			service.setIdLastnika(idLastnika);
			service.setIdPlovila(idPlovila);
			updateMStoritve(marinaProxy, service);
		}	
	}

	@Override
	public void assignOwnerToWorkOrderServices(MarinaProxy marinaProxy, Long idDn, Long idLastnika) {
		List<MStoritve> services = getAllServicesForWorkOrder(idDn);
		for (MStoritve service : services) {
			service.setIdLastnika(idLastnika);
			updateMStoritve(marinaProxy, service);
		}	
	}
	
	@Override
	public void assignOwnerToWorkOrderOpenServices(MarinaProxy marinaProxy, Long idDn, Long idLastnika) {
		// Only open services change owner here, while the method above changes every service of
		// the work order.
		List<MStoritve> openServices = getAllOpenServicesForWorkOrder(idDn);
		changeOwnerOnServices(marinaProxy, openServices, idLastnika);
	}
	
	@Override
	public void assignOwnerSignatureToWorkOrderServices(MarinaProxy marinaProxy, Long idDn, Long idOwnerSignature) {
		// Only unsigned services receive the signature, so existing signatures are kept.
		List<MStoritve> services = getAllUnsignedServicesForWorkOrder(idDn);
		for (MStoritve service : services) {
			service.setIdOwnerSignature(idOwnerSignature);
			updateMStoritve(marinaProxy, service);
		}
	}
	
	@Override
	public String generateServiceTitleFromOwnerAndBoat(MarinaProxy marinaProxy, Long idKupca, Long idPlovila){
		String serviceInstruction = settingsEJB.getServiceTitleBuildInstruction(false);
		VKupci kupec = utilsEJB.findEntity(VKupci.class, idKupca);
		VPlovila plovilo = utilsEJB.findEntity(VPlovila.class, idPlovila);
		return utilsEJB.generateCustomNameFromBuildInstruction(marinaProxy, serviceInstruction, plovilo, kupec);
	}
	
	@Override
	public String generateServiceTitleFromBuildInstruction(MarinaProxy marinaProxy, MStoritve service) {
		// A null service yields a null title.
		if(service == null) {
			return null;
		}
		String titleBuildInstruction = settingsEJB.getServiceTitleBuildInstruction(false);
		VPlovila plovila = utilsEJB.findEntity(VPlovila.class, service.getIdPlovila());
		VKupci kupci = utilsEJB.findEntity(VKupci.class, service.getIdLastnika());
		return utilsEJB.generateCustomNameFromBuildInstruction(marinaProxy, titleBuildInstruction, plovila, kupci);
	}
	
	@Override
	public void checkMinimumFeeService(MarinaProxy marinaProxy, String storitev, Long idLastnika, Long idPlovila, Date date) {
		// Each missing setting, an unknown fee code, or a service code outside the configured list
		// ends the check without any change.
		if(!settingsEJB.isMinimumFeeServiceGeneration(true)) {
			return;
		}
		String[] servicesToCheck = settingsEJB.getMinimumFeeServicesToCheck(false);
		if(Utils.isNullOrEmpty(servicesToCheck)) {
			return;
		}
		BigDecimal minFeeAmount = settingsEJB.getMinimumFeeServiceAmount(false);
		if(minFeeAmount == null) {
			return;
		}
		String minFeeServiceCode = settingsEJB.getMinimumFeeService(false);
		if(minFeeServiceCode == null) {
			return;
		}
		Integer minFeeServiceYearDivision = settingsEJB.getMinimumFeeServiceYearDivision(false);
		if(minFeeServiceYearDivision == null) {
			return;
		}
		String minFeeServiceCommentBuild = settingsEJB.getMinimumFeeServiceCommentBuild(false);
		MNnstomar minFeeServiceType = utilsEJB.findEntity(MNnstomar.class, minFeeServiceCode);
		if(minFeeServiceType == null) {
			return;
		}
		if(!StringUtils.doesArrayContainString(storitev, servicesToCheck)) {
			return;
		}

		// Writes pending changes of this transaction to the database before the range queries, so
		// the sum and the existing fee record include services changed just before this call.
		em.flush();
		RangeData rangeData = Utils.getRangeDateFromYearDivisionByDate(date, minFeeServiceYearDivision);
		List<VStoritve> openServices = getOpenServicesByDateRange(marinaProxy, idPlovila, idLastnika, storitev, rangeData.getDateFrom(), rangeData.getDateTo());
		MStoritve existingMinFeeService = getMinimumFeeService(marinaProxy, minFeeServiceCode, idPlovila, idLastnika, rangeData.getDateFrom(), rangeData.getDateTo());
		// The triggering service's code supplies the tax rate for a newly created fee record.
		MNnstomar mNnstomar = utilsEJB.findEntity(MNnstomar.class, storitev);
		BigDecimal sumZnesek = getSumZnesekFromServiceList(openServices);
		// Example: minimum 100, open services summing 70 give a difference of 30, which either
		// creates a fee record or overwrites the existing one. A sum of exactly 100 counts as
		// reached and reverses any existing fee record.
		BigDecimal difference = minFeeAmount.subtract(sumZnesek);
		if(NumberUtils.isSmallerThan(sumZnesek, minFeeAmount)) {
			if(existingMinFeeService == null) {
				createMinimumFeeService(marinaProxy, minFeeServiceType, idPlovila, idLastnika, 
						rangeData.getDateFrom(), rangeData.getDateTo(), 
						difference, mNnstomar.getIdDavek(), mNnstomar.getDavek(), minFeeServiceCommentBuild);
			} else {
				existingMinFeeService.setZnesek(difference);
				updateMStoritve(marinaProxy, existingMinFeeService);
			}
		} else {
			if(existingMinFeeService != null) {
				doReversalOnService(marinaProxy, existingMinFeeService.getIdStoritve());
			}
		}
	}
}
