/*
 * Changes the date ranges of vessel berth reservations and keeps three things in step with each
 * change: the per-berth detail rows, the vessel's temporary stay dates and the reservation's
 * income statistics. The public shortenOrExtendReservationFromEndSimplified picks a handler by the
 * reservation's status, and the private paths cover start changes, checkout changes and contract
 * cancellation. When a contract is cut short, the days it gives up go to a new confirmed transit
 * reservation for the same vessel. That reservation gets its detail rows only after it is
 * inserted. All detail rows are read and written through rezdetEJB, and the Rezervac passed in is
 * changed in place. The "last completed" detail list, read at index 0, supplies the berth and
 * dates that most paths build on.
 */
package si.galsavo.mm.ejb.rezervac;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.statistics.StatisticsCallerEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.NvrstaRezervac;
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

@Stateless
@LocalBean
public class RezervacEJB implements RezervacEJBLocal {

	/**
	 * Used only for the em.find lookups of vessel, owner and berth when a transit reservation is
	 * built.
	 */
	@PersistenceContext
	private EntityManager em;
	@EJB
    private UtilsEJBLocal utilsEJB;
	/**
	 * Every read and write of RezervacDetail rows goes through this bean; the methods here only
	 * choose which rows, berths and dates to pass to it.
	 */
	@EJB
	private RezervacdetailEJB rezdetEJB;	
	@EJB
    private StatisticsCallerEJBLocal statisticsEJB;	
	
	/**
	 * Expects a non-empty lastCompletedContractRds. The berth is read from its first row before
	 * the contract's recheckin is undone, and the earlier reservation's last completed details are
	 * then moved onto that berth. Its vessel dates are refreshed from those details with
	 * updateDateFrom true, so both start and end change.
	 */
	private void cancelCheckinContractReservationAndRecheckinLastRecheckedinReservation(MarinaProxy marinaProxy, Rezervac contractRezervac, 
			List<RezervacDetail> lastCompletedContractRds, Rezervac lastRecheckedinRezervac) {
		RezervacDetail lastCompletedContractRd = lastCompletedContractRds.get(0);
		undoRecheckinRezervac(marinaProxy, contractRezervac, RezervacOdpovedType.CONTRACT_CANCELLATION.getCode());
		List<RezervacDetail> lastCompletedRecheckedinRds = rezdetEJB.getLastCompletedRezervacDetailsByIdRezervac(lastRecheckedinRezervac.getId());
		rezdetEJB.changeBerthOnRezervacDetails(lastCompletedRecheckedinRds, lastCompletedContractRd.getIdPrivez());
		updateVesselTemporaryDatesFromLastCompletedRezervacDetails(lastRecheckedinRezervac, null, true, null);
		if(Objects.nonNull(contractRezervac)) {
			statisticsEJB.addRezervationToIncome(marinaProxy, contractRezervac.getId(), false);
		}	
		if(Objects.nonNull(lastRecheckedinRezervac)) {
			statisticsEJB.addRezervationToIncome(marinaProxy, lastRecheckedinRezervac.getId(), true);
		}		
	}

	/**
	 * The contract's end date is compared only after the details have been shortened to the
	 * cancellation date. Example: the contract still ends 31 Dec and the cancellation is 1 Jun; a
	 * transit reservation from 1 Jun to 31 Dec is then created, with one detail per berth of the
	 * contract's last completed details. The contract's income is recomputed last, after the
	 * transit reservation and any recheckin exist.
	 */
	private void cancelCheckinContractReservationAndCreateNewTransitReservation(MarinaProxy marinaProxy, Rezervac contractRezervac, 
			List<RezervacDetail> lastCompletedContractRds, Date cancellationDate) throws CheckException {
		Date currentDate = utilsEJB.getCurrentDBDateWithoutTime();
		shortenOrExtendReservationFromEndSimplified(marinaProxy, contractRezervac, cancellationDate, false, false, null);
		if(Utils.isBeforeWithoutTimeInstance(cancellationDate, contractRezervac.getDatumDo())) {
			Rezervac transitRezervac = createConfirmedTransitReservationWithoutDetails(
					marinaProxy, contractRezervac, cancellationDate, contractRezervac.getDatumDo());
			for(RezervacDetail rd : lastCompletedContractRds) {
				// Each new detail takes only the berth from the contract row; its dates and status
				// come from the transit reservation, and the complete flag is left null.
				rezdetEJB.createRezervacDetail(marinaProxy, transitRezervac.getId(), rd.getIdPrivez(), 
						transitRezervac.getDatumRezervacije(), transitRezervac.getDatumDo(), 
						transitRezervac.getStatusRezervac(), null, null);
			}
			if(transitRezervac != null) {
				statisticsEJB.addRezervationToIncome(marinaProxy, transitRezervac.getId(), false);
			}			
		}
		//ce je datum storna > currentDate, tedaj ne se potrebno nujno rezervacij narediti aktualnih
		if(Utils.isBeforeOrEqualWithoutTimeInstance(cancellationDate, currentDate)) {
			recheckinReservationsForVessel(marinaProxy, contractRezervac.getIdPlovila(), cancellationDate, null);
		}
		if(contractRezervac != null) {
			statisticsEJB.addRezervationToIncome(marinaProxy, contractRezervac.getId(), true);
		}
	}

	/**
	 * The reservation is always a confirmed TRANZIT for the source's vessel and berth. The owner
	 * is the vessel's current owner as loaded here, not an owner copied from the source, and
	 * idRezervacGen points back to the source. The same date pair is passed twice to
	 * fillRezervacWithCommonData. No detail rows are created here, so callers must add them after
	 * the insert.
	 */
	private Rezervac createConfirmedTransitReservationWithoutDetails(MarinaProxy marinaProxy, Rezervac rezervacFrom, 
			Date datumRezervacije, Date datumDo) {
		Plovila plovilo = em.find(Plovila.class, rezervacFrom.getIdPlovila());
		Kupci kupec = em.find(Kupci.class, plovilo.getIdLastnika());
		Nnprivez nnprivez = em.find(Nnprivez.class, rezervacFrom.getIdPrivez());
		Rezervac rezervac = new Rezervac();
		rezervac.setIdRezervacGen(rezervacFrom.getId());
		fillRezervacWithCommonData(
				rezervac, marinaProxy, datumRezervacije, datumDo, 
				datumRezervacije, datumDo, RezervacVrsta.TRANZIT.getCode(),
				RezervacStatusRezervac.REZERVACIJA_POTRJENA.getCode());
		fillRezervacWithBerthData(rezervac, nnprivez.getIdPrivez(), nnprivez.getObjekt(), nnprivez.getNPriveza());
		fillRezervacWithOwnerData(rezervac, kupec);
		fillRezervacWithVesselData(rezervac, plovilo);
		Rezervac rezervacNew = insertRezervac(marinaProxy, rezervac);
		if(rezervacNew != null) {
			statisticsEJB.addRezervationToIncome(marinaProxy, rezervacNew.getId(), true);
		}
		return rezervacNew;
	}

	/**
	 * Does nothing when the contract has no last completed details, or when the adjusted
	 * cancellation date fails the isBetweenDatesWithoutTimeInstance check against the first
	 * detail's range. Example: a detail runs 1 Jan to 31 Dec and the cancellation is 1 Jun; a
	 * transit reservation covers 1 Jun to 31 Dec, and the contract details are then cut to end on
	 * 1 Jun.
	 */
	private void cancelCheckoutContractReservation(MarinaProxy marinaProxy, Rezervac contractRezervac, Date cancellationDate) throws CheckException {
		List<RezervacDetail> lastCompletedContractRds = rezdetEJB.getLastCompletedRezervacDetailsByIdRezervac(contractRezervac.getId());
		if(Utils.isNullOrEmpty(lastCompletedContractRds)) {
			return;
		}			
		RezervacDetail lastCompletedContractRd = lastCompletedContractRds.get(0);
		Date finalCancellationDate = getRezervacDateToForContractCancellation(cancellationDate);
		if(Utils.isBetweenDatesWithoutTimeInstance(finalCancellationDate, lastCompletedContractRd.getDatumOd(), lastCompletedContractRd.getDatumDo(), false, false)) {
			Rezervac transitRezervac = createConfirmedTransitReservationWithoutDetails(marinaProxy, contractRezervac, 
					finalCancellationDate, lastCompletedContractRd.getDatumDo());
			// The transit reservation takes the contract's odpoved and status, overriding the
			// confirmed status it was created with, and each of its details copies the source
			// row's status and complete flag.
			transitRezervac.setOdpoved(contractRezervac.getOdpoved());
			transitRezervac.setStatusRezervac(contractRezervac.getStatusRezervac());
			for(RezervacDetail rd : lastCompletedContractRds) {
				rezdetEJB.createRezervacDetail(marinaProxy, transitRezervac.getId(), rd.getIdPrivez(), 
						transitRezervac.getDatumRezervacije(), transitRezervac.getDatumDo(), 
						rd.getStatusRezervac(), rd.getComplete(), null);
			}
			rezdetEJB.updateRezervacDetailsDateTo(lastCompletedContractRds, finalCancellationDate);
			return;
		}
	}

	/**
	 * For a contract, the first confirmed transit reservation that follows it for the same boat is
	 * reversed before anything else is done.
	 */
	private void shortenOrExtendReservationFromStartAndEndWithMainDates(MarinaProxy marinaProxy, Rezervac rezervac, Date dateFrom, 
			Date dateTo, List<NnprivezPlovilaMovementData> berths) throws CheckException {
		if(isContractReservation(rezervac)){
			Rezervac transitAfterContractRezervac = 
					getFirstConfirmedRezervacAfterRezervacForSameBoatIfAny(marinaProxy, rezervac, RezervacVrsta.TRANZIT.getCode());
			if(transitAfterContractRezervac != null) {		
				doReversalOnRezervac(marinaProxy, transitAfterContractRezervac, RezervacStornoType.CONTRACT_CREATE_OR_UPDATE.getCode(), null);
			}
		}
		// Read before trimming because the trim below can remove these rows, and they are needed
		// to rebuild completed details if nothing is left.
		List<RezervacDetail> lastCompletedRdsBeforeDateChange = null;
		if(isCheckinRezervac(rezervac)) {
			lastCompletedRdsBeforeDateChange = rezdetEJB.getLastCompletedRezervacDetailsByIdRezervac(rezervac.getId());
		}			
		if(!isCheckoutRezervac(rezervac)) {
			// Example: a checked-in contract ends 31 Dec, today is 10 Jun and the new dateTo is 1
			// Jun. The tail from 1 Jun to 31 Dec is handed to a transit reservation. This must
			// happen before the end date is overwritten below, because the called method reads the
			// old end.
			if(isCheckinRezervac(rezervac) && isContractReservation(rezervac)
					&& Utils.isBeforeWithoutTimeInstance(dateTo, rezervac.getDatumDo()) 
					&& Utils.isBeforeOrEqualWithoutTimeInstance(dateTo, utilsEJB.getCurrentDBDateWithoutTime())) {
				createCheckinTransitReservationOnContractReservationShortening(marinaProxy, rezervac, dateFrom, dateTo);
			}
			rezdetEJB.trimRezervacDetailsByDateRange(rezervac.getId(), dateFrom, dateTo);
		}
		rezervac.setDatumRezervacije(dateFrom);
		rezervac.setDatumDo(dateTo);
		// If trimming left no rows, confirmed or unconfirmed reservations are rebuilt from the
		// given berths. Checked-in ones get one completed (YES) detail per earlier completed
		// berth, spanning the whole new range.
		if(NumberUtils.isEmptyOrZero(rezdetEJB.countRezervacDetailsByIdRezervac(rezervac.getId()))) {
			if(isConfirmedOrUnconfirmedRezervac(rezervac)) {
				rezdetEJB.createRezervacDetailFromDatesAndBerths(marinaProxy, rezervac, dateFrom, dateTo, null, berths);
			}
			if(isCheckinRezervac(rezervac) && lastCompletedRdsBeforeDateChange != null) {
				for(RezervacDetail rd : lastCompletedRdsBeforeDateChange) {
					rezdetEJB.createRezervacDetail(marinaProxy, rezervac.getId(), rd.getIdPrivez(), dateFrom, dateTo, 
							rezervac.getStatusRezervac(), YesNoKey.YES.engVal(), null);
					
				}
			}
		}
		// Vessel dates change only for a checked-in reservation whose new start is today or
		// earlier.
		if(isCheckinRezervac(rezervac) && Utils.isBeforeOrEqualWithoutTimeInstance(dateFrom, utilsEJB.getCurrentDBDateWithoutTime()))
		{
			updateVesselTemporaryDatesFromLastCompletedRezervacDetails(rezervac, null, false, null);
		}
	}

	/**
	 * Must run while rezervac still has its old end date, since both the transit range and the
	 * copied detail range end there. The transit reservation takes over the checked-in status and
	 * the contract is set to REZERVACIJA_ODJAVLJENA.
	 */
	private void createCheckinTransitReservationOnContractReservationShortening(
			MarinaProxy marinaProxy, Rezervac rezervac, Date dateFrom, Date dateTo) {
		Rezervac transitRezervac = createConfirmedTransitReservationWithoutDetails(marinaProxy, rezervac, dateTo, rezervac.getDatumDo());
		transitRezervac.setStatusRezervac(rezervac.getStatusRezervac());
		rezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_ODJAVLJENA.getCode());
		rezdetEJB.copyDetailsInDateRangeFromOneReservationToAnother(
				marinaProxy, rezervac.getId(), transitRezervac.getId(), dateTo, rezervac.getDatumDo());
		updateVesselTemporaryDatesFromLastCompletedRezervacDetails(transitRezervac, null, false, null);
	}

	/**
	 * Applies only to confirmed or unconfirmed reservations. A new start on or after the end date
	 * reverses the reservation; for example, start 5 Jun, end 10 Jun and dateFrom 10 Jun.
	 * Otherwise the details are moved from the old start before that start is overwritten.
	 */
	private void shortenOrExtendReservationFromStartSimplified(MarinaProxy marinaProxy, Rezervac rezervac, Date dateFrom) throws CheckException {
		if(!isConfirmedOrUnconfirmedRezervac(rezervac)) {
			return;
		}
		if(Utils.isAfterOrEqualWithoutTimeInstance(dateFrom, rezervac.getDatumDo())) {
			doReversalOnRezervac(marinaProxy, rezervac, RezervacStornoType.SHORTEN_REZERVAC_FROM_START_AFTER_END_DATE.getCode(), null);
			return;
		}
		rezdetEJB.updateFromDateForRezervacDetailFromRezervac(rezervac, rezervac.getDatumRezervacije(), dateFrom);
		rezervac.setDatumRezervacije(dateFrom);
	}

	/**
	 * Reservations of any other status, such as checkout, are left unchanged. The checkin path
	 * gets a null timeTo.
	 */
	public void shortenOrExtendReservationFromEndSimplified(MarinaProxy marinaProxy, Rezervac rezervac, Date dateTo, 
			boolean updateContractRezervacDateTo, boolean forceDateToUpdate, String odpovedOnForcedDateToUpdate) throws CheckException {
		if(isConfirmedOrUnconfirmedRezervac(rezervac)) {
			shortenOrExtendConfirmedOrUnconfirmedReservationFromEndSimplified(marinaProxy, rezervac, dateTo);
		} else if(isCheckinRezervac(rezervac)){
			shortenOrExtendCheckinReservationFromEndSimplified(marinaProxy, rezervac, dateTo, null, updateContractRezervacDateTo, forceDateToUpdate, odpovedOnForcedDateToUpdate);
		}
	}			

	/**
	 * A new end on or before the start reverses the reservation; for example, start 5 Jun and
	 * dateTo 5 Jun. Otherwise the details are updated using the old end before that end is
	 * replaced.
	 */
	private void shortenOrExtendConfirmedOrUnconfirmedReservationFromEndSimplified(MarinaProxy marinaProxy, Rezervac rezervac, Date dateTo) throws CheckException {
		if(Utils.isBeforeOrEqualWithoutTimeInstance(dateTo, rezervac.getDatumRezervacije())) {
			doReversalOnRezervac(marinaProxy, rezervac, RezervacStornoType.SHORTEN_REZERVAC_FROM_END_BEFORE_START_DATE.getCode(), null);
			return;
		}
		rezdetEJB.updateToDateForRezervacDetailFromRezervac(rezervac, rezervac.getDatumDo(), dateTo);
		rezervac.setDatumDo(dateTo);
		if(rezervac != null) {
			statisticsEJB.addRezervationToIncome(marinaProxy, rezervac.getId(), false);
		}
	}

	/**
	 * The last completed details are looked up by status: temporary exit or checked in. For any
	 * other status, or when none are found, a CheckException with the
	 * RESERVATION_DETAILS_NOT_FOUND translation is thrown.
	 */
	private void shortenOrExtendCheckinReservationFromEndSimplified(MarinaProxy marinaProxy, 
			Rezervac rezervac, Date dateTo, Date timeTo, boolean updateContractRezervacDateTo, boolean forceDateToUpdate, String odpovedOnForcedDateToUpdate) throws CheckException {
		List<RezervacDetail> lastCompletedRds = null;
		if(NumberUtils.isEqualTo(rezervac.getStatusRezervac(), Long.valueOf(RezervacStatusRezervac.REZERVACIJA_TRENUTNI_IZHOD.getCode()))){
			lastCompletedRds = rezdetEJB.getLastCompletedTempExitRezervacDetailsByIdRezervac(rezervac.getId());
		}else if(NumberUtils.isEqualTo(rezervac.getStatusRezervac(), Long.valueOf(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode()))){
			lastCompletedRds = rezdetEJB.getLastCompletedCheckinRezervacDetailsByIdRezervac(rezervac.getId());
		}
		if(Utils.isNullOrEmpty(lastCompletedRds)) {
			throw new CheckException(marinaProxy.getTranslation("RESERVATION_DETAILS_NOT_FOUND"));
		}
		RezervacDetail lastCompletedRd = lastCompletedRds.get(0);
		// Unless forced, dateTo cannot fall before the last completed detail's start. Example: the
		// detail starts 10 Jun and dateTo is 10 Jun; a kind with activeLastDay keeps 10 Jun, while
		// any other kind moves it to 11 Jun.
		if(!forceDateToUpdate){
			NvrstaRezervac reservationKind = utilsEJB.findEntity(NvrstaRezervac.class, rezervac.getVrsta());
			if (Objects.nonNull(reservationKind) && StringUtils.getBoolFromEngStr(reservationKind.getActiveLastDay())) {		
				if (Utils.isBeforeWithoutTimeInstance(dateTo, lastCompletedRd.getDatumOd())) {
					dateTo = lastCompletedRd.getDatumOd();
				}
			} else {
				if (Utils.isBeforeOrEqualWithoutTimeInstance(dateTo, lastCompletedRd.getDatumOd())) {
					dateTo = Utils.addDaysToCurrentDateAndReturnNewDate(lastCompletedRd.getDatumOd(), 1);
				}
			}
		}

		// These ids are excluded, so the following query returns only later rows and never the
		// last completed rows themselves.
		List<Long> lastCompletedRdIds = lastCompletedRds.stream()
				.map(RezervacDetail::getIdRezervacDetail)
				.collect(Collectors.toList());

		List<RezervacDetail> rdsAfterLastCompletedRds = 
				rezdetEJB.getRezervacDetailsByIdRezervacAfterDateFromExcludedByIdList(
						rezervac.getId(), lastCompletedRd.getDatumDo(), lastCompletedRdIds);
		// Later detail rows are deleted outright before the new end date is applied.
		utilsEJB.deleteEntities(marinaProxy, rdsAfterLastCompletedRds);
		// Unless updateContractRezervacDateTo is set, details are capped at the contract's end.
		// Example: the contract ends 31 Dec and dateTo is 15 Jan; details end 31 Dec, and the full
		// dateTo goes to the transit handling call.
		if(isContractReservation(rezervac)) {
			Date upperDateTo = null;
			Date upperTimeTo = null;
			if(updateContractRezervacDateTo) {
				upperDateTo = dateTo;//so returned as in params
				upperTimeTo = timeTo;
			}else{
				upperDateTo = Utils.isAfterWithoutTimeInstance(dateTo, rezervac.getDatumDo())? rezervac.getDatumDo() : dateTo;
				upperTimeTo = Utils.isAfterWithoutTimeInstance(dateTo, rezervac.getDatumDo())? rezervac.getTimeTo() : timeTo;
			}
			rezdetEJB.updateRezervacDetailsDateAndTimeTo(lastCompletedRds, upperDateTo, upperTimeTo);			
			shortenExtendOrCreateTransitReservationExtendedFromContract(marinaProxy, rezervac, dateTo, updateContractRezervacDateTo);
			if(updateContractRezervacDateTo){//so returned as in params
				rezervac.setDatumDo(dateTo);
				rezervac.setTimeTo(timeTo);
			}
		}else{
			// When forced, rows that cover dateTo get the new end, and rows after it are kept but
			// marked checked out with RECHECKIN_REZERVAC as the odpoved instead of being deleted.
			if(forceDateToUpdate) {
				List<RezervacDetail> rdsInDateRange = rezdetEJB.getAllRezervacDetailInDateRangeByIdRezervac(rezervac.getId(), dateTo, dateTo);
				List<Long> rdsInDateRangeIds = rdsInDateRange.stream()
						.map(RezervacDetail::getIdRezervacDetail)
						.collect(Collectors.toList());
				rezdetEJB.updateRezervacDetailsDateAndTimeTo(rdsInDateRange, dateTo, timeTo);
				List<RezervacDetail> rdsAfterDate = 
						rezdetEJB.getRezervacDetailsByIdRezervacAfterDateFromExcludedByIdList(
								rezervac.getId(), 
								dateTo,
								Utils.isNotNullOrEmpty(rdsInDateRangeIds) ? rdsInDateRangeIds : Arrays.asList(-1L)
										);
				for(RezervacDetail rdAfterDate : rdsAfterDate){
					rdAfterDate.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_ODJAVLJENA.getCode());
					rdAfterDate.setOdpoved(RezervacOdpovedType.RECHECKIN_REZERVAC.getCode());
				}					
			}else {
				rezdetEJB.updateRezervacDetailsDateAndTimeTo(lastCompletedRds, dateTo, timeTo);
			}
			rezervac.setDatumDo(dateTo);
			rezervac.setTimeTo(timeTo);
			// Only the vessel's end date is changed, because dateFrom is null and updateDateFrom
			// is false.
			updateVesselTemporaryDates(rezervac.getIdPlovila(), null, null, false, dateTo, null);
		}
		if(rezervac != null) {
			statisticsEJB.addRezervationToIncome(marinaProxy, rezervac.getId(), false);
		}
	}

	/**
	 * Acts only on a checkout reservation whose new end is after its start and not after
	 * datumDoOrg. For a contract only the details change, capped at the contract end. For a
	 * transit reservation both the reservation and its details change. Income is recomputed
	 * whenever the method gets past the first check.
	 */
	private void shortenOrExtendCheckoutReservationFromEndSimplified(MarinaProxy marinaProxy, 
			Rezervac rezervac, Date dateTo, Date timeTo) throws CheckException {
		if(!rezervac.isCheckout() || Utils.isBeforeOrEqualWithoutTimeInstance(dateTo, rezervac.getDatumRezervacije())
				|| Utils.isAfterWithoutTimeInstance(dateTo, rezervac.getDatumDoOrg())) {
			return;
		}
		List<RezervacDetail> lastCompletedRds = rezdetEJB.getLastCompletedCheckinRezervacDetailsByIdRezervac(rezervac.getId());
		if(isContractReservation(rezervac)) {
			Date upperDateTo = Utils.isAfterWithoutTimeInstance(dateTo, rezervac.getDatumDo())? rezervac.getDatumDo() : dateTo;
			Date upperTimeTo = Utils.isAfterWithoutTimeInstance(dateTo, rezervac.getDatumDo())? rezervac.getTimeTo() : timeTo;
			rezdetEJB.updateRezervacDetailsDateAndTimeTo(lastCompletedRds, upperDateTo, upperTimeTo);
		}else if(isTransitReservation(rezervac)) {
			rezervac.setDatumDo(dateTo);
			rezervac.setTimeTo(timeTo);
			rezdetEJB.updateRezervacDetailsDateAndTimeTo(lastCompletedRds, dateTo, timeTo);
		}
		statisticsEJB.addRezervationToIncome(marinaProxy, rezervac.getId(), false);
	}

	/**
	 * The last completed list must not be empty, because its first row gives both dates.
	 */
	private void updateVesselTemporaryDatesFromLastCompletedRezervacDetails(
			Rezervac rezervac, Date timeFrom, boolean updateDateFrom, Date timeTo) {
		List<RezervacDetail> lastCompletedRds = rezdetEJB.getLastCompletedRezervacDetailsByIdRezervac(rezervac.getId());
		updateVesselTemporaryDatesFromRezervac(rezervac, 
				lastCompletedRds.get(0).getDatumOd(), timeFrom, 
				updateDateFrom, lastCompletedRds.get(0).getDatumDo(), timeTo);
	}

	/**
	 * A missing vessel means nothing is updated. For a temporary exit, the vessel is left alone
	 * when its trenutnoDo is after the reservation's end. Example: trenutnoDo is 20 Jun and the
	 * reservation ends 15 Jun.
	 */
	private void updateVesselTemporaryDatesFromRezervac(Rezervac rezervac, Date dateFrom, Date timeFrom, boolean updateDateFrom, Date dateTo, Date timeTo) {
		Plovila plovila = utilsEJB.findEntity(Plovila.class, rezervac.getIdPlovila());
		if(plovila == null) {
			return;
		}
		RezervacStatusRezervac statusRezervac = RezervacStatusRezervac.fromCode(rezervac.getStatusRezervac());
		if(statusRezervac == RezervacStatusRezervac.REZERVACIJA_TRENUTNI_IZHOD) {
			if(!Utils.isAfterWithoutTimeInstance(plovila.getTrenutnoDo(), rezervac.getDatumDo())) {
				updateVesselTemporaryDates(rezervac.getIdPlovila(), dateFrom, timeFrom, updateDateFrom, dateTo, timeTo);
			}
		}else {
			updateVesselTemporaryDates(rezervac.getIdPlovila(), dateFrom, timeFrom, updateDateFrom, dateTo, timeTo);
		}
	}

	/**
	 * A non-midnight timeFrom is set onto dateFrom. A non-midnight timeTo is put on the day before
	 * dateTo; for example, dateTo 12 Jun with timeTo 09:00 becomes 11 Jun 09:00. Null or midnight
	 * times leave the dates as given before they pass to the four-argument overload.
	 */
	private void updateVesselTemporaryDates(Long idPlovila, Date dateFrom, Date timeFrom, boolean updateDateFrom, Date dateTo, Date timeTo) {
		if(timeFrom != null && !Utils.isMidnight(timeFrom)) {
			dateFrom = Utils.setTimeToDateFromDate(dateFrom, timeFrom);
		}
		if(timeTo != null && !Utils.isMidnight(timeTo)) {
			dateTo = Utils.setTimeToDateFromDate(
					Utils.addDaysToCurrentDateAndReturnNewDate(dateTo, -1), timeTo);
		}
		updateVesselTemporaryDates(idPlovila, dateFrom, updateDateFrom, dateTo);
	}
}
