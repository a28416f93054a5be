/*
 * Declares the local EJB contract for berth subleases: writing BerthSublease entities, paged and
 * filtered reads of VBerthSublease rows, marking and unmarking a boat's contract berths, and
 * creating, cancelling and recalculating invoices from sublease services. Methods that take a
 * MarinaProxy take it as their first argument, while the lookups by id lists, dates or owner take
 * none. Checked failures are split between CheckException and IrmException, and
 * recalculateSubleaseOwnerReceivedInvoice declares both.
 */
package si.galsavo.mm.ejb.nnprivez;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.BerthSublease;
import si.galsavo.mm.entities.VBerthSublease;
import si.galsavo.mm.entities.VSaldkont;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;

/**
 * As a local interface, it is reached by callers in the same application and its arguments are
 * passed by reference, so any change an implementation makes to a passed entity is visible to the
 * caller.
 */
@Local
public interface BerthSubleaseEJBLocal {

	Long insertBerthSublease(MarinaProxy marinaProxy, BerthSublease berthSublease);
	void updateBerthSublease(MarinaProxy marinaProxy, BerthSublease berthSublease);
	void markBerthSubleaseAsDeleted(MarinaProxy marinaProxy, Long idBerthSublease);
	/**
	 * The count and page methods take the same filter type, so one filter object can drive both;
	 * startPosition and maxResult pick the page, and the LinkedHashMap keeps sortFields in the
	 * caller's insertion order.
	 */
	Long getBerthSubleaseFilterResultsCount(MarinaProxy marinaProxy, VBerthSublease filterEntity);
	List<VBerthSublease> getBerthSubleaseFilterResultList(MarinaProxy marinaProxy, int startPosition,int maxResult, VBerthSublease filterEntity, LinkedHashMap<String, Boolean> sortFields);
	void checkAndInsertOrUpdateBerthSublease(MarinaProxy marinaProxy, BerthSublease berthSublease) throws CheckException;
	
	/**
	 * Marking takes both an activation and a deactivation date plus a note, while the unmark call
	 * below takes only a deactivation date.
	 */
	void markContractBerthsForBoatAsSubleased(MarinaProxy marinaProxy, Long idVezalec, LocalDate activationDate, LocalDate deactivationDate, String subleaseNote);
	void unmarkContractBerthsForBoatAsSubleased(MarinaProxy marinaProxy, Long idVezalec, LocalDate deactivationDate);
	void updateSubleaseServices(MarinaProxy marinaProxy);
	/**
	 * Cancelling declares IrmException, while the two create methods below declare CheckException,
	 * so callers handle different failures in each direction.
	 */
	void cancelSubleaseOwnerReceivedInvoicesFromSubleaseService(MarinaProxy marinaProxy, Long idSubleaseService, Long idPartner) throws IrmException;
	void createSubleaseOwnerReceivedInvoicesFromSubleaseService(MarinaProxy marinaProxy, Long idSubleaseService, boolean createInvoice, LocalDate dateOfInvoiceCreation) throws CheckException;
	void createSubleaseOwnerReceivedInvoicesFromAllSubleaseServices(MarinaProxy marinaProxy) throws CheckException;
	void createSubleaseReversalFromPartialCreditNote(MarinaProxy marinaProxy, Long idPartner, Long idCreditNotePartial, PaymentData paymentData) throws IrmException;
	void createCreditNoteFromSubleasedServicesOnBoatMovement(MarinaProxy marinaProxy, Long idVezalec, Long idPrivezNew, Long idPartnerNew, LocalDate boatMovementDate) throws IrmException;
	
	VSaldkont getInvoiceFilterDataForDebtorRefundPayments();
	
	List<VBerthSublease> getAllBerthSubleasesByIdPrivezList(List<Long> idPrivezList);
	List<VBerthSublease> getAllBerthSubleasesByIdLastnikaList(List<Long> idLastnikaList);
	List<VBerthSublease> getAllBerthSubleasesByIdPrivezListAndDate(List<Long> idPrivezList, LocalDate date);
	List<VBerthSublease> getAllBerthSubleasesByIdPrivezListAndDateRange(List<Long> idPrivezList, LocalDate dateFrom, LocalDate dateTo);
	List<VBerthSublease> getAllBerthSubleasesByIdPrivezAndDateRange(Long idPriveza, LocalDate dateFrom, LocalDate dateTo);
	VBerthSublease getLastBerthSubleaseForOwner(Long idPartnerOwner);
	VBerthSublease getFirstActiveBerthSubleaseByIdPrivezAndDateRange(Long idPriveza, LocalDate dateFrom, LocalDate dateTo);
	VBerthSublease getFirstBerthSubleaseByIdPrivezAndDateRange(Long idPriveza, LocalDate dateFrom, LocalDate dateTo);
	boolean hasBerthSubleaseStatusOnDate(Long idBerth, LocalDate date);
	void recalculateSubleaseOwnerReceivedInvoice(MarinaProxy marinaProxy, Long idSaldkont) throws CheckException, IrmException;

}
