/*
 * Keeps a vessel's marina reservations (Rezervac) consistent with its contract (MPogodbe). When a
 * contract is saved, its reservation is aligned with the contract's dates, times, berth, owner and
 * vessel, and the vessel's other active reservations are trimmed, moved or reversed where the
 * contract overlaps them. Cancelling a contract picks a path from the state of its first active
 * reservation: confirmed or unconfirmed, checked in, or checked out. Detail rows are always
 * changed through rezdetEJB, and income statistics are refreshed for the affected reservation
 * after each cancellation.
 */
package si.galsavo.mm.ejb.rezervac;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.contract.ContractEJBLocal;
import si.galsavo.mm.ejb.nnprivez.PriveziEJBLocal;
import si.galsavo.mm.ejb.statistics.StatisticsCallerEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.RezervacDetail;
import si.galsavo.mm.enums.RezervacOdpovedType;
import si.galsavo.mm.enums.RezervacStatusRezervac;
import si.galsavo.mm.enums.RezervacStornoType;
import si.galsavo.mm.enums.RezervacVrsta;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.NnprivezPlovilaMovementData;
import si.galsavo.mm.utils.data.PlovilaMovementData;

/**
 * Stateless session bean with no per-call state; every method works only on the entities passed in
 * or loaded through the injected beans and the entity manager.
 */
@Stateless
@LocalBean
public class RezervacEJB implements RezervacEJBLocal {

	/**
	 * Used directly only to load Kupci and Plovila by id; other lookups go through
	 * utilsEJB.findEntity.
	 */
	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private RezervacdetailEJB rezdetEJB;
	@EJB
	private ContractEJBLocal contractEJB;
	@EJB
	private PriveziEJBLocal priveziEJB;
	@EJB
	private StatisticsCallerEJBLocal statisticsEJB;
	
	/**
	 * Works in a fixed order: dates first, then header fields, then detail rows, so that the rows
	 * rebuilt at the end use the already adjusted date range. Dates are compared without time, so
	 * a reservation starting 1 Mar 14:00 against a contract starting 1 Mar counts as equal and is
	 * not reshaped.
	 */
	private void updateContractReservationFromContract(MarinaProxy marinaProxy, Rezervac contractRezervac, MPogodbe contract, 
			List<NnprivezPlovilaMovementData> berths) throws CheckException {
		Date contractRezervacDateTo = getReservationDateToForContract(contract);
		if(!Utils.isEqualWithoutTimeInstance(contractRezervac.getDatumRezervacije(), DateUtils.convertLocalDateToDate(contract.getDatumZacetka())) 
				|| !Utils.isEqualWithoutTimeInstance(contractRezervac.getDatumDo(), contractRezervacDateTo)) {
			shortenOrExtendReservationFromStartAndEndWithMainDates(marinaProxy, contractRezervac, 
					DateUtils.convertLocalDateToDate(contract.getDatumZacetka()), contractRezervacDateTo, berths);
		}
		contractRezervac.setTimeFrom(DateUtils.convertLocalTimeToDate(contract.getTimeFrom()));
		contractRezervac.setTimeTo(DateUtils.convertLocalTimeToDate(contract.getTimeTo()));
		// Fills the contract id only when it is missing (null or zero) and never overwrites an
		// existing one.
		if(NumberUtils.isEmptyOrZero(contractRezervac.getIdPogodbe())) {
			contractRezervac.setIdPogodbe(contract.getIdPogodbe());
		}
		// A blank type or any type other than POGODBA is forced to POGODBA, so after this call the
		// reservation is always typed as a contract.
		if(StringUtils.isBlank(contractRezervac.getVrsta()) || RezervacVrsta.fromCode(contractRezervac.getVrsta()) != RezervacVrsta.POGODBA) {
			contractRezervac.setVrsta(RezervacVrsta.POGODBA.getCode());
		}
		// Only a missing or unconfirmed status is promoted to confirmed, and its detail rows are
		// confirmed with it; any other status, such as checked in, is left as it is.
		if(contractRezervac.getStatusRezervac() == null
				|| NumberUtils.isEqualTo(contractRezervac.getStatusRezervac(), Long.valueOf(RezervacStatusRezervac.REZERVACIJA_NEPOTRJENA.getCode()))) {
			contractRezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_POTRJENA.getCode());
			rezdetEJB.potrjenaRezervacDetail(contractRezervac);
		}
		// Berth fields are copied again only when the berth id differs, so an unchanged berth
		// keeps its stored values.
		if(!NumberUtils.isEqualTo(contractRezervac.getIdPrivez(), contract.getIdPrivez())) { 
			Nnprivez nnprivez = utilsEJB.findEntity(Nnprivez.class, contract.getIdPrivez());
			fillRezervacWithBerthData(contractRezervac, nnprivez);
		}
		// Detail rows are rebuilt only for confirmed or unconfirmed reservations and only when
		// berths were supplied. Old rows are deleted first so the new rows for the current date
		// range do not sit alongside them.
		if(isConfirmedOrUnconfirmedRezervac(contractRezervac) && !Utils.isNullOrEmpty(berths)) {
			rezdetEJB.deleteAllRezervacDetailByIdRezervac(marinaProxy, contractRezervac.getId());
			rezdetEJB.createRezervacDetailFromDatesAndBerths(marinaProxy, contractRezervac, contractRezervac.getDatumRezervacije(), 
					contractRezervac.getDatumDo(), null, berths);
		}
		if(!NumberUtils.isEqualTo(contractRezervac.getIdLastnika(), contract.getIdLastnika())) { 
			Kupci kupec = em.find(Kupci.class, contract.getIdLastnika());
			fillRezervacWithOwnerData(contractRezervac, kupec);
		}
		if(!NumberUtils.isEqualTo(contractRezervac.getIdPlovila(), contract.getIdPlovila())) { 
			Plovila plovilo = em.find(Plovila.class, contract.getIdPlovila());
			fillRezervacWithVesselData(contractRezervac, plovilo);
		}
	}
	
	/**
	 * The loop index matters: checked-in reservations are handled differently when they are first
	 * or last in the list, so the list order from the query decides which reservation can be
	 * moved. Afterwards, a checked-out reservation from the last recheck-in is cut back to the
	 * contract start. This happens only when that start falls between its start and original end
	 * and is not in the future.
	 */
	private void updateReservationsAfterContractInsertOrUpdate(MarinaProxy marinaProxy, Long idPlovila, 
			Rezervac contractRezervac, boolean contractRecheckin) throws CheckException {
		List<Rezervac> activeReservations = getAllActiveRezervacByIdPlovilaExcludeIdPogodbe(idPlovila, contractRezervac.getIdPogodbe());
		for(int i=0; i<activeReservations.size(); i++) {
			Rezervac activeRezervac = activeReservations.get(i);
			if(isCheckinRezervac(activeRezervac)) {
				updateCheckinActiveRezervacAfterContractInsertOrUpdate(marinaProxy,	contractRezervac, activeRezervac, i == 0, 
						i == activeReservations.size() - 1, contractRecheckin);
			} else if(isUnconfirmedRezervac(activeRezervac)) {
				updateUnconfirmedActiveRezervacAfterContractInsertOrUpdate(marinaProxy, contractRezervac, activeRezervac);
			}
		}
		Rezervac lastRecheckedinRezervac = getLastRecheckedinRezervacForVessel(idPlovila);
		if(Objects.nonNull(lastRecheckedinRezervac) && lastRecheckedinRezervac.isCheckout()
				&& Utils.isBetweenDatesWithoutTimeInstance(contractRezervac.getDatumRezervacije(), 
						lastRecheckedinRezervac.getDatumRezervacije(), lastRecheckedinRezervac.getDatumDoOrg(), false, false)
				&& Utils.isBeforeOrEqualWithoutTimeInstance(contractRezervac.getDatumRezervacije(), utilsEJB.getCurrentDBDateWithoutTime())) {
			shortenOrExtendCheckoutReservationFromEndSimplified(marinaProxy, lastRecheckedinRezervac, 
					contractRezervac.getDatumRezervacije(), null);
		}
	}
	
	/**
	 * Case one: the contract starts between the active reservation's dates, or the reservation is
	 * the last one, a transit, and ends before the contract starts. Its end is then moved to the
	 * contract start, marked as a recheck-in cancellation when contractRecheckin is set. Case two:
	 * the contract ends inside the reservation or on or before its start, and the reservation is
	 * the first one and a transit. Its start is then moved to the contract end and its own end is
	 * kept. Example: transit 1–10 Jun, contract from 5 Jun → transit ends 5 Jun.
	 */
	private void updateCheckinActiveRezervacAfterContractInsertOrUpdate(MarinaProxy marinaProxy, Rezervac contractRezervac, 
			Rezervac activeRezervac, boolean isFirstActiveReservationInList, boolean isLastActiveReservationInList,
			boolean contractRecheckin) throws CheckException {
		if(Utils.isBetweenDatesWithoutTimeInstance(contractRezervac.getDatumRezervacije(), activeRezervac.getDatumRezervacije(), 
				activeRezervac.getDatumDo(), false, false)
				|| (isLastActiveReservationInList && isTransitReservation(activeRezervac)
						&& Utils.isAfterWithoutTimeInstance(contractRezervac.getDatumRezervacije(), activeRezervac.getDatumDo()))) {
			shortenOrExtendReservationFromEndSimplified(marinaProxy, activeRezervac, contractRezervac.getDatumRezervacije(), 
					false, contractRecheckin, contractRecheckin ? RezervacOdpovedType.RECHECKIN_REZERVAC.getCode() : null);
		} else if((Utils.isBetweenDatesWithoutTimeInstance(contractRezervac.getDatumDo(), activeRezervac.getDatumRezervacije(), 
				activeRezervac.getDatumDo(), false, false) || Utils.isBeforeOrEqualWithoutTimeInstance(contractRezervac.getDatumDo(), 
						activeRezervac.getDatumRezervacije()))
				&& isFirstActiveReservationInList && isTransitReservation(activeRezervac)) {
			shortenOrExtendReservationFromStartAndEndWithMainDates(marinaProxy, activeRezervac, contractRezervac.getDatumDo(), 
					activeRezervac.getDatumDo(), null);
		}
	}

	/**
	 * Acts only when both reservations are on the same berth. Four overlaps are handled in turn:
	 * the contract covers the whole reservation, so it is reversed; the contract starts inside it
	 * and runs past its end, so its end is cut to the contract start; the contract ends inside it
	 * and starts on or before its start, so its start is moved to the contract end; the contract
	 * lies strictly inside it. Example: unconfirmed 1–20 Jun, contract 5–10 Jun → fourth case.
	 */
	private void updateUnconfirmedActiveRezervacAfterContractInsertOrUpdate(MarinaProxy marinaProxy, Rezervac contractRezervac, 
			Rezervac activeRezervac) throws CheckException {
		if(NumberUtils.isNotEqualTo(contractRezervac.getIdPrivez(), activeRezervac.getIdPrivez())) {
			return;
		}
		if(Utils.isBeforeOrEqualWithoutTimeInstance(contractRezervac.getDatumRezervacije(), activeRezervac.getDatumRezervacije()) 
				&& Utils.isAfterOrEqualWithoutTimeInstance(contractRezervac.getDatumDo(), activeRezervac.getDatumDo())) {
			// The CONTRACT_CREATE_OR_UPDATE storno type is what
			// undoReversalRezervacForSameBoatAndSameDateRangeAsContractIfAny searches for, so a
			// reservation reversed here can be restored when the contract is cancelled.
			doReversalOnRezervac(marinaProxy, activeRezervac, RezervacStornoType.CONTRACT_CREATE_OR_UPDATE.getCode(), null);
		} else if(Utils.isBetweenDatesWithoutTimeInstance(contractRezervac.getDatumRezervacije(), 
				activeRezervac.getDatumRezervacije(), activeRezervac.getDatumDo(), true, false) 
				&& Utils.isAfterOrEqualWithoutTimeInstance(contractRezervac.getDatumDo(), activeRezervac.getDatumDo())) {
			shortenOrExtendReservationFromEndSimplified(marinaProxy, activeRezervac, contractRezervac.getDatumRezervacije(), 
					false, false, null);
		} else if(Utils.isBetweenDatesWithoutTimeInstance(contractRezervac.getDatumDo(), 
				activeRezervac.getDatumRezervacije(), activeRezervac.getDatumDo(), false, true) 
				&& Utils.isBeforeOrEqualWithoutTimeInstance(contractRezervac.getDatumRezervacije(), activeRezervac.getDatumRezervacije())) {
			shortenOrExtendReservationFromStartSimplified(marinaProxy, activeRezervac, contractRezervac.getDatumDo());
		} else if(Utils.isAfterWithoutTimeInstance(contractRezervac.getDatumRezervacije(), activeRezervac.getDatumRezervacije()) 
				&& Utils.isBeforeWithoutTimeInstance(contractRezervac.getDatumDo(), activeRezervac.getDatumDo())) {
			// The contract's date range is freed from the reservation's detail rows, and a new
			// detail row for the same range is created under the reservation with its current
			// status.
			rezdetEJB.freeRezervacDetailForRezervac(marinaProxy, activeRezervac, contractRezervac.getDatumRezervacije(), 
					contractRezervac.getDatumDo());
			rezdetEJB.createRezervacDetail(marinaProxy, activeRezervac.getId(), null, contractRezervac.getDatumRezervacije(), 
					contractRezervac.getDatumDo(), activeRezervac.getStatusRezervac());
		}
	}
	
	/**
	 * Returns the temporary end date only when it is non-null, falls between the contract
	 * reservation's dates, and the boat's temporary and contract berths differ. In every other
	 * case it returns the contract reservation's own end date.
	 */
	private Date getRecheckinContractDateTo(Rezervac contractRezervac, Date temporaryDateTo) {
		if(temporaryDateTo != null && Utils.isBetweenDatesWithoutTimeInstance(temporaryDateTo, 
				contractRezervac.getDatumRezervacije(), contractRezervac.getDatumDo(), false, false)
				&& !priveziEJB.areTemporaryAndContractBerthsSameForBoat(
						contractRezervac.getIdPlovila(), contractRezervac.getIdPogodbe())) {
			return temporaryDateTo;
		}
		return contractRezervac.getDatumDo();
	}
	
	/**
	 * Only the first active contract reservation is processed. For a checked-in one, the cancel
	 * date is set to the day before its start. Example: start 10 May → 9 May, or 10 May once the
	 * validity setting adds a day. Either way the date is not after the start, so the recheck-in
	 * branch in cancelCheckinContractReservation is taken.
	 */
	@Override
	public void cancelContractLocation(MarinaProxy marinaProxy, Long idPogodbe) throws CheckException {
		List<Rezervac> contractReservations = getAllActiveRezervacByIdPogodbe(idPogodbe);
		if(Utils.isNullOrEmpty(contractReservations)) {
			throw new CheckException(marinaProxy.getTranslation("CONTRACT_RESERVATION_NOT_FOUND"));
		}
		Rezervac contractRezervac = contractReservations.get(0);
		if(isConfirmedOrUnconfirmedRezervac(contractRezervac)) {
			doReversalOnRezervac(marinaProxy, contractRezervac, RezervacStornoType.CONTRACT_CANCELLATION.getCode(), null);
		} else if(isCheckinRezervac(contractRezervac)) {
			Date contractLocationCancelDate = Utils.addDaysToCurrentDateAndReturnNewDate(contractRezervac.getDatumRezervacije(), -1);
			cancelCheckinContractReservation(marinaProxy, contractRezervac, contractLocationCancelDate);
		}
		statisticsEJB.addRezervationToIncome(marinaProxy, contractRezervac.getId(), true);
	}

	@Override
	public void cancelContract(MarinaProxy marinaProxy, PlovilaMovementData moveData) throws CheckException {
		cancelContract(marinaProxy, moveData.getIdPogodbe(), moveData.getCancellationDate());
	}
	
	/**
	 * An empty or zero contract id is rejected before any lookup.
	 */
	@Override
	public void cancelContract(MarinaProxy marinaProxy, Long idPogodbe, Date cancellationDate) throws CheckException {
		if(NumberUtils.isEmptyOrZero(idPogodbe)) {
			throw new CheckException(marinaProxy.getTranslation("CONTRACT_RESERVATION_NOT_FOUND"));
		}
		List<Rezervac> contractReservations = getAllActiveRezervacByIdPogodbe(idPogodbe);
		// When no active reservation exists, reservations that are already checked out are also
		// searched, which makes the checkout branch below reachable.
		if(Utils.isNullOrEmpty(contractReservations)) {
			contractReservations = getAllActiveOrCheckoutRezervacByIdPogodbe(idPogodbe);
		}
		if(Utils.isNullOrEmpty(contractReservations)) {
			throw new CheckException(marinaProxy.getTranslation("CONTRACT_RESERVATION_NOT_FOUND"));
		}
		Rezervac contractRezervac = contractReservations.get(0);
		if(isConfirmedOrUnconfirmedRezervac(contractRezervac)) {
			cancelConfirmedOrUnconfirmedContractReservation(marinaProxy, contractRezervac, cancellationDate);
		} else if(isCheckinRezervac(contractRezervac)) {
			cancelCheckinContractReservation(marinaProxy, contractRezervac, cancellationDate);
		} else if (contractRezervac.isCheckout()) {
			// A reservation matching none of the three states is left unchanged, but statistics
			// are still refreshed for it.
			cancelCheckoutContractReservation(marinaProxy, contractRezervac, cancellationDate);
		}
		statisticsEJB.addRezervationToIncome(marinaProxy, contractRezervac.getId(), true);
	}

	/**
	 * If the contract ends on this date, a reservation earlier reversed for this contract is
	 * restored, the contract reservation is reversed, and a transit reservation may take over the
	 * boat's stay. Otherwise only the detail rows' end date moves, so the reservation stays in
	 * effect until the cancellation date.
	 */
	private void cancelConfirmedOrUnconfirmedContractReservation(MarinaProxy marinaProxy, Rezervac contractRezervac, Date cancellationDate) 
			throws CheckException {
		MPogodbe contract = utilsEJB.findEntity(MPogodbe.class, contractRezervac.getIdPogodbe());
		if(contractEJB.shouldContractBeCancelledOnDate(contract, DateUtils.convertDateToLocalDate(cancellationDate))) {
			undoReversalRezervacForSameBoatAndSameDateRangeAsContractIfAny(marinaProxy, contractRezervac);
			doReversalOnRezervac(marinaProxy, contractRezervac, RezervacStornoType.CONTRACT_CANCELLATION.getCode(), null);
			createExtendedTransitReservationFromCancelledContractReservation(marinaProxy, contractRezervac);
		} else {
			List<RezervacDetail> contractRezervacDetails = rezdetEJB.getAllRezervacDetailByIdRezervac(contractRezervac.getId());
			rezdetEJB.updateRezervacDetailsDateTo(contractRezervacDetails, getRezervacDateToForContractCancellation(cancellationDate));
		}
	}
	
	/**
	 * With the setting on, the contract still covers the cancellation day, so the end moves one
	 * day later. Example: cancel 15 Jun → end 16 Jun; with the setting off → 15 Jun.
	 */
	private Date getRezervacDateToForContractCancellation(Date cancellationDate) {
		if(settingsEJB.isContractStillValidOnCancellationDate(false)) {
			return Utils.addDaysToCurrentDateAndReturnNewDate(cancellationDate, 1);
		} else {
			return cancellationDate;
		}
	}
	
	/**
	 * Only the first matching reversed reservation is restored; its statistics are added back with
	 * the flag false, unlike the true used after cancellations.
	 */
	private void undoReversalRezervacForSameBoatAndSameDateRangeAsContractIfAny(MarinaProxy marinaProxy, Rezervac contractRezervac) {
		List<Rezervac> stornoRezervacList = getAllStornoByIdPlovilaAndDateRange(contractRezervac.getIdPlovila(), 
				contractRezervac.getDatumRezervacije(), contractRezervac.getDatumDo(), RezervacStornoType.CONTRACT_CREATE_OR_UPDATE.getCode());
		if(!Utils.isNullOrEmpty(stornoRezervacList)) {
			Rezervac stornoRezervac = stornoRezervacList.get(0);
			undoReversalRezervac(marinaProxy, stornoRezervac);
			statisticsEJB.addRezervationToIncome(marinaProxy, stornoRezervac.getId(), false);
		}
	}
	
	/**
	 * A transit reservation is created only when the boat has a current end date (trenutnoDo).
	 * That date must also be later than both the end of the boat's single checked-in contract
	 * reservation and today. The first detail row's berth becomes the main berth, and the berths
	 * of all rows are passed along.
	 */
	private void createExtendedTransitReservationFromCancelledContractReservation(MarinaProxy marinaProxy, Rezervac contractRezervac) 
			throws CheckException {
		Plovila boat = utilsEJB.findEntity(Plovila.class, contractRezervac.getIdPlovila());
		if(Objects.isNull(boat) || Objects.isNull(boat.getTrenutnoDo())) {
			return;
		}
		Rezervac checkinRezervac = getUniqueCheckinRezervacFromBoat(marinaProxy, boat.getId_2());
		if(Objects.isNull(checkinRezervac) || !checkinRezervac.isContract()) {
			return;
		}
		if(Utils.isAfterWithoutTimeInstance(boat.getTrenutnoDo(), checkinRezervac.getDatumDo())
				&& Utils.isAfterWithoutTimeInstance(boat.getTrenutnoDo(), utilsEJB.getCurrentDBDateWithoutTime())) {
			List<RezervacDetail> contractRezervacDetails = rezdetEJB.getAllRezervacDetailByIdRezervac(contractRezervac.getId());
			createExtendTransitReservationFromContractReservation(marinaProxy, checkinRezervac, boat.getTrenutnoDo(), 
					contractRezervacDetails.get(0).getIdPrivez(), rezdetEJB.getIdPrivezListFromRezervacDetailList(contractRezervacDetails));
		}
	}
	
	/**
	 * The one-day validity shift is applied before any date comparison. Any confirmed transit
	 * following the contract is reversed before the branch is chosen.
	 */
	private void cancelCheckinContractReservation(MarinaProxy marinaProxy, Rezervac contractRezervac, Date cancellationDate) 
			throws CheckException {
		List<RezervacDetail> lastCompletedContractRds = rezdetEJB.getLastCompletedRezervacDetailsByIdRezervac(contractRezervac.getId());
		if(Utils.isNullOrEmpty(lastCompletedContractRds)) {
			throw new CheckException(marinaProxy.getTranslation("RESERVATION_DETAILS_NOT_FOUND"));
		}
		if(settingsEJB.isContractStillValidOnCancellationDate(false)) {
			cancellationDate = Utils.addDaysToCurrentDateAndReturnNewDate(cancellationDate, 1);
		}
		Date currentDate = utilsEJB.getCurrentDBDateWithoutTime();
		reverseTransitReservationAfterContractReservationIfNeeded(marinaProxy, contractRezervac);
		Rezervac lastRecheckedinRezervac = getLastRecheckedinRezervacForVessel(contractRezervac.getIdPlovila());
		// Because && binds tighter than ||, the recheck-in branch runs when the cancellation is on
		// or before the contract start. It also runs when the cancellation is on or before today
		// and the last rechecked-in reservation is another contract overlapping this one.
		if(Utils.isBeforeOrEqualWithoutTimeInstance(cancellationDate, contractRezervac.getDatumRezervacije()) 
				|| Utils.isBeforeOrEqualWithoutTimeInstance(cancellationDate, currentDate) 
						&& isReservationContractAndDateIntervalOverlapsWithAnotherReservation(lastRecheckedinRezervac, contractRezervac)) {
			cancelCheckinContractReservationAndRecheckinLastRecheckedinReservation(marinaProxy, contractRezervac, lastCompletedContractRds, 
					lastRecheckedinRezervac);
		} else {
			cancelCheckinContractReservationAndCreateNewTransitReservation(marinaProxy, contractRezervac, lastCompletedContractRds, 
					cancellationDate);
		}
	}
	
	/**
	 * Only the first confirmed transit reservation after the contract reservation for the same
	 * boat is reversed; later ones are untouched.
	 */
	private void reverseTransitReservationAfterContractReservationIfNeeded(MarinaProxy marinaProxy, Rezervac contractRezervac) 
			throws CheckException {
		Rezervac transitAfterContractRezervac = getFirstConfirmedRezervacAfterRezervacForSameBoatIfAny(marinaProxy, contractRezervac, 
				RezervacVrsta.TRANZIT.getCode());
		if(transitAfterContractRezervac != null) {
			doReversalOnRezervac(marinaProxy, transitAfterContractRezervac, RezervacStornoType.CONTRACT_CANCELLATION.getCode(), null);
		}
	}
	
	/**
	 * True only for a non-null contract reservation whose end date differs from the compared
	 * reservation's end and whose dates overlap it. A null first argument gives false.
	 */
	private boolean isReservationContractAndDateIntervalOverlapsWithAnotherReservation(Rezervac rezervac, Rezervac rezervacToCompare) {
		if(Objects.nonNull(rezervac) && rezervac.isContract() && !Utils.isEqualWithoutTimeInstance(rezervac.getDatumDo(), 
				rezervacToCompare.getDatumDo()) && doDateIntervalsBetweenTwoReservationsOverlap(rezervac, rezervacToCompare)) {
			return true;
		} 
		return false;
	}
	
	/**
	 * Returns false when either reservation is null; otherwise the answer comes from
	 * Utils.doDateIntervalsOverlap over both start–end ranges, for example 1–10 Jun against 5–20
	 * Jun.
	 */
	private boolean doDateIntervalsBetweenTwoReservationsOverlap(Rezervac rezervac, Rezervac rezervacToCompare) {
		if(Objects.nonNull(rezervac) && Objects.nonNull(rezervacToCompare) && 
				Utils.doDateIntervalsOverlap(rezervac.getDatumRezervacije(), rezervac.getDatumDo(), 
						rezervacToCompare.getDatumRezervacije(), rezervacToCompare.getDatumDo())) {
			return true;
		}
		return false;
	}

}
