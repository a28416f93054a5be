/*
 * Declares the local EJB business contract for reservations (Rezervac) and their views
 * (VRezervac). It covers checking, inserting, updating, reversing and cancelling reservations,
 * lookups by id, hash, vessel, owner or contract, boat movements driven by PlovilaMovementData,
 * filtered and paged searches, and invoicing through Saldkont. Many methods take a MarinaProxy as
 * their first argument, while several lookups by id or hash and the fill methods do not. Only the
 * methods that declare CheckException, IrmException or UserInputRequiredException expose checked
 * failures, so each caller must handle just those.
 */
package si.galsavo.mm.ejb.rezervac;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.common.data.RangeData;
import si.galsavo.common.data.UserDecisions;
import si.galsavo.common.enums.OperationType;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.NndepartureReason;
import si.galsavo.mm.entities.Nnpomol;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Nuser;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.RezervacDetail;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.VPlovilaOrder;
import si.galsavo.mm.entities.VPlovilabelezke;
import si.galsavo.mm.entities.VRezervac;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.exceptions.UserInputRequiredException;
import si.galsavo.mm.utils.data.BerthWithVesselsSearchResultData;
import si.galsavo.mm.utils.data.ChangeVesselOwnerData;
import si.galsavo.mm.utils.data.FastBoatCheckData;
import si.galsavo.mm.utils.data.FreeRezervacTimeData;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.MarinaStateFilterBindData;
import si.galsavo.mm.utils.data.NnprivezPlovilaMovementData;
import si.galsavo.mm.utils.data.PlovilaMovementData;

/**
 * The bean is reached through this local view. EJB local calls run in the caller's JVM with
 * pass-by-reference semantics, so any entity a method changes is the same object the caller still
 * holds.
 */
@Local
public interface RezervacEJBLocal {
	
	// Basic operations on CRUD level
	public void checkRezervac(MarinaProxy marinaProxy, Rezervac rezervac, List<Long> berthReservableIds, UserDecisions userDecisions) throws IrmException;
	/**
	 * Overload without the checkRequired flag; this contract does not fix which flag value it
	 * corresponds to.
	 */
	public void updateRezervac(MarinaProxy marinaProxy, Rezervac rezervac);
	public void updateRezervac(MarinaProxy marinaProxy, Rezervac rezervac, boolean checkRequired);
	/**
	 * Returns a Rezervac instead of void, so a caller that needs the stored state should keep the
	 * returned reference.
	 */
	public Rezervac insertRezervac(MarinaProxy marinaProxy, Rezervac rezervac);
	public void deleteRezervac(MarinaProxy marinaProxy, Long id) throws CheckException;
	/**
	 * Declares IrmException, whereas doReversalOnRezervac below declares CheckException, so
	 * callers of the two need different catch clauses.
	 */
	public void doRegularReversalOnRezervacWithOfferCheck(
			MarinaProxy marinaProxy, Long id, String rezervacCancelledReason) throws IrmException;
	public void doReversalOnRezervac(MarinaProxy marinaProxy, Long id, String rezervacCancelledReason,
			String rezervacCancelledReasonDesc) throws CheckException;
	/**
	 * Neither WithoutCheck overload declares a checked exception; the entity overload also takes a
	 * reason, a description and a boolean flag.
	 */
	public void doReversalOnRezervacWithoutCheck(MarinaProxy marinaProxy, Long id);
	public void doReversalOnRezervacWithoutCheck(MarinaProxy marinaProxy, Rezervac rezervac, String reason,
			String reasonDesc, boolean replicateDataToRSMMobile);
	/**
	 * Both undo overloads exist so a caller can pass either an id or an already loaded Rezervac.
	 */
	public void undoReversalRezervac(MarinaProxy marinaProxy, Long id);
	public void undoReversalRezervac(MarinaProxy marinaProxy, Rezervac rezervac);
	public void cancelRezervac(MarinaProxy marinaProxy, Rezervac rezervac, String reason, String explanation);
	/**
	 * Takes only the reservation id, with no MarinaProxy.
	 */
	public void markReservationAsReadByOwner(Long rezervacId);
	
	// Basic fetch
	public Rezervac getRezervac(MarinaProxy marinaProxy, Long rezervacId);
	/**
	 * The String hash is the same kind of key that the checkin and checkout methods taking idHash
	 * accept.
	 */
	public Rezervac getRezervacByIdHash(String idHash);
	/**
	 * Returns the VRezervac view rather than the entity; one overload looks it up from a detail
	 * id, the other from the reservation id.
	 */
	public VRezervac getVRezervacByIdRezervacDetail(Long rezervacDetailId);
	public VRezervac getVRezervacByIdRezervac(Long rezervacId);
	/**
	 * Returns a Long count, not a list.
	 */
	public Long countReservationsForOwner(Long idKup);
	public List<Rezervac> getAllRezervacCheckinByIdPlovila(Long idPlo);
	public List<Rezervac> getAllRezervacCheckinPresentByIdPlovila(Long idPlo);
	public List<Rezervac> getAllFutureRegularReservationsForOwner(Long idKup);
	public List<Rezervac> getAllReservationsByContract(Long idPogo);
	
	public Rezervac getUniqueCheckinRezervacFromBoat(MarinaProxy marinaProxy, Long vesselId);
	/**
	 * Only this overload declares CheckException, so the two-argument form above surfaces no
	 * checked failure to its callers.
	 */
	public Rezervac getUniqueCheckinRezervacFromBoat(
			MarinaProxy marinaProxy, Long vesselId, boolean checkRequired) throws CheckException;
	public Rezervac getActiveContractReservationByIdPogodbe(MarinaProxy marinaProxy, Long contractId) throws CheckException;
	public Rezervac getFirstConfirmedOrUnconfirmedRezervacForBoat(Long vesselId);
	public Rezervac getLastConfirmedOrUnconfirmedRezervacForBoat(Long vesselId);
	public Rezervac getRezervacByIdQuestionnaireAnswerMaster(Long idAnswerMaster);
	public Rezervac getCheckinContractReservationForBoat(MarinaProxy marinaProxy, Long vesselId);
	/**
	 * Takes the same arguments as the next method; one returns the Rezervac entity and the other
	 * the VRezervac view.
	 */
	public Rezervac getFirstRezervacForBoatInPeriod(Long vesselId, Date dateFrom, Date dateTo);
	public VRezervac getFirstVRezervacForBoatInPeriod(Long vesselId, Date dateFrom, Date dateTo);
	public Rezervac getFirstActiveFutureOrLastActivePastRezervacForBoat(Long vesselId);
	public Rezervac getLastCheckoutContractReservationForBoat(Long vesselId, Date dateTime);
	public Rezervac getSuggestedReservationForBoatReception(
			Long vesselId, Date fromDate);

	/**
	 * These methods return void and, apart from the first, declare no checked exception.
	 */
	public void makeTransitionToNewReservationSystem(MarinaProxy marinaProxy) throws CheckException;
	public void recheckinAllReservations(MarinaProxy marinaProxy);
	public void recheckinReservationsForVessel(MarinaProxy marinaProxy, Long vesselId, Date plovilaOd, Date plovilaDo);
	public void undoRecheckinRezervac(MarinaProxy marinaProxy, Rezervac rezervac, String rrezlog);
	
	/**
	 * Has the same parameters as contractCheck further down, but returns void where contractCheck
	 * returns a String.
	 */
	public void contractReservationCheck(MarinaProxy marinaProxy, PlovilaMovementData movementData) throws CheckException;
	/**
	 * Takes the contract id together with a list of NnprivezPlovilaMovementData entries.
	 */
	public void createOrUpdateContractReservationFromContract(MarinaProxy marinaProxy, Long idPogo,
			List<NnprivezPlovilaMovementData> contractBerths) throws CheckException;
	public void cancelContractLocation(MarinaProxy marinaProxy, Long idPgplo) throws CheckException;
	/**
	 * One overload takes movement data; the other takes a contract id and a termination date. Both
	 * can throw CheckException.
	 */
	public void cancelContract(MarinaProxy marinaProxy, PlovilaMovementData movementData) throws CheckException;
	public void cancelContract(MarinaProxy marinaProxy, Long contractId, Date terminationDate) throws CheckException;
	
	/**
	 * Every shortenOrExtend method takes a single target Date and declares CheckException; they
	 * differ in whether they start from a Plovila or a Rezervac.
	 */
	public void shortenOrExtendReservationFromBoat(MarinaProxy marinaProxy, Plovila vessel, Date newDate) throws CheckException;
	public void shortenOrExtendReservation(MarinaProxy marinaProxy, Rezervac rezervac, Date newDate) throws CheckException;
	public void shortenOrExtendTransitReservation(MarinaProxy marinaProxy, Rezervac activeRezervac, Date date) throws CheckException;
	public void shortenOrExtendContractReservation(MarinaProxy marinaProxy, Rezervac rezervac, Date date) throws CheckException;
	public void shortenOrExtendTempExitDuration(MarinaProxy marinaProxy, Rezervac rezervac, Date newReturnDate) throws CheckException;
	
	/**
	 * Unlike the other FromPlovilaMovementData methods, which return void, this one returns a
	 * Rezervac.
	 */
	public Rezervac recieveBoat(MarinaProxy marinaProxy, PlovilaMovementData movementData) throws CheckException;
	public void cancelBoatRecieveFromPlovilaMovementData(
			MarinaProxy marinaProxy, PlovilaMovementData movementData) throws CheckException;
	public void swapBoatsFromPlovilaMovementData(
			MarinaProxy marinaProxy, PlovilaMovementData movementData) throws CheckException;
	public void moveBoatFromPlovilaMovementData(MarinaProxy marinaProxy, PlovilaMovementData movementData) throws CheckException;
	/**
	 * This method and the other InNewTransaction methods declare no checked exception. It takes
	 * separate checkout and checkin dates, where moveBoatFromBoat takes one movement time.
	 */
	public void moveBoatFromBoatInNewTransaction(
			MarinaProxy marinaProxy, Long vesselId, Date dateForReservationCheckout,
			Date dateForReservationCheckin, List<Long> reservationMovableBerthIds);
	public void moveBoatFromBoat(
			MarinaProxy marinaProxy, Long vesselId, Date movementDateTime,
			List<Long> selectedBerthIds) throws CheckException;
	/**
	 * Declares no checked exception, unlike moveBoatFromBoat.
	 */
	public void moveReservation(MarinaProxy marinaProxy, Long vesselId, List<Long> selectedBerthIds);
	/**
	 * A single method serves both directions, and the checkin flag picks which one applies.
	 */
	public void performFastCheckinOrCheckoutForBoatInNewTransaction(
			MarinaProxy marinaProxy, FastBoatCheckData checkData, Long vesselId, boolean checkin);
	public void contractReturnFromPlovilaMovementData(
			MarinaProxy marinaProxy, PlovilaMovementData movementData) throws CheckException;
	public void contractReturnFromBoatInNewTransaction(MarinaProxy marinaProxy,
			Long selectedVesselId, Date selectedDateTime);
	/**
	 * Identifies the reservation by selectedRezervacId and takes berth ids, whereas the
	 * InNewTransaction variant above identifies the vessel instead.
	 */
	public void contractReturnFromBoat(MarinaProxy marinaProxy,
			Long selectedRezervacId, Date selectedDateTime,
			List<Long> selectedBerthIds) throws CheckException;
	public void temporaryExitFromPlovilaMovementData(
			MarinaProxy marinaProxy, PlovilaMovementData movementData) throws CheckException;
	public void temporaryExitFromBoatInNewTransaction(
			MarinaProxy marinaProxy, Long selectedVesselId, Date selectedDateFrom, Date selectedDateTo);
	public void finalDepartureFromPlovilaMovementData(
			MarinaProxy marinaProxy, PlovilaMovementData movementData) throws CheckException;
	/**
	 * Besides the boat and time, it receives a department code, a flag saying whether to validate
	 * that code, the list of NndepartureReason values and an optional PlovilaMovementData
	 * suggestion.
	 */
	public void finalDepartureFromBoat(MarinaProxy marinaProxy, Plovila boat, Date selectedDateTime,
			String departureDepartmentCode, boolean validateDepartureDepartmentCode,
			List<NndepartureReason> allDepartureDepartments,
			PlovilaMovementData departureDepartmentSuggestionFromMiniReservation)
					throws CheckException;
	
	/**
	 * Declares CheckException even though the caller can pass checkRequired.
	 */
	public void deletePlannedMovement(MarinaProxy marinaProxy, Long vesselId,
			Date selectedDateTime, boolean checkRequired) throws CheckException;
	
	/**
	 * The fill methods take the Rezervac first and the source entity second. The set methods below
	 * reverse this, taking the target entity first and the Rezervac as the source.
	 */
	public void fillRezervacWithBerthData(Rezervac rezervac, Nnprivez selectedLocation);
	public void fillRezervacWithOwnerData(Rezervac r, Kupci selectedKupec);
	public void fillRezervacWithVesselData(Rezervac r, Plovila selectedPlovilo);
	public void setOwnerDataFromRezervac(Kupci k, Rezervac selectedRezervac);
	public void setVesselDataFromRezervac(MarinaProxy marinaProxy, Plovila plovilo, Rezervac selectedRezervac);
	public void createNewOwnerAndBoatFromReservation(MarinaProxy marinaProxy, Rezervac r);
	/**
	 * Both insert-and-update methods return a Long and take the reservation id rather than the
	 * entity.
	 */
	public Long insertOwnerAndUpdateRezervacWithOwnerData(
			MarinaProxy marinaProxy, Long rezervacId, Kupci entityData);
	public Long insertVesselAndUpdateRezervacWithVesselData(
			MarinaProxy marinaProxy, Long rezervacId, Plovila entityData);
	/**
	 * The only method here that declares UserInputRequiredException. It takes UserDecisions and a
	 * confirmedOwnerId in addition to the new owner data.
	 */
	public void changeOwnershipAndUpdateRezervacWithOwnerData(
			MarinaProxy marinaProxy, UserDecisions userDecisions, Long rezervacId, Kupci entityData,
			Long confirmedOwnerId) throws UserInputRequiredException;
	public void updateRezervacWithOwnerData(Long rezervacId, Kupci entityData);
	public void updateRezervacWithVesselData(Long rezervacId, Plovila entityData);
	public void updateReservationBerths(MarinaProxy marinaProxy, Long rezervacId, List<Long> selectedRezervacBerthIds);
	/**
	 * Shares the VRezervac filter type with the next method, which adds startPosition, maxResult
	 * and a LinkedHashMap of sort fields whose insertion order is preserved.
	 */
	public Long getVRezervacFilterResultsCount(MarinaProxy marinaProxy, VRezervac rezervacFilter);
	public List<VRezervac> getVRezervacFilterResultList(MarinaProxy marinaProxy, int startPosition, int maxResult,
			VRezervac rezervacFilter, LinkedHashMap<String, Boolean> sortFields);
	/**
	 * Takes no paging or sort arguments.
	 */
	public List<VRezervac> getAllVRezervacByFilter(MarinaProxy marinaProxy, VRezervac filterData);
	public List<VRezervac> getAllCurrentlyPresentByBerths(List<Nnprivez> berths);
	public List<VRezervac> getAllReservationsForMarinaState(
			MarinaStateFilterBindData marinaStateFilterBindData, Nnpomol selectedMarinaState);
	/**
	 * The berth searches add an isReservationSystemReception flag to a berth filter and a
	 * reservation filter.
	 */
	public List<Nnprivez> getNnprivezRezervacFilterResultList(
			MarinaProxy marinaProxy, int startPosition, int maxResult, Nnprivez berthFilter,
			VRezervac rezervacFilter, boolean isReservationSystemReception);
	public List<VRezervac> getAllVRezervacByBerthIdsAndDateRange(
			List<Long> berthIds, Date dateFrom, Date dateTo);
	/**
	 * Count counterpart to the list method below; it takes the same filters without the paging
	 * arguments.
	 */
	public Long getBerthWithVesselsSearchResultCount(MarinaProxy marinaProxy, Nnprivez berthFilter,
			VRezervac reservationFilter, boolean isReservationSystemReception);
	public List<BerthWithVesselsSearchResultData> getBerthWithVesselsSearchResultList(
			MarinaProxy marinaProxy, int startPosition, int maxResult, Nnprivez berthFilter,
			VRezervac reservationFilter, boolean isReservationSystemReception);
	
	/**
	 * Takes the selected berth ids and UserDecisions and declares IrmException.
	 */
	public void checkAndInsertOrUpdateRezervacWithDetailsFromBerthsWithFeedback(
			MarinaProxy marinaProxy, Rezervac entityData, List<Long> selectedRezervacBerthIds,
			UserDecisions userDecisions) throws IrmException;
	/**
	 * Differs from confirmReservation by the sendNotification flag and by declaring
	 * CheckException.
	 */
	public void confirmReservationAndSendFeedback(
			MarinaProxy marinaProxy, Rezervac entityData, boolean sendNotification) throws CheckException;
	public void confirmReservation(MarinaProxy marinaProxy, Rezervac entityData);
	/**
	 * The OperationType argument is passed with each call.
	 */
	public void sendReservationFeedback(
			MarinaProxy marinaProxy, Rezervac entityData, OperationType operationType);
	public Rezervac copyReservationWithDetailsWithNewDates(
			MarinaProxy marinaProxy, Rezervac entityData, Date reservationFrom, Date reservationTo);
	/**
	 * Returns a single Nnprivez and may throw CheckException.
	 */
	public Nnprivez getFirstFreeBerthForReservation(MarinaProxy marinaProxy, Rezervac entityData) throws CheckException;
	public void insertUnconfirmedReservation(MarinaProxy marinaProxy, Rezervac entityData);
	
	// Operations for standalone reservation from reservation detail
	public Rezervac createNewStandaloneReservationFromReservationDetail(MarinaProxy marinaProxy, Long rezervacId);
	
	// Additional business operations
	public boolean doesUserHaveRightToEditReservation(Nuser selectedNuser, Rezervac selectedRezervac);
	public boolean isContractRezervacCurrentlyOnContractBerths(Rezervac contractReservation);
	public List<Long> getMovementBerthsForBoat(
			MarinaProxy marinaProxy, Long vesselId);
	/**
	 * Builds and returns a String from the VRezervac, an instruction string, vessel notes and
	 * vessel orders.
	 */
	public String generateReservationNameFromInstruction(
			MarinaProxy marinaProxy, VRezervac vRezervac, String instruction,
			List<VPlovilabelezke> vesselNotes, List<VPlovilaOrder> vesselOrders);
	public String contractCheck(MarinaProxy marinaProxy, PlovilaMovementData movementData) throws CheckException;
	/**
	 * These three methods share the same vessel, contract and date parameters; the last one adds a
	 * guaranteeTransaction flag.
	 */
	public void checkAndRepairReservations(MarinaProxy marinaProxy, Long vesselId, Long contractId, Date dateFrom);
	public void listReservationsWithErrors(MarinaProxy marinaProxy, Long vesselId, Long contractId, Date reservationDateFrom);
	public void checkActiveContractsReservations(MarinaProxy marinaProxy, Long vesselId, Long contractId, Date reservationDateFrom, boolean guaranteeTransaction);
	/**
	 * One overload omits useInternalName; the other passes it explicitly.
	 */
	public RangeData getDateRangeDataForReservation(Long vesselId, Date reservationDateFrom, Date reservationDateTo);
	public RangeData getDateRangeDataForReservation(Long vesselId, Date reservationDateFrom, Date reservationDateTo, boolean useInternalName);
	/**
	 * Builds RangeData directly from a checkin and a checkout time, without a vessel id.
	 */
	public RangeData getRangeDataFromCheckinCheckoutTimes(Date checkinDateTime, Date checkoutDateTime);
	public MDeNa getOfferForReservation(Rezervac entityData);
	
	public void assignOwnerAndBoatToReservationOffer(MarinaProxy marinaProxy, Rezervac offerData);
	public void updateReservationsOnVesselOwnerChange(MarinaProxy marinaProxy, ChangeVesselOwnerData changeVesselOwnerData);
	public void changeOwnerOnContractReservations(MarinaProxy marinaProxy, Long newOwnerId, Kupci newOwner);
	
	/**
	 * The List of FreeRezervacTimeData returned here is the type the next method takes as input,
	 * together with a time range String.
	 */
	public List<FreeRezervacTimeData> getFreeReservationTimesForReservation(
			MarinaProxy marinaProxy, Rezervac rezervac);
	public List<Nnprivez> getFreeReservationBerthsFromFreeTimesByTimeRange(
			List<FreeRezervacTimeData> freeReservationTimes, String reservationTimeRange);
	
	/**
	 * The idHash and owner variants declare IrmException, manual checkin declares CheckException,
	 * and manual checkout declares none.
	 */
	public Rezervac performReservationCheckinFromIdHash(MarinaProxy marinaProxy, String idHash) throws IrmException;
	public Rezervac performReservationCheckoutFromIdHash(MarinaProxy marinaProxy, String idHash) throws IrmException;
	public Rezervac performReservationCheckoutFromOwner(MarinaProxy marinaProxy, Long idKup) throws IrmException;
	public void performManualReservationCheckin(MarinaProxy marinaProxy, Long rezervacId) throws CheckException;
	public void performManualReservationCheckout(MarinaProxy marinaProxy, Long idRez);
	
	/**
	 * The Saldkont returned here is the type createAndSaveInvoiceReportForReservation accepts as
	 * its preliminary invoice.
	 */
	public Saldkont createInvoiceByPostForReservationServices(MarinaProxy marinaProxy, Rezervac reservation) throws IrmException;
	public void createAndSaveInvoiceReportForReservation(MarinaProxy marinaProxy, Saldkont preliminaryInvoice) throws IrmException;
	/**
	 * Returns a boolean without throwing, while the next method declares IrmException for the same
	 * RezervacDetail type.
	 */
	public boolean isReservationDetailUpdatePossible(MarinaProxy marinaProxy, RezervacDetail entityData);
	public void checkAndUpdateReservationDetailAndDependentData(MarinaProxy marinaProxy, RezervacDetail rezervacDetail) throws IrmException;
	
}
