/*
 * Handles the reservation side of boat movements in a marina: cancelling a receive, swapping two
 * boats, moving a boat to other berths and fast checkout. Public entry points take a
 * PlovilaMovementData or a boat id and resolve the boat's checked-in reservation, meaning status
 * REZERVACIJA_PRIJAVLJENA. The work then funnels into moveBoat, which validates dates, berths and
 * overlaps before rebuilding RezervacDetail rows through rezdetEJB. Movements dated today or
 * earlier also mark details completed and record the vessel movement through moveEJB. After each
 * boat move, the boat's temporary dates are refreshed from the last completed details.
 */
package si.galsavo.mm.ejb.rezervac;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.FormatUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.nnprivez.NnprivezEJBLocal;
import si.galsavo.mm.ejb.plovila.VesselMovementEJB;
import si.galsavo.mm.ejb.statistics.StatisticsCallerEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.RezervacDetail;
import si.galsavo.mm.enums.RezervacStatusRezervac;
import si.galsavo.mm.enums.RezervacStornoType;
import si.galsavo.mm.enums.RezervacVrsta;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.utils.data.FastBoatCheckData;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.NnprivezPlovilaMovementData;
import si.galsavo.mm.utils.data.PlovilaMovementData;

@Stateless
@LocalBean
public class RezervacEJB implements RezervacEJBLocal {

	/**
	 * Used to load Rezervac and Plovila by id; em.find returns null for an unknown id, and the
	 * callers turn that null into a CheckException.
	 */
	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private NnprivezEJBLocal nnprivezEJB;
	@EJB
	private RezervacdetailEJB rezdetEJB;
	@EJB
	private VesselMovementEJB moveEJB;
	@EJB
	private StatisticsCallerEJBLocal statisticsEJB;
	
	private void updateBoatTemporaryDateToFromCheckinRezervacAndTimes(MarinaProxy marinaProxy, Long idPlovila, Date timeFrom, Date timeTo) {
		List<Rezervac> checkinRezervacForBoat = getAllRezervacCheckinByIdPlovila(idPlovila);
		if(Utils.isNullOrEmpty(checkinRezervacForBoat)) {
			return;
		}
		Rezervac checkinRezervac = checkinRezervacForBoat.get(0);
		
		List<RezervacDetail> lastCompletedCheckinRds = rezdetEJB.getLastCompletedCheckinRezervacDetailsByIdRezervac(checkinRezervac.getId());
		Date temporaryDateFrom = lastCompletedCheckinRds.get(0).getDatumOd();
		Date temporaryDateTo = lastCompletedCheckinRds.get(0).getDatumDo();
		if(isContractReservation(checkinRezervac)) {
			Rezervac transitAfterContractRezervac = getFirstConfirmedRezervacAfterRezervacForSameBoatIfAny(marinaProxy, checkinRezervac, RezervacVrsta.TRANZIT.getCode());
			if(Objects.nonNull(transitAfterContractRezervac)) {
				temporaryDateTo = transitAfterContractRezervac.getDatumDo();
			}
		}
		
		updateVesselTemporaryDates(idPlovila, temporaryDateFrom, timeFrom, true, temporaryDateTo, timeTo);
	}
	
	@Override
	public void cancelBoatRecieveFromPlovilaMovementData(MarinaProxy marinaProxy, PlovilaMovementData moveData) throws CheckException {
		// A reservation id of 0 counts as no id, so the boat id path is taken instead; if neither
		// id is set, nothing happens.
		if(moveData.getIdRezervacije() != null && !moveData.getIdRezervacije().equals(0L)) {
			cancelBoatRecieve(marinaProxy, moveData.getIdRezervacije(), moveData.getDateToCalc());
		} else if(moveData.getIdPlovila() != null) {
			cancelBoatRecieveFromBoat(marinaProxy, moveData.getIdPlovila(), moveData.getDateToCalc(), moveData.getComment());
		}
	}
	
	private void cancelBoatRecieveFromBoat(MarinaProxy marinaProxy, Long idPlovila, Date dateTo, String comment) throws CheckException {
		cancelBoatRecieveFromBoat(marinaProxy, em.find(Plovila.class, idPlovila), dateTo, comment);
	}
	
	private void cancelBoatRecieveFromBoat(MarinaProxy marinaProxy, Plovila plovilo, Date dateTo, String comment) throws CheckException {
		if(plovilo == null) {
			throw new CheckException(marinaProxy.getTranslation("VESSEL_DOES_NOT_EXIST"));
		}
		// The reservation is looked up by plovilo.getId_2(), and the vessel movement below uses
		// the same id.
		Rezervac rezervac = getUniqueCheckinRezervacFromBoat(marinaProxy, plovilo.getId_2(), true);
		
		// The reservation is validated before the vessel movement is recorded, so a missing or not
		// checked-in reservation throws and makeVesselCancelRecieve is never reached.
		cancelBoatRecieve(marinaProxy, rezervac, dateTo);
		
		moveEJB.makeVesselCancelRecieve(marinaProxy, plovilo.getId_2(), dateTo, comment);
	}
		
	private void cancelBoatRecieve(MarinaProxy marinaProxy, Long idRezervac, Date dateTo) throws CheckException {
		cancelBoatRecieve(marinaProxy, em.find(Rezervac.class, idRezervac), dateTo);
	}
	
	/**
	 * Only validates: the reservation must exist and be checked in, otherwise a CheckException
	 * with a translated message is thrown.
	 */
	private void cancelBoatRecieve(MarinaProxy marinaProxy, Rezervac rezervac, Date dateTo) throws CheckException {
		if(rezervac == null) {
			throw new CheckException(marinaProxy.getTranslation("RESERVATION_DOES_NOT_EXIST"));
		} else if(!NumberUtils.isEqualTo(rezervac.getStatusRezervac(), Long.valueOf(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode()))) {
			throw new CheckException(marinaProxy.getTranslation("BOAT_IS_NOT_IN_MARINA"));
		}
		
	}

	@Override
	public void swapBoatsFromPlovilaMovementData(MarinaProxy marinaProxy, PlovilaMovementData moveData) throws CheckException {
		// getIdPlovila is the boat that moves first and getIdPlovila2 is the boat it swaps with;
		// both moves use the calculated dates.
		swapBoatsFromBoat(marinaProxy, moveData.getIdPlovila(), moveData.getDateFromCalc(), moveData.getDateToCalc(), moveData.getIdPlovila2());
	}
	
	private void swapBoatsFromBoat(MarinaProxy marinaProxy, Long fromIdPlovila, Date fromDateFrom, Date fromDateTo, Long toIdPlovila) throws CheckException {
		// A swap dated after today, compared without time, is rejected; today or a past date is
		// allowed.
		if(Utils.isAfterWithoutTimeInstance(fromDateFrom, utilsEJB.getCurrentDBDate())) {
			throw new CheckException(marinaProxy.getTranslation("BOAT_SWAP_IN_FUTURE_IS_NOT_POSSIBLE"));
		}
		
		List<Nnprivez> fromBerths = nnprivezEJB.getTemporaryBerthsByIdPlovila(fromIdPlovila);
		List<Nnprivez> toBerths = nnprivezEJB.getTemporaryBerthsByIdPlovila(toIdPlovila);
		// Each boat must sit on exactly one temporary berth; for example, one berth against two
		// berths is rejected.
		if(!(fromBerths.size() == 1 && toBerths.size() == 1)) {
			throw new CheckException(marinaProxy.getTranslation("BOAT_SWAP_ON_MULTIPLE_BERTHS_IS_NOT_POSSIBLE"));
		}
		
		// Raise the target berth limit for the time of the swap, so both boats may share it briefly
		for (Nnprivez toBerth : toBerths) {
			toBerth.setLimit(toBerth.getLimit() + 1);
		}
		// The first boat moves onto the second boat's berth for its date range. The second boat
		// then moves onto the first boat's old berth from the same start with no end date, so its
		// end falls back to its reservation's datumDo. The first move must come first, while the
		// raised limit lets two boats share the target berth.
		moveBoatFromBoat(marinaProxy, fromIdPlovila, fromDateFrom, fromDateTo, null, getNnprivezPlovilaMovementDataFromWholeBerths(toBerths), null);
		moveBoatFromBoat(marinaProxy, toIdPlovila, fromDateFrom, null, null, getNnprivezPlovilaMovementDataFromWholeBerths(fromBerths), null);
		for (Nnprivez toBerth : toBerths) {
			toBerth.setLimit(toBerth.getLimit() - 1);
		}
	}
	
	/**
	 * Copies the id, berth number, object and category of each berth into movement data, keeping
	 * list order.
	 */
	private List<NnprivezPlovilaMovementData> getNnprivezPlovilaMovementDataFromWholeBerths(List<Nnprivez> wholeBerths) {
		List<NnprivezPlovilaMovementData> berthDataList = new ArrayList<>();
		for (Nnprivez wholeBerth : wholeBerths) {
			berthDataList.add(new NnprivezPlovilaMovementData(wholeBerth.getIdPrivez(), wholeBerth.getNPriveza(), wholeBerth.getObjekt(), wholeBerth.getKategorija()));
		}
		return berthDataList;
	}
	
	@Override
	public void moveBoatFromPlovilaMovementData(MarinaProxy marinaProxy, PlovilaMovementData moveData) throws CheckException {
		// Reservation-only path, taken when the reservation id is non-zero and the boat id is null
		// or 0: dateFrom and dateTo serve as both the dates and the times. Otherwise any boat id
		// routes the move through the boat's checked-in reservation.
		if(moveData.getIdRezervacije() != null && !moveData.getIdRezervacije().equals(0L)
				&& (moveData.getIdPlovila() == null || moveData.getIdPlovila().longValue() == 0L)) {
			moveBoat(marinaProxy, moveData.getIdRezervacije(), moveData.getDateFrom(), moveData.getDateTo(), moveData.getDateFrom(), moveData.getDateTo(),
					moveData.getMoveType(), moveData.getPrivezi(), null);
		} else if(Objects.nonNull(moveData.getIdPlovila())) {
			moveBoatFromBoat(marinaProxy, moveData.getIdPlovila(), moveData.getDateFrom(), moveData.getDateTo(), moveData.getMoveType(),
					moveData.getPrivezi(), moveData.getIdRezervacFrom());
		}
	}
	
	/**
	 * REQUIRES_NEW runs the move in its own transaction; a CheckException is logged and swallowed,
	 * so the caller never sees a validation failure.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void moveBoatFromBoatInNewTransaction(MarinaProxy marinaProxy, Long idPlovila, Date dateFrom, Date dateTo, List<Long> berthIds) {
		try {
			moveBoatFromBoat(marinaProxy, idPlovila, dateFrom, dateTo, berthIds);
		} catch (CheckException e) {
			Logger.log(e);
		}
	}
	
	@Override
	public void moveBoatFromBoat(MarinaProxy marinaProxy, Long idPlovila, Date dateFrom, List<Long> berthIds) throws CheckException {
		moveBoatFromBoat(marinaProxy, idPlovila, dateFrom, null, berthIds);
	}
	
	private void moveBoatFromBoat(MarinaProxy marinaProxy, Long idPlovila, Date dateFrom, Date dateTo, List<Long> berthIds) throws CheckException {
		moveBoatFromBoat(marinaProxy, idPlovila, dateFrom, dateTo, null, nnprivezEJB.getNnprivezPlovilaMovementDataListFromIdPrivezList(berthIds), null);
	}
	
	private void moveBoatFromBoat(MarinaProxy marinaProxy, Long idPlovila, Date dateFrom, Date dateTo, String moveType, List<NnprivezPlovilaMovementData> berths,
			Long idRezervacFrom) throws CheckException {
		Plovila plovilo = utilsEJB.findEntity(Plovila.class, idPlovila);
		if(plovilo == null) {
			throw new CheckException(marinaProxy.getTranslation("VESSEL_DOES_NOT_EXIST"));
		}
		Rezervac rezervac = getUniqueCheckinRezervacFromBoat(marinaProxy, plovilo.getId_2(), true);
		
		// The move end is derived from the reservation. With no dateTo, datumDo is used. An end on
		// or before the start becomes start + 1 day, e.g. datumDo Jun 10 and dateFrom Jun 12 give
		// Jun 13.
		Date dateNow = utilsEJB.getCurrentDBDateWithoutTime();
		Date moveDateFrom = Utils.truncDate(dateFrom);
		Date moveDateTo = dateTo == null ? rezervac.getDatumDo() : CommonUtils.getTruncDateTo(dateTo);
		if(Utils.isBeforeOrEqualWithoutTimeInstance(moveDateTo, moveDateFrom)) {
			moveDateTo = Utils.addDaysToCurrentDateAndReturnNewDate(moveDateFrom, 1);
		}
		// If the reservation still runs past today but the move would end today or earlier, the
		// end becomes tomorrow. For example, with today Jun 5, datumDo Jun 10 and dateTo Jun 3,
		// the end becomes Jun 6.
		if(Utils.isAfterWithoutTimeInstance(rezervac.getDatumDo(), dateNow) &&
				Utils.isBeforeOrEqualWithoutTimeInstance(moveDateTo, dateNow)) {
			moveDateTo = Utils.addDaysToCurrentDateAndReturnNewDate(dateNow, 1);
		}
		
		moveBoatFromRezervac(marinaProxy, rezervac, moveDateFrom, moveDateTo, dateFrom, dateTo, moveType, berths, idRezervacFrom);
		
		// The vessel movement is recorded only for moves starting today or earlier, using the
		// untruncated dates; future moves change reservation details only.
		if(Utils.isBeforeOrEqualWithoutTimeInstance(moveDateFrom, dateNow)) {
			moveEJB.moveVessel(marinaProxy, plovilo.getId_2(), dateFrom, dateTo, berths);
		}
		updateVesselTemporaryDatesFromLastCompletedRezervacDetails(rezervac, dateFrom, true, dateTo);
	}

	private void moveBoat(MarinaProxy marinaProxy, Long idRezervac, Date dateFrom, Date dateTo, Date timeFrom, Date timeTo,
			String moveType, List<NnprivezPlovilaMovementData> berths, Long idRezervacFrom) throws CheckException {
		moveBoatFromRezervac(marinaProxy, em.find(Rezervac.class, idRezervac), dateFrom, dateTo, timeFrom, timeTo, moveType, berths, idRezervacFrom);
	}
	
	private void moveBoatFromRezervac(MarinaProxy marinaProxy, Rezervac rezervac, Date dateFrom, Date dateTo, Date timeFrom, Date timeTo, String moveType,
			List<NnprivezPlovilaMovementData> berths, Long idRezervacFrom) throws CheckException {
		Date moveDateFrom = Utils.truncDate(dateFrom);
		Date moveDateTo = CommonUtils.getTruncDateTo(dateTo);
		// dateFrom is compared with datumRezervacije, the reservation's start, not with its end.
		if(Utils.isBeforeWithoutTimeInstance(moveDateFrom, rezervac.getDatumRezervacije())) {
			// Movement starts before this reservation: move within the last checked-out reservation, temporarily reopened
			Rezervac lastCheckoutReservation = getLastCheckoutReservationForBoat(rezervac.getIdPlovila(), moveDateFrom);
			if(lastCheckoutReservation != null) {
				// The old reservation is set to checked in for the move, so that moveBoat's
				// in-marina check passes for past dates, and is then set back to
				// REZERVACIJA_ODJAVLJENA.
				lastCheckoutReservation.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode());
				moveBoat(marinaProxy, lastCheckoutReservation, moveDateFrom, moveDateTo, timeFrom, timeTo, moveType, berths);
				lastCheckoutReservation.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_ODJAVLJENA.getCode());
				// The current reservation is then moved over its own whole range, with its own
				// times, onto the same berths.
				moveBoat(marinaProxy, rezervac, rezervac.getDatumRezervacije(), rezervac.getDatumDo(), rezervac.getTimeFrom(), rezervac.getTimeTo(), moveType, berths);
			} else {
				// With no earlier checked-out reservation, the error states that DATE_FROM must be
				// on or after the reservation start.
				throw new CheckException(marinaProxy.getTranslation(
						"VALUE_MUST_BE_EQUAL_OR_HIGHER_THAN_ANOTHER_VALUE", 
						marinaProxy.getTranslation("DATE_FROM"), 
						FormatUtils.formatDateByLocale(rezervac.getDatumRezervacije(), marinaProxy.getLocale())));
			}
		} else {
			moveBoat(marinaProxy, rezervac, moveDateFrom, moveDateTo, timeFrom, timeTo, moveType, berths);
			if(Objects.nonNull(idRezervacFrom)) {
				// Only after a successful move is the source reservation idRezervacFrom reversed,
				// with storno type REZERVAC_RECEIVE.
				doReversalOnRezervac(marinaProxy, idRezervacFrom, RezervacStornoType.REZERVAC_RECEIVE.getCode(), null);
			}
		}
	}
	
	/**
	 * Returns the first entry from getAllCheckoutByIdPlovilaAndDateRange, or null when the list is
	 * empty or holds only nulls.
	 */
	private Rezervac getLastCheckoutReservationForBoat(Long idPlovila, Date date) {
		List<Rezervac> lastCheckoutReservations = getAllCheckoutByIdPlovilaAndDateRange(idPlovila, date);
		if(Utils.isNullOrEmptyOrFullOfNulls(lastCheckoutReservations)) {
			return null;
		}
		return lastCheckoutReservations.get(0);
	}
	
	private void moveBoat(MarinaProxy marinaProxy, Rezervac rezervac, Date dateFrom, Date dateTo, Date timeFrom, Date timeTo, String moveType,
			List<NnprivezPlovilaMovementData> berths) throws CheckException {
		if(rezervac == null) {
			throw new CheckException(marinaProxy.getTranslation("RESERVATION_DOES_NOT_EXIST"));
		}
		
		checkMovementDates(marinaProxy, dateFrom, dateTo);
		checkMovementBerths(marinaProxy, berths);
		if(Utils.isBeforeWithoutTimeInstance(dateFrom, rezervac.getDatumRezervacije())) {
			throw new CheckException(marinaProxy.getTranslation(
					"VALUE_MUST_BE_EQUAL_OR_HIGHER_THAN_ANOTHER_VALUE", 
					marinaProxy.getTranslation("DATE_FROM"), 
					FormatUtils.formatDateByLocale(rezervac.getDatumRezervacije(), marinaProxy.getLocale())));
		}

		List<Long> idPrivezList = getIdPrivezListFromBerths(berths);
		// The reservation's own id is passed as the exclusion list, so its current details do not
		// count as a conflict with the new range.
		checkForOneReservationPerBerthOrBoatInDateRange(marinaProxy, dateFrom, dateTo, 
				Arrays.asList(rezervac.getId()), idPrivezList, rezervac.getIdPlovila());
		checkForReservationInContractExtensionDateRange(marinaProxy, dateFrom, dateTo, 
				Arrays.asList(rezervac.getId()), idPrivezList);
		
		Date currentDate = utilsEJB.getCurrentDBDateWithoutTime();
		// Moves starting today or earlier require the boat to be checked in; future moves of a
		// reservation that is not checked in pass this check.
		if(Utils.isBeforeOrEqualWithoutTimeInstance(dateFrom, currentDate) &&
				!NumberUtils.isEqualTo(rezervac.getStatusRezervac(), Long.valueOf(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode()))) {
			throw new CheckException(marinaProxy.getTranslation("BOAT_IS_NOT_IN_MARINA"));
		}
		
		// The first berth is the main one; its data fills the reservation header when the
		// reservation is extended.
		NnprivezPlovilaMovementData privez = berths.get(0);
		// Existing details in the range are freed before new ones are created, and any planned
		// movement after the last completed detail is removed.
		rezdetEJB.freeRezervacDetailForRezervac(marinaProxy, rezervac, dateFrom, dateTo);
		deletePlannedMovementInHistoryIfAny(marinaProxy, rezervac, dateFrom, dateTo);
		
		Rezervac extendTransitReservation = null;
		// Moving past the reservation end extends it. A reservation without a contract simply gets
		// a later datumDo and the new berth. A contract reservation instead gets a separate
		// transit reservation for the extra days, and dateTo is clipped back to the contract end,
		// so this reservation's details cover only its own range.
		if(Utils.isAfterWithoutTimeInstance(dateTo, rezervac.getDatumDo())) {
			if(rezervac.getIdPogodbe() == null) {
				rezervac.setDatumDo(dateTo);
				fillRezervacWithBerthData(rezervac, privez.getIdPrivez(), privez.getObjekt(), privez.getnPriveza());
			} else {
				extendTransitReservation = createExtendTransitReservationFromContractReservationWithOldReversal(marinaProxy,
						rezervac, dateTo, privez.getIdPrivez(), getIdPrivezListFromBerths(berths));
				dateTo = rezervac.getDatumDo();
			}
		}
		rezdetEJB.createRezervacDetailFromDatesAndBerths(marinaProxy, rezervac, dateFrom, dateTo, 
				timeFrom, timeTo, null, berths);
		// Adjacent detail periods created by the move are merged with their neighbours.
		rezdetEJB.joinConnectedPeriodsRezervacDetail(rezervac);
		
		// For moves starting today or earlier, the detail on dateFrom is marked complete and the
		// details from dateTo are set back to uncomplete.
		if(Utils.isBeforeOrEqualWithoutTimeInstance(dateFrom, currentDate)) {
			rezdetEJB.setCompleteForRezervacDetailOnDate(marinaProxy, rezervac, dateFrom);
			rezdetEJB.setUncompleteRezervacDetailsFromDate(marinaProxy, rezervac, dateTo);
		}
		
		// When a contract has already ended by today and an extension transit was created, the
		// vessel is checked in again from the transit's start date.
		if(isContractReservation(rezervac) && Utils.isBeforeOrEqualWithoutTimeInstance(rezervac.getDatumDo(), currentDate)
				&& Objects.nonNull(extendTransitReservation)) {
			recheckinReservationsForVessel(marinaProxy, rezervac.getIdPlovila(), extendTransitReservation.getDatumRezervacije(), null);
		}
		
		if(rezervac != null) {
			// Income statistics are recalculated for the reservation after every successful move.
			statisticsEJB.addRezervationToIncome(marinaProxy, rezervac.getId(), true);
		}
	}
	
	private void deletePlannedMovementInHistoryIfAny(MarinaProxy marinaProxy, Rezervac rezervac, Date dateFrom, Date dateTo) {
		// Runs only for moves starting today or earlier. A failed deletion is logged and ignored,
		// so the move still goes on.
		if(Utils.isBeforeOrEqualWithoutTimeInstance(dateFrom, utilsEJB.getCurrentDBDate())) {
			List<RezervacDetail> lastCompletedRds = rezdetEJB.getLastCompletedRezervacDetailsByIdRezervac(rezervac.getId());
			if(!Utils.isNullOrEmpty(lastCompletedRds)) {
				try {
					deletePlannedMovement(marinaProxy, rezervac.getId(), lastCompletedRds.get(0).getDatumDo(), false);
				} catch (CheckException e) {
					Logger.log(e);
				}
			}
		}
	}
	
	@Override
	public void moveReservation(MarinaProxy marinaProxy, Long idRezervac, List<Long> idPrivezList) {
		// Delegates straight to updateReservationBerths; no date, overlap or status checks run on
		// this path.
		updateReservationBerths(marinaProxy, idRezervac, idPrivezList);
	}
	
	/**
	 * Runs in its own transaction; a CheckException is logged and not rethrown.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void performFastCheckinOrCheckoutForBoatInNewTransaction(MarinaProxy marinaProxy, 
			FastBoatCheckData fastBoatCheckData, Long idPlovila, boolean inMarina) {
		try {
			performFastCheckinOrCheckoutForBoat(marinaProxy, fastBoatCheckData, idPlovila, inMarina);
		} catch (CheckException e) {
			Logger.log(e);
		}
	}
	
	private void performFastCheckinOrCheckoutForBoat(MarinaProxy marinaProxy,
			FastBoatCheckData fastBoatCheckData, Long idPlovila, boolean inMarina) throws CheckException {
		// This call uses the two-argument lookup, unlike the move and cancel paths. A boat with no
		// checked-in reservation, or a missing boat, is skipped silently.
		Rezervac rezervac = getUniqueCheckinRezervacFromBoat(marinaProxy, idPlovila);
		if (Objects.isNull(rezervac)) {
			return;
		}
		
		Plovila boat = utilsEJB.findEntity(Plovila.class, idPlovila);
		if (Objects.isNull(boat)) {
			return;
		}
		
		// Only checkout is acted on, for a checked-in reservation whose boat is reported outside
		// the marina; every other combination does nothing.
		if (rezervac.isCheckin() && !inMarina) {
			performFastCheckoutForBoat(marinaProxy, rezervac, boat, fastBoatCheckData.getCheckoutDate());
		}
	}
	
	private void performFastCheckoutForBoat(MarinaProxy marinaProxy, Rezervac rezervac, Plovila boat, LocalDate checkoutDate) throws CheckException {
		// Only transit and contract reservations are checked out; any other kind is left
		// unchanged.
		if (rezervac.isTransit()) {
			performFastCheckoutForTransitBoat(marinaProxy, boat, checkoutDate);
		} else if (rezervac.isContract()) {
			performFastCheckoutForContractBoat(marinaProxy, boat, checkoutDate);
		}
	}
	
	private void performFastCheckoutForTransitBoat(MarinaProxy marinaProxy, Plovila boat, LocalDate checkoutDate) throws CheckException {
		// The LocalDate is converted to a Date, and the final departure is recorded with the
		// translated FAST_BOAT_CHECKOUT text as its comment.
		finalDepartureFromBoat(marinaProxy, boat, DateUtils.convertLocalDateToDate(checkoutDate), marinaProxy.getTranslation("FAST_BOAT_CHECKOUT"));
	}

}
