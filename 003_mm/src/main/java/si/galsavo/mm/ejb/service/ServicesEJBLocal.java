/*
 * Declares the local EJB contract for working with MStoritve records and their VStoritve view. It
 * covers filtered and paged queries, price and bruto/neto/tax calculations, and comment and title
 * building. It also covers the record's lifecycle: insert, update, removal, reversal, invoicing,
 * and changes of owner, dates and berth. Dates are passed in three forms (java.util.Date,
 * LocalDate and LocalDateTime), so callers often have to convert before a call. Some methods
 * declare the checked IrmException, CheckException or InternalException, and callers must catch or
 * propagate these. The rest declare no checked exception.
 */
package si.galsavo.mm.ejb.service;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import javax.ejb.Local;

import si.galsavo.common.data.RangeData;
import si.galsavo.common.data.UserDecisions;
import si.galsavo.mm.entities.MNnkateg;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.MVzorciPs;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Nnstatsto;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.Priklj;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.ServiceTemplate;
import si.galsavo.mm.entities.StoritveDodatki;
import si.galsavo.mm.entities.VServiceTemplate;
import si.galsavo.mm.entities.VStoritve;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.InternalException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.BrutoNetoTaxValue;
import si.galsavo.mm.utils.data.ChangeVesselOwnerData;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.OpenServicesSumViewData;
import si.galsavo.mm.utils.data.PaymentData;
import si.galsavo.mm.utils.data.PriceData;

@Local
public interface ServicesEJBLocal {
	
	/**
	 * Takes the same MarinaProxy and VStoritve filter as the count and list queries that follow,
	 * so one filter object can be built once and reused for an existence check, a total and a page
	 * of rows.
	 */
	boolean doesAnyServiceExistsByFilterData(MarinaProxy marinaProxy, VStoritve filterData);

	Long getMStoritveFilterResultsCount(MarinaProxy marinaProxy, VStoritve filterData);

	List<VStoritve> getMStoritveResultList(MarinaProxy marinaProxy, VStoritve filterData);

	/**
	 * Paged overload where startPosition and maxResults select the window of rows. orderByData is
	 * a LinkedHashMap, so its keys keep insertion order and the caller fixes which key comes
	 * first; each key carries a Boolean.
	 */
	List<VStoritve> getMStoritveResultList(MarinaProxy marinaProxy, int startPosition, int maxResults, VStoritve filterData, LinkedHashMap<String, Boolean> orderByData);

	/**
	 * Returns nothing, so any prices computed here can reach the caller only through the VStoritve
	 * passed in.
	 */
	void calculatePricesForService(VStoritve vStoritev, LocalDate date);

	List<MStoritve> getAllServiceResultList(MarinaProxy marinaProxy, MStoritve filterData);

	/**
	 * Paged counterpart of getAllServiceResultList, with the same window and ordered-map arguments
	 * as the VStoritve query above.
	 */
	List<MStoritve> getServiceResultList(MarinaProxy marinaProxy, int startPositionInt, int maxResultInt,
			MStoritve filterData, LinkedHashMap<String, Boolean> orderByData);

	MStoritve createAndInsertServiceFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData);
	
	MStoritve createCommissionServiceFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData);

	/**
	 * Converts one view record to the entity type; getMStoritveListFromIdStoritveList and
	 * getMStoritveListFromMStoritveViewDataList take lists instead.
	 */
	MStoritve getMStoritveFromVStoritve(VStoritve vStoritve);
   
    MStoritve getLastMStoritveForBoatAndOwnerByStoritev(Long idBoat, Long idOwner, String sifra);
    
    /**
     * Unlike the other boat-and-owner lookups, this one also takes a berth id and a LocalDateTime
     * range, so callers holding plain dates must supply times.
     */
    MStoritve getLastInvoicedServiceForDepartureCheckInDateRange(MarinaProxy marinaProxy, Long idBoat, Long idPrivez, Long idOwner, LocalDateTime dateTimeFrom, LocalDateTime dateTimeTo);
    
    boolean doesAnyServiceAdditionExist();
    
	String getAdditionalServiceForService(MarinaProxy marinaProxy, MStoritve storitve);

	StoritveDodatki getAdditionalServiceForBoatAndBerth(MarinaProxy marinaProxy, String sifra,
			Plovila plovila, Long idBerth);

	/**
	 * Returns one OpenServicesSumViewData for a boat and owner pair rather than a list of records.
	 */
	OpenServicesSumViewData getOpenServicesSumData(MarinaProxy marinaProxy, Long idBoat, Long idOwner);

	boolean doesAnyOpenServiceExistsForOwner(Long idOwner);

	/**
	 * Takes both owner and boat ids, whereas doesAnyOpenServiceExistsForOwner takes the owner
	 * alone.
	 */
	boolean doesAnyOpenServicesExistForOwnerOnOtherVessels(Long idOwner, Long idBoat);

	Nnstatsto getServicesStatusForViewByOwnerAndBoat(MarinaProxy marinaProxy, Long idBoat, Long ownerId);

	void calculateServicePricesFromWork(MarinaProxy marinaProxy, List<Long> idDelo);

	/**
	 * Returns void, so results can be left only on the MStoritve argument; callers should keep
	 * using that same instance afterwards.
	 */
	void calculateBrutoAndNetoServiceValue(MarinaProxy marinaProxy, MStoritve mStoritve);

	boolean doServicesFromFilterCoverWholePeriod(MarinaProxy marinaProxy, VStoritve filterData, LocalDate dateFrom, LocalDate dateTo);

	/**
	 * forTaxDate is the LocalDate the call works for, and round2Decimals is a caller-chosen
	 * boolean. getRoundedSumBrutoNetoAndTaxValueForServiceList takes the same two arguments for a
	 * list and returns a single BrutoNetoTaxValue.
	 */
	BrutoNetoTaxValue getRoundedServiceBrutoNetoAndTaxValue(MStoritve mStoritev, LocalDate forTaxDate, boolean round2Decimals);

	BigDecimal getNetoServiceValue(MStoritve mStoritve);

	BigDecimal getBrutoServiceValue(MStoritve mStoritve);
	
	BrutoNetoTaxValue getRoundedSumBrutoNetoAndTaxValueForServiceList(List<MStoritve> serviceList, LocalDate forTaxDate, boolean round2Decimals);

	/**
	 * Takes a default MNnstomar and MNnkateg as arguments, so callers must have both in hand
	 * before asking for this price.
	 */
	BigDecimal getBrutoCenaForService(MarinaProxy marinaProxy, MStoritve mStoritve, MNnstomar defaultNnstomar, MNnkateg defaultNnkateg);

	BigDecimal getQuantityForServiceByInstruction(MStoritve mStoritve, MNnstomar nnstomar);

	BigDecimal getBrutoUnitFinalPriceForService(MStoritve mStoritev);

	BigDecimal getNetoUnitFinalPriceForService(MStoritve mStoritev);

	/**
	 * Looks a record up by a String, not by the Long ids used in the other lookups.
	 */
	MStoritve getServiceByIdHash(String idStoritevString);
	
	List<MStoritve> getAllServicesByIdStoritveList(List<Long> idServiceList);

	List<MStoritve> getAllOpenServicesForOwnerBeforeDate(Long idOwner, LocalDate date);

	List<MStoritve> getAllOpenServicesForVesselAndOwner(Long idBoat, Long idOwner);

	List<MStoritve> getAllOpenServiceWithAutoPriceForBoatAndOwnerByDateTo(MarinaProxy marinaProxy, Long idBoat, Long idOwner, LocalDate departureDate);

	List<MStoritve> getAllOpenServicesForPriceUpdateByDate(LocalDate date);

	List<MStoritve> getAllClosedServicesForBerthIncomeByDateRange(LocalDate dateFrom, LocalDate dateTo);

	List<MStoritve> getMStoritveListFromIdStoritveList(MarinaProxy marinaProxy, List<Long> idServiceList);

	List<MStoritve> getMStoritveListFromMStoritveViewDataList(MarinaProxy marinaProxy, List<VStoritve> filteredServiceList);

	List<MStoritve> getAllClosedSubleasedServices();

	List<MStoritve> getAllSubleasedByIdPrivez(Long idPrivez);

	List<MStoritve> getAllInvoicedSubleasedServicesForBoatAndOwnerByIdPrivez(Long idBoat, Long idOwner, Long idPrivez);

	List<MStoritve> getAllOpenServicesForCrane(Long idDvigPodatki);
	
	List<MStoritve> getAllServicesForMeter(Long idStanje);

	List<MStoritve> getAllServicesForWorkOrder(Long idWorkOrder);

	List<MStoritve> getAllOpenServicesForWorkOrder(Long idWorkOrder);

	/**
	 * Overload that adds a serviceCodeList parameter to the one-argument work-order form.
	 */
	List<MStoritve> getAllOpenServicesForWorkOrder(Long idWorkOrder, List<String> serviceCodeList);

	List<MStoritve> getAllNonReversedServicesForWorkOrder(Long idWorkOrder);
	
	List<MStoritve> getAllUnsignedServicesForWorkOrder(Long idWorkOrder);

	List<MStoritve> getAllServicesForReservation(Long idNajave);

	List<MStoritve> getAllServicesForSaldkont(Long idSaldkont);

	List<MStoritve> getAllOpenServicesFromReversedSaldkont(Long idSaldkont);

	List<MStoritve> getAllNonReversedServicesForOccupancyStatisticsByDateRange(LocalDate dateFrom, LocalDate dateTo, Long idBerth);

	/**
	 * Input is a Set, so duplicate service ids collapse before the call; the result is a List of
	 * work-order ids.
	 */
	List<Long> getAllWorkOrderIdsFromServiceIds(Set<Long> idServiceSet);
	
	Long countOpenServicesForWorkOrder(Long idWorkOrder);

	Long countInvoicedServicesForWorkOrder(Long idWorkOrder);

	Long countOpenServicesForNajave(Long idNajave);

	/**
	 * Takes java.util.Date while the neighbouring queries use java.time types, so LocalDate values
	 * must be converted first.
	 */
	RangeData getServiceDateRangeDataFromCategoryForDate(String kategorija, String nnTimekat, Date date);
	
	/**
	 * Takes already loaded entities, whereas completeService takes a single id.
	 */
	void completeServices(MarinaProxy marinaProxy, List<MStoritve> mStoritveList);
	
	void completeService(MarinaProxy marinaProxy, Long idService);

	void resetUpdatePriceStatusForServicesBySifraList(List<String> serviceCodeList);
	
	Long insertMStoritve(MarinaProxy marinaProxy, MStoritve mStoritve);

	void updateMStoritve(MarinaProxy marinaProxy, MStoritve mStoritve);

	/**
	 * Receives the edited record, the previous one and UserDecisions together. It declares
	 * IrmException, which callers must handle.
	 */
	void checkAndInsertOrUpdateMStoritve(MarinaProxy marinaProxy, MStoritve newMStoritve, MStoritve oldMStoritve, UserDecisions userDecisions) throws IrmException;

	void setDefaultMStoritveValues(MarinaProxy marinaProxy, MStoritve mStoritve);
	
	/**
	 * Overload of setDefaultMStoritveValues that adds an explicit java.util.Date.
	 */
	void setDefaultMStoritveValues(MarinaProxy marinaProxy, MStoritve mStoritve, Date defaultDate);

	boolean setTaxExemptSample(Long idBoat, Long idOwner, MVzorciPs vzorciPs);

	void setDefaultCurrencyAndRateForService(MarinaProxy marinaProxy, MStoritve mStoritve);

	void setCommonServiceValues(MarinaProxy marinaProxy, MStoritve mStoritve);

	void setLeaseOwnerAndPaymentForService(MStoritve mStoritve);

	void setTaxValuesForService(MStoritve mStoritve);
	
	/**
	 * Mass-input counterpart of checkAndInsertOrUpdateMStoritve, with no previous record or
	 * UserDecisions, and it also declares IrmException.
	 */
	void checkAndInsertOrUpdateServiceOnMassInput(MarinaProxy marinaProxy, MStoritve mStoritve) throws IrmException;

	/**
	 * Declares CheckException, while removeMStoritve, with the same MarinaProxy and id arguments,
	 * declares no checked exception.
	 */
	void checkMStoritveBeforeRemoval(MarinaProxy marinaProxy, Long idService) throws CheckException;

	void removeMStoritve(MarinaProxy marinaProxy, Long idService);

	String createServiceComment(MarinaProxy marinaProxy, MStoritve mStoritve);
	
	String createServiceCommentForFieldServiceComment(MarinaProxy marinaProxy, MStoritve mStoritve);
	
	/**
	 * Adds to the two-argument form an array of invoice data ids, a separator String and an
	 * isFieldComment flag.
	 */
	String createServiceComment(MarinaProxy marinaProxy, MStoritve mStoritve, String[] invoiceDataIdList, String separator, boolean isFieldComment);
	
	/**
	 * Adds a Priklj and its own attachmentSeparator to the invoice data array form.
	 */
	String createServiceCommentWithAttachment(MarinaProxy marinaProxy, MStoritve mStoritve, String[] invoiceDataIdList, Priklj priklj, String attachmentSeparator);
	
	/**
	 * Takes every value as a separate argument as well as the MStoritve and MVzorciPs. datumOd and
	 * datumDo are Date, while checkIn and checkOut are LocalDateTime.
	 */
	String createServiceComment(MarinaProxy marinaProxy, Plovila plovila, String vesselOwnerFullName, MNnkateg nnkateg, MNnkateg mNnKat2,
			String sifra, String ime, Date datumOd, Date datumDo,
			LocalDateTime checkIn, LocalDateTime checkOut, Nnprivez nnprivez,
			Long idPrivez, BigDecimal kolicina, BigDecimal cena, String valuta,
			String[] dataList, String separator, boolean isCleaning,
			MStoritve mStoritev, MVzorciPs vzorciPs);

	/**
	 * The chain form and the single form take the same arguments: a Saldkont id, a String and a
	 * Date.
	 */
	void markServiceChainAsInvoiced(MarinaProxy marinaProxy, MStoritve mstoritev, Long idSaldkont, String stevilka, Date datum);
	
	void markServiceAsInvoiced(MarinaProxy marinaProxy, MStoritve mstoritev, Long idSaldkont, String stevilkaRacuna, Date datumRacuna);
	
	void doReversalOnServiceIfStillOpen(MarinaProxy marinaProxy, Long idStoritev);
	
	/**
	 * Reversal is declared for an id, an entity, a list of ids and a reservation id. Of these,
	 * only the reservation form has an undo counterpart.
	 */
	void doReversalOnService(MarinaProxy marinaProxy, Long idStoritev);

	void doReversalOnService(MarinaProxy marinaProxy, MStoritve mStoritve);

	void doReversalOnServicesByIdList(MarinaProxy marinaProxy, List<Long> idServiceList);

	void doReversalOnServicesForReservation(MarinaProxy marinaProxy, Long idNajave);
	
	void undoReversalOnServicesForReservation(MarinaProxy marinaProxy, Long idNajave);

	/**
	 * Takes LocalDate bounds for a boat, whereas updateDateFromOnServices and
	 * updateDateToOnServices take service ids and a java.util.Date.
	 */
	void updateServicesOnVesselTemporaryDateToChange(MarinaProxy marinaProxy, Long idBoat, LocalDate startDate, LocalDate endDate);
	
	void updateServicesOnReservationUpdate(MarinaProxy marinaProxy, Rezervac rezervac);
	
	void setServiceValuesAfterDateChange(MarinaProxy marinaProxy, MStoritve mStoritve);
	
	void updateDateFromOnServices(MarinaProxy marinaProxy, List<Long> idServiceList, Date newDateFrom);

	void updateDateToOnServices(MarinaProxy marinaProxy, List<Long> idServiceList, Date newDateTo);

	/**
	 * Takes entities and LocalDateTime values rather than ids and Date.
	 */
	void updateDateTimesOnServices(MarinaProxy marinaProxy, List<MStoritve> mStoritveList, LocalDateTime newDateTimeFrom, LocalDateTime newDateTimeTo);

	void updateDateTimeToOnService(MarinaProxy marinaProxy, MStoritve mStoritve, LocalDateTime newDateTimeTo);

	void updateDatesAndBerthOnService(MarinaProxy marinaProxy, MStoritve mestoritve, LocalDate dateFrom, LocalDate dateTo, Long idBerth);

	/**
	 * Assignment forms differ by arguments: owner and boat, owner only, owner only for open
	 * records, and owner signature.
	 */
	void assignOwnerAndBoatToWorkOrderServices(MarinaProxy marinaProxy, Long idDelo, Long idLastnik, Long idPlovila);

	void assignOwnerToWorkOrderServices(MarinaProxy marinaProxy, Long idWorkOrder, Long idLastnik);

	void assignOwnerToWorkOrderOpenServices(MarinaProxy marinaProxy, Long idWorkOrder, Long idLastnik);

	void assignOwnerSignatureToWorkOrderServices(MarinaProxy marinaProxy, Long idDelo, Long idLastnik);
	
	String generateServiceTitleFromBuildInstruction(MarinaProxy marinaProxy, MStoritve mStoritve);

	String generateServiceTitleFromOwnerAndBoat(MarinaProxy marinaProxy, Long idLastnik, Long idPlovila);

	/**
	 * Returns void and takes a String sinfo plus owner, boat and a java.util.Date.
	 */
	void checkMinimumFeeService(MarinaProxy marinaProxy, String sinfo, Long idLastnik, Long idPlovila, Date datumOd);

	/**
	 * Returns an MStoritve for the given service id and refund Date.
	 */
	MStoritve refundService(MarinaProxy marinaProxy, Long idStoritve, Date datumRefunda);

	/**
	 * idPrivez and pricePerDay are passed explicitly, and createPriklj is a caller-chosen flag.
	 */
	MStoritve createOpenServiceFromExistingService(MarinaProxy marinaProxy, MStoritve originalService, Date dateFrom, Date dateTo,
			Long idPrivez, BigDecimal pricePerDay, boolean createPriklj);

	String getNewKatForService(MarinaProxy marinaProxy, MStoritve mStoritve, MNnstomar nnstomar);

	String getNewTimekatForService(MarinaProxy marinaProxy, MStoritve mStoritve, MNnstomar nnstomar);

	BigDecimal getPopustBrutoDomacaValutaValueFromService(MStoritve mStoritve);
 
	/**
	 * Works list to list, with one setPriklj flag for the whole call and no MarinaProxy.
	 */
	List<MStoritve> copyServices(List<MStoritve> sourceServiceList, boolean setPriklj);
	
	List<MStoritve> createServicesFromServiceGroupTemplate(MarinaProxy marinaProxy, Long idServiceGroupTemplate, MStoritve prevData, 
			List<VServiceTemplate> templateListForCopy) throws IrmException;
	
	/**
	 * Overload adding isSecondLevelTimer; both forms take a template list to copy from and declare
	 * IrmException.
	 */
	List<MStoritve> createServicesFromServiceGroupTemplate(MarinaProxy marinaProxy, Long idServiceGroupTemplate, 
			MStoritve prevData, boolean isSecondLevelTimer, List<VServiceTemplate> templateListForCopy) throws IrmException;
	
	MStoritve createServiceFromTemplate(MarinaProxy marinaProxy, ServiceTemplate serviceTemplate, MStoritve prevData) throws IrmException;
	
	/**
	 * Overload of createServiceFromTemplate adding updateLinkedServices.
	 */
	MStoritve createServiceFromTemplate(MarinaProxy marinaProxy, ServiceTemplate serviceTemplate, MStoritve prevData, boolean updateLinkedServices) throws IrmException;
	
	void createServicesFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData);
	
	/**
	 * The before and after forms take identical arguments, so the caller picks the phase by method
	 * rather than by flag.
	 */
	void createOrUpdateServicesFromListBeforePriceListChange(MarinaProxy marinaProxy, List<MStoritve> mStoritveList, LocalDate dateToday);

	void createOrUpdateServicesFromListAfterPriceListChange(MarinaProxy marinaProxy, List<MStoritve> mStoritveList, LocalDate dateToday);
	
	void reverseServiceListOnPriceListChange(MarinaProxy marinaProxy, List<MStoritve> mStoritveList);

	void calculateZnesekForService(MarinaProxy marinaProxy, MStoritve mStoritve);

	boolean isServiceNightsPrice(String sifra);

	boolean isServiceDeposit(String sifra);

	/**
	 * Returns PriceData and declares IrmException, while calculateZnesekForService returns void
	 * and declares none.
	 */
	PriceData calculateZnesekFromPriceData(MarinaProxy marinaProxy, MStoritve mStoritev) throws IrmException;
	
	/**
	 * quantityDividedService is a BigDecimal quantity, the original is given by id, and
	 * CheckException is declared.
	 */
	MStoritve createDividedOpenServiceFromExistingService(MarinaProxy marinaProxy, Long idServiceOriginal, BigDecimal quantityDividedService) throws CheckException;
	
	void updateServicesOnVesselOwnerChange(MarinaProxy marinaProxy, ChangeVesselOwnerData changeVesselOwnerData);

	/**
	 * Takes service ids, whereas changeOwnerOnServices takes entities; both take the new owner id.
	 */
	void changeOwnerOnServicesByIds(MarinaProxy marinaProxy, List<Long> idServiceList, Long newIdOwner);

	void changeOwnerOnServices(MarinaProxy marinaProxy, List<MStoritve> mStoritveList, Long newIdOwner);

	/**
	 * Neither this nor generateServicesFromInterfaceServices takes a MarinaProxy.
	 */
	void createFirstLevelTimerForInterfaceServices();

	void generateServicesFromInterfaceServices(Long idInterfaceService);

	/**
	 * The only method here declaring InternalException.
	 */
	void rebuildServiceReport(MarinaProxy marinaProxy, Long idService) throws InternalException;

	/**
	 * Takes a deposit service id and declares IrmException; isDepositService takes an id, whereas
	 * isServiceDeposit takes a code String.
	 */
	PaymentData getDepositPaymentDataFromService(MarinaProxy marinaProxy, Long idDepositService) throws IrmException;
	
	boolean isDepositService(Long idService);
	
	/**
	 * Takes view records and a LocalDate range, and declares CheckException.
	 */
	void updateServicesCommentWithDatePeriod(MarinaProxy marinaProxy, List<VStoritve> services, LocalDate dateFrom, LocalDate dateTo) throws CheckException;
	
}
