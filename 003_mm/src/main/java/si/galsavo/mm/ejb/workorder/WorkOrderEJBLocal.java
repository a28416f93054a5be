/*
 * Local EJB contract for MDeNa records: work orders and offers are both passed as MDeNa, told
 * apart by MDeNa.WorkOrderType, and filtered through VMDeNa view rows. It covers insert and
 * update, filtered paged listing, lookups, value recalculation, status changes, payments,
 * reversal, owner and vessel reassignment, and creation from templates or from selected services.
 * Several operations come as overloads taking either an id or an already loaded MDeNa. Only the
 * methods that declare IrmException or InternalException can signal checked failures to the
 * caller.
 */
package si.galsavo.mm.ejb.workorder;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import javax.ejb.Local;

import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.SPromet;
import si.galsavo.mm.entities.SRdPromet;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.VDeNaValue;
import si.galsavo.mm.entities.VMDeNa;
import si.galsavo.mm.entities.VStoritve;
import si.galsavo.mm.enums.NnstatdnType;
import si.galsavo.mm.exceptions.InternalException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.ChangeVesselOwnerData;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.ProformaInvoiceData;
import si.galsavo.mm.utils.data.WorkOrdersServicesViewData;
import si.galsavo.mm.utils.data.WorkOrdersSumViewData;

@Local
public interface WorkOrderEJBLocal {
	
	Long insertMDeNa(MarinaProxy marinaProxy, MDeNa mDeNa);

	void updateMDeNa(MarinaProxy marinaProxy, MDeNa mDeNa);

	/**
	 * Takes both the new and the previous MDeNa, and is the only insert or update method here that
	 * declares IrmException.
	 */
	void checkAndInsertOrUpdateMDeNa(MarinaProxy marinaProxy, MDeNa mDeNa, MDeNa oldMDeNa) throws IrmException;

	void setDefaultWorkOrderValues(MarinaProxy marinaProxy, MDeNa mDeNa);

	String getWorkOrderNumber(MarinaProxy marinaProxy, MDeNa mDeNa, boolean fromTabTitle, boolean isNewWorkOrder);

	boolean doesAnyWorkOrderExistsByFilterData(MarinaProxy marinaProxy, VMDeNa filterVMDeNa);

	/**
	 * Pass the same VMDeNa filter used for getMDeNaFilterResultList so that the count matches the
	 * paged rows.
	 */
	Long getMDeNaFilterResultsCount(MarinaProxy marinaProxy, VMDeNa filterVMDeNa);

	/**
	 * startPosition and maxResult select the page window; the LinkedHashMap keeps its
	 * field-to-flag entries in insertion order, so the caller decides the order in which they are
	 * iterated.
	 */
	List<VMDeNa> getMDeNaFilterResultList(MarinaProxy marinaProxy, int startPosition, int maxResult, VMDeNa filterVMDeNa, LinkedHashMap<String, Boolean> sortFieldList);

	boolean doesAnyWorkOrderExistForOwnerByStatus(Long idOwner, String status);

	boolean doesAnyWorkOrderExistForVesselAndOwnerByStatus(Long idOwner, Long idVessel, String status);

	boolean doesAnyWorkOrderExistForOwnerOnOtherVesselsByStatus(Long idOwner, Long idVessel, String status);

	WorkOrdersServicesViewData getWorkOrdersServicesViewDataForOwnerAndBoat(MarinaProxy marinaProxy, Long idOwner, Long idVessel);

	WorkOrdersSumViewData getWorkOrdersSumData(MarinaProxy marinaProxy, MDeNa.WorkOrderType workOrderType, Long idOwner, Long idVessel);

	MDeNa getWorkOrderByIdHash(String idHash);

	MDeNa getWorkOrderByIdPredracun(Long idProformaInvoice);

	MDeNa getWorkOrderByTypeAndIdWaitlist(MDeNa.WorkOrderType workOrderType, Long idWaitlist);

	List<MDeNa> getWorkOrdersByStatusAndIdRezervac(String status, Long idReservac);

	/**
	 * This method and the next have identical parameter types, so the compiler cannot catch a call
	 * to the wrong one of the two.
	 */
	List<MDeNa> getWorkOrdersByStatusListAndIdRezervac(List<String> statusList, Long idReservation);

	List<MDeNa> getWorkOrdersByStatusListAndIdRezervacije(List<String> statusList, Long idReservation);

	List<MDeNa> getAllOpenOffersForVesselAndOwner(Long idVessel, Long idOwner);

	List<MDeNa> getAllOpenAndUninvoicedWorkOrdersForVesselAndOwner(Long idVessel, Long idOwner);

	List<MDeNa> getWorkOrdersByIdList(List<Long> idWorkOrderList);

	BigDecimal calculateWorkOrderUninvoicedValue(MDeNa mDeNa);

	void recalculateWorkOrderValues(MarinaProxy marinaProxy, Long idWorkOrder);

	void setWorkOrderValuesFromViewValues(MDeNa mDeNa, VDeNaValue vDeNaValue);

	BigDecimal calculatePrepaymentAmountForOffer(MDeNa mDeNa);

	/**
	 * Overload of the id-based recalculation for a caller that already holds the MDeNa.
	 */
	void recalculateWorkOrderValues(MarinaProxy marinaProxy, MDeNa mDeNa);
	
	/**
	 * Unlike the two overloads above, it takes no MarinaProxy and gets the service, external
	 * material and material lists from the caller.
	 */
	void recalculateWorkOrderValuesFromServicesAndMaterials(MDeNa mDeNa, List<MStoritve> storitveList, List<SRdPromet> externalMaterialItems, List<SPromet> materialItems);

	void updateWorkOrderMaterialValue(MarinaProxy marinaProxy, MDeNa mDeNa);

	/**
	 * Count counterpart of getProformaInvoicesFilterResultList; pass both the same filter.
	 */
	Long getProformaInvoicesFilterResultsCount(MarinaProxy marinaProxy, VMDeNa filterVMDeNa);

	List<ProformaInvoiceData> getProformaInvoicesFilterResultList(MarinaProxy marinaProxy, int startPosition, int maxResult, VMDeNa filterVMDeNa, LinkedHashMap<String, Boolean> sortFieldList);

	void expireOffer(MarinaProxy marinaProxy, Long idMDeNa);

	void refuseOffer(MarinaProxy marinaProxy, Long idMDeNa, String closedNote);

	void draftOffer(MarinaProxy marinaProxy, Long idMDeNa, MDeNa.ConfirmedType offerConfirmed);

	void closeOffer(MarinaProxy marinaProxy, Long idMDeNa);

	void transferOfferServicesToRegularServices(MarinaProxy marinaProxy, MDeNa offer) throws IrmException;

	MDeNa transferOfferToOpenWorkOrder(MarinaProxy marinaProxy, MDeNa offer, Long idWorkOrder) throws IrmException;

	/**
	 * Has the same signature as createPaymentForOfferInternal; currencyAmount and idCurrencyCode
	 * sit beside the useCurrency flag, and both methods return the created Saldkont.
	 */
	Saldkont createPaymentForOffer(MarinaProxy marinaProxy, MDeNa offer, String paymentMethod, String paymentDescription, BigDecimal amount, BigDecimal currencyAmount, Long idCurrencyCode, boolean useCurrency) throws IrmException;

	Saldkont createPaymentForOfferInternal(MarinaProxy marinaProxy, MDeNa offer, String paymentMethod, String paymentDescription, BigDecimal amount, BigDecimal currencyAmount, Long idCurrencyCode, boolean useCurrency) throws IrmException;

	/**
	 * The three reverse methods take a loaded MDeNa rather than an id.
	 */
	void reverseMDeNa(MarinaProxy marinaProxy, MDeNa mDeNa);

	void reverseWorkOrder(MarinaProxy marinaProxy, MDeNa mDeNa);

	void reverseOffer(MarinaProxy marinaProxy, MDeNa mDeNa);

	void reopenWorkOrder(MarinaProxy marinaProxy, Long idMDeNa);

	void markWorkOrderAsReadByOwner(Long idMDeNa);

	void changeWorkOrderStatus(MarinaProxy marinaProxy, Long idDeNa, NnstatdnType nnstatus);

	/**
	 * The service and sales ids come as sets, so any duplicate ids collapse before the call.
	 */
	void markWorkOrderAsInvoicedBasedOnInvoicedServicesAndMaterials(MarinaProxy marinaProxy, Set<Long> idServices, Set<Long> idSalesList, String userInputInvoiceNumber, LocalDate invoiceDate);

	void setWorkOrderInvoiceData(MarinaProxy marinaProxy, Long idDeNa, String invoiceNumber, LocalDate invoiceDate);

	String generateWorkOrderTitleFromBuildInstruction(MarinaProxy marinaProxy, MDeNa mDeNa, String instruction);

	String generateWorkOrderNameFromInstruction(MarinaProxy marinaProxy, VMDeNa mDeNa, String workOrderName);

	void updateExpiredButStillOpenOffers(MarinaProxy marinaProxy);

	void assignServicesToWorkOrder(MarinaProxy marinaProxy, Long idMDeNa, List<Long> idStoritevList);

	void assignOwnerAndBoatToWorkOrderAndItsDependants(MarinaProxy marinaProxy, Long idDeNa, Long idOwner, Long idVessel);

	/**
	 * Same operation as the id overload above, for a caller holding the entity.
	 */
	void assignOwnerAndBoatToWorkOrderAndItsDependants(MarinaProxy marinaProxy, MDeNa mDeNa, Long idOwner, Long idVessel);

	MDeNa createWorkOrderWithServicesAndIssuesFromTemplate(MarinaProxy marinaProxy, Long idWaitingList, Long idBoat, Long idOwner, String multiSelectIds, String invalidServicesFromOffer) throws IrmException;
	
	/**
	 * The only template-creation variant that returns nothing and declares no checked exception.
	 */
	void createWorkOrderWithServicesAndIssuesFromTemplateInNewTransaction(MarinaProxy marinaProxy, Long idWaitingList, MDeNa mDeNa);

	MDeNa createWorkOrderWithServicesAndIssuesFromTemplate(MarinaProxy marinaProxy, Long idWaitingList, MDeNa mDeNa) throws IrmException;

	/**
	 * The fullest template overload, which adds the expireWaitlist flag to the waiting-list id and
	 * MDeNa inputs.
	 */
	MDeNa createWorkOrderWithServicesAndIssuesFromTemplate(MarinaProxy marinaProxy, Long idWaitingList, MDeNa mDeNa, boolean expireWaitlist) throws IrmException;

	void updateWorkOrderServicesData(MarinaProxy marinaProxy, Long idDeNa, LocalDate dateFirst, LocalDate dateLast, Long idVessel);

	void updateOffersOnVesselOwnerChange(MarinaProxy marinaProxy, ChangeVesselOwnerData changeVesselOwnerData);

	void updateWorkOrdersOnVesselOwnerChange(MarinaProxy marinaProxy, ChangeVesselOwnerData changeVesselOwnerData);

	Long countOpenWorkOrdersForAssetMode(Long idNapType);

	boolean isDraftActive(boolean idNapTip);

	/**
	 * Builds one MDeNa of the given type from lists of VStoritve and VMDeNa view rows for one
	 * owner and vessel.
	 */
	MDeNa createWorkOrderFromServicesAndWorkOrders(MarinaProxy marinaProxy, MDeNa.WorkOrderType workOrderType, Long idOwner, Long idVessel, List<VStoritve> selectedServices, List<VMDeNa> selectedWorkOrders) throws IrmException;
	
	MDeNa createCopyOfWorkOrderFromExistingOne(MarinaProxy marinaProxy, MDeNa origMDeNa, Long idVessel);

	/**
	 * The only method here that declares InternalException.
	 */
	void rebuildWorkOrderReport(MarinaProxy marinaProxy, Long idMDeNa) throws InternalException;
	
	boolean isMDeNaOfferByIdDn(Long idDN);
	
}
