/*
 * Runs reservation life-cycle steps for a berth: temporary exits, final departures started from a
 * reservation or from a boat, deleting a planned movement, and filling a reservation from berth
 * and owner records. Each public entry point first validates its input and throws CheckException
 * with a translated message. It then has rezdetEJB free, create, resize or delete the per-period
 * detail rows and update the reservation status. Last, it recomputes the reservation's income
 * statistics. Dates are compared without their time part against the database's current date,
 * which decides whether a movement is actual and complete or only planned.
 */
package si.galsavo.mm.ejb.rezervac;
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
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.FormatUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.plovila.VesselFinalDepartureEJBLocal;
import si.galsavo.mm.ejb.plovila.VesselMovementEJB;
import si.galsavo.mm.ejb.plovila.VesselNoteEJBLocal;
import si.galsavo.mm.ejb.plovila.VesselSituationEJBLocal;
import si.galsavo.mm.ejb.statistics.StatisticsCallerEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.NndepartureReason;
import si.galsavo.mm.entities.NnfinalDepartureStatus;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.NvrstaRezervac;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.RezervacDetail;
import si.galsavo.mm.enums.NdogodekType;
import si.galsavo.mm.enums.RezervacOdpovedType;
import si.galsavo.mm.enums.RezervacStatusRezervac;
import si.galsavo.mm.enums.RezervacStornoType;
import si.galsavo.mm.enums.RezervacVrsta;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PlovilaMovementData;

@Stateless
@LocalBean
public class RezervacEJB implements RezervacEJBLocal {
	
	/**
	 * Used directly to load Plovila and Rezervac by id and to merge the changed boat.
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
	private VesselMovementEJB moveEJB;
	@EJB
	private StatisticsCallerEJBLocal statisticsEJB;
	@EJB
	private VesselNoteEJBLocal vesselNoteEJB;
	@EJB
	private VesselFinalDepartureEJBLocal vesselFinalDepartureEJB;
	@EJB
	private VesselSituationEJBLocal vesselSituationEJB;

	/**
	 * Loads the reservation by id and delegates; a reservation that cannot be found reaches the
	 * checks as null and is rejected with RESERVATION_DOES_NOT_EXIST.
	 */
	private void temporaryExit(MarinaProxy marinaProxy, Long idRezervac, Date dateFrom, Date dateTo,
			Date timeFrom, Date timeTo) throws CheckException {
		Rezervac rezervac = utilsEJB.findEntity(Rezervac.class, idRezervac);
		temporaryExit(marinaProxy, rezervac, dateFrom, dateTo, timeFrom, timeTo);
	}
	
	/**
	 * Order matters: validate first, then extend a transit reservation whose return falls after
	 * its end, flush, and only then clamp the dates and rewrite detail rows. Clamping moves a
	 * start after the reservation end back to that end, and an end before the reservation start
	 * forward to that start. Example: reservation 1st–10th, exit 12th–14th gives an exit period of
	 * 10th–14th.
	 */
	private void temporaryExit(MarinaProxy marinaProxy, Rezervac rezervac, Date dateFrom, Date dateTo,
			Date timeFrom, Date timeTo) throws CheckException {
		performChecksBeforeTemporaryExit(marinaProxy, rezervac, dateFrom, dateTo);
		// Only transit reservations are stretched to cover a return date beyond their end; other
		// kinds keep their end date.
		if(isTransitReservation(rezervac) && Utils.isAfterWithoutTimeInstance(dateTo, rezervac.getDatumDo())) {
			shortenOrExtendTransitReservation(marinaProxy, rezervac, dateTo);
			// Writes the extension to the database before the detail rows are read and rewritten
			// for the exit period.
			utilsEJB.flush();
		}
		Date dateFromTrimmed = Utils.isAfterWithoutTimeInstance(dateFrom, rezervac.getDatumDo()) ? rezervac.getDatumDo() : dateFrom;
		Date dateToTrimmed = Utils.isBeforeWithoutTimeInstance(dateTo, rezervac.getDatumRezervacije()) ? rezervac.getDatumRezervacije() : dateTo;
		performTemporaryExitForNormalDateRange(marinaProxy, rezervac, dateFromTrimmed, dateToTrimmed, timeFrom, timeTo);
		statisticsEJB.addRezervationToIncome(marinaProxy, rezervac.getId(), true);
	}
	
	/**
	 * The null check on the reservation must come first because the status check dereferences it.
	 * An exit that starts and ends on the same day passes; only a start strictly after the end is
	 * rejected. The boat must currently be checked in (REZERVACIJA_PRIJAVLJENA).
	 */
	private void performChecksBeforeTemporaryExit(MarinaProxy marinaProxy, Rezervac rezervac, Date dateFrom, Date dateTo) throws CheckException {
		if(Objects.isNull(rezervac)) {
			throw new CheckException(marinaProxy.getTranslation("RESERVATION_DOES_NOT_EXIST"));
		}
		if(Objects.isNull(dateFrom)) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("EXIT_DATE")));
		}
		if(Objects.isNull(dateTo)) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("PLANNED_DATE_OF_ARRIVAL")));
		}
		if(Utils.isAfterWithoutTimeInstance(dateFrom, dateTo)) {
			throw new CheckException(marinaProxy.getTranslation("EXIT_MUST_LAST_ONE_DAY"));
		}
		if(!NumberUtils.isEqualTo(rezervac.getStatusRezervac(), Long.valueOf(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode()))) {
			throw new CheckException(marinaProxy.getTranslation("BOAT_IS_NOT_IN_MARINA"));
		}
	}
	
	/**
	 * Frees the existing detail rows for the exit period and inserts one temporary-exit row in
	 * their place. The exit counts as done when it starts on or before today. Example: today is
	 * the 5th, so an exit from the 5th is complete, while one from the 6th is only planned and
	 * leaves the reservation status unchanged.
	 */
	private void performTemporaryExitForNormalDateRange(MarinaProxy marinaProxy, Rezervac rezervac,
			Date dateFrom, Date dateTo, Date timeFrom, Date timeTo) {
		rezdetEJB.freeRezervacDetailForRezervac(marinaProxy, rezervac, dateFrom, dateTo);
		
		boolean tempExitComplete = Utils.isBeforeOrEqualWithoutTimeInstance(dateFrom, utilsEJB.getCurrentDBDate());
		rezdetEJB.createRezervacDetail(marinaProxy, rezervac.getId(), null, dateFrom, dateTo, 
				timeFrom, timeTo, Long.valueOf(RezervacStatusRezervac.REZERVACIJA_TRENUTNI_IZHOD.getCode()), 
				tempExitComplete ? YesNoKey.YES.engVal() : null, null);
		// Called after the insert so the new row can be merged with adjacent periods of the
		// reservation.
		rezdetEJB.joinConnectedPeriodsRezervacDetail(rezervac);
		if(tempExitComplete) {
			// Once the exit has happened, detail rows from the return date on are marked not
			// complete, and the reservation itself takes the temporary-exit status.
			rezdetEJB.setUncompleteRezervacDetailsFromDate(marinaProxy, rezervac, dateTo);
			rezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_TRENUTNI_IZHOD.getCode());
			updateRezervac(marinaProxy, rezervac);
		}
	}

	/**
	 * A non-zero reservation id with no boat id (null or 0) departs only that reservation, using
	 * the date without its time. Any other non-null boat id takes the boat path, even when a
	 * reservation id is also set. With neither id, nothing happens.
	 */
	@Override
	public void finalDepartureFromPlovilaMovementData(MarinaProxy marinaProxy, PlovilaMovementData moveData) throws CheckException {
		if(moveData.getIdRezervacije() != null && !moveData.getIdRezervacije().equals(0L) && 
				(moveData.getIdPlovila() == null || moveData.getIdPlovila() == 0)) {
			finalDeparture(marinaProxy, moveData.getIdRezervacije(), Utils.truncDate(moveData.getDateTo()));
		} else if(moveData.getIdPlovila() != null) {
			finalDepartureFromBoat(marinaProxy, moveData.getIdPlovila(), moveData.getDateTo(), moveData.getComment(), 
					moveData.getDepartureReasons(), moveData);
		}
	}
	
	/**
	 * This path always inserts the final-departure event and passes the caller's moveData, so the
	 * caller receives the closed reservation's id.
	 */
	private void finalDepartureFromBoat(MarinaProxy marinaProxy, Long idPlovila, Date departureDate, 
			String reason, List<NndepartureReason> departureReasons, PlovilaMovementData moveData) throws CheckException {
		finalDepartureFromBoat(marinaProxy, em.find(Plovila.class, idPlovila), departureDate, reason, true, departureReasons, moveData);
	}
	
	private void finalDepartureFromBoat(MarinaProxy marinaProxy, Long idPlovila, Date departureDate, String reason) throws CheckException {
		finalDepartureFromBoat(marinaProxy, em.find(Plovila.class, idPlovila), departureDate, reason);
	}
	
	/**
	 * A fresh PlovilaMovementData is passed, so the reservation id written into it is not seen by
	 * the caller.
	 */
	private void finalDepartureFromBoat(MarinaProxy marinaProxy, Plovila plovilo, Date departureDate, 
			String reason) throws CheckException {
		finalDepartureFromBoat(marinaProxy, plovilo, departureDate, reason, true, null, new PlovilaMovementData());
	}

	@Override
	public void finalDepartureFromBoat(MarinaProxy marinaProxy, Plovila plovilo, Date departureDate, 
			String reason, boolean insertFinalDepartureEvent, List<NndepartureReason> departureReasons,
			PlovilaMovementData moveData) throws CheckException {
		if(plovilo == null) {
			throw new CheckException(marinaProxy.getTranslation("VESSEL_DOES_NOT_EXIST"));
		}
		// The truncated date drives comparisons, the event, the note and alarms, while the boat's
		// trenutnoDo keeps the full departureDate with its time.
		Date finalDepartureDate = Utils.truncDate(departureDate);
		
		// A departure dated today or earlier is an actual movement: only then is the vessel
		// movement recorded and alarms raised, and the event is COMPLETED rather than UNCOMPLETED.
		boolean actualMovement = Utils.isBeforeOrEqualWithoutTimeInstance(finalDepartureDate, utilsEJB.getCurrentDBDateWithoutTime());
		Long idDogodka = null;
		if(actualMovement) {
			// Stays null for a future departure, so the event is inserted without a linked
			// movement.
			idDogodka = moveEJB.makeVesselFinalDeparture(marinaProxy, plovilo.getId_2(), departureDate, reason);
			vesselSituationEJB.insertVesselAlarmsForSituationsToBeResolved(marinaProxy, NdogodekType.FINAL_DEPARTURE, plovilo.getId_2(), finalDepartureDate);
		}
		// The boat may have no checked-in reservation; the boat fields, event and note are still
		// updated in that case.
		Rezervac rezervac = getUniqueCheckinRezervacFromBoat(marinaProxy, plovilo.getId_2(), false);
		if(rezervac != null) {
			// Written back before the departure so callers of the public entry point learn which
			// reservation was closed.
			moveData.setIdRezervacije(rezervac.getId());
			finalDeparture(marinaProxy, rezervac, departureDate);
		}
		plovilo.setTrenutnoDo(departureDate);
		em.merge(plovilo);
		if(insertFinalDepartureEvent) {
			vesselFinalDepartureEJB.insertFinalDepartureEventWithReasonsForBoat(marinaProxy, plovilo, 
					DateUtils.convertDateToLocalDate(finalDepartureDate),
					idDogodka, reason, actualMovement ? NnfinalDepartureStatus.FinalDepartureStatus.COMPLETED : NnfinalDepartureStatus.FinalDepartureStatus.UNCOMPLETED, 
							departureReasons);
		}
		if(settingsEJB.isWriteFinalDepartureToBoatNote(false)) {
			String vesselNote = marinaProxy.getTranslation("FINAL_DEPARTURE_ON", FormatUtils.formatDateByLocale(finalDepartureDate, marinaProxy.getLocale()));
			// A non-blank reason is appended on its own lines after a translated heading; a blank
			// reason leaves just the dated sentence.
			if(!StringUtils.isBlank(reason)) {
				vesselNote = new StringBuilder(String.valueOf(vesselNote)).append("\n").append(marinaProxy.getTranslation("REASON_FOR_DEPARTURE")).append(":\n").append(reason).toString();
			}
			vesselNoteEJB.insertNote(marinaProxy, plovilo.getId_2(), vesselNote);
		}
		if(rezervac != null) {
			statisticsEJB.addRezervationToIncome(marinaProxy, rezervac.getId(), true);
		}
	}
	
	private void finalDeparture(MarinaProxy marinaProxy, Long idRezervac, Date departureDate) throws CheckException {
		finalDeparture(marinaProxy, em.find(Rezervac.class, idRezervac), departureDate);
	}
	
	/**
	 * Steps run in order: truncate, validate, possibly cancel and stop, otherwise move the end
	 * date. The status becomes checked out only when departure is today or earlier, so a future
	 * departure changes dates but keeps the boat checked in.
	 */
	private void finalDeparture(MarinaProxy marinaProxy, Rezervac rezervac, Date date) throws CheckException {
		Date departureDate = Utils.truncDate(date);
		doChecksBeforeFinalDeparture(marinaProxy, rezervac, departureDate);
		if(cancelReservationOnFinalDepartureIfNeeded(marinaProxy, rezervac, departureDate)) {
			return;
		}
		shortenOrExtendReservationOnFinalDeparture(marinaProxy, rezervac, departureDate);
		if(Utils.isBeforeOrEqualWithoutTimeInstance(departureDate, utilsEJB.getCurrentDBDateWithoutTime())) {
			rezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_ODJAVLJENA.getCode());
		}
		updateRezervac(marinaProxy, rezervac);
		rezdetEJB.joinConnectedPeriodsRezervacDetail(rezervac);
		if(Objects.nonNull(rezervac)) {
			statisticsEJB.addRezervationToIncome(marinaProxy, rezervac.getId(), true);
		}
	}
	
	/**
	 * A departure on the reservation's start date is allowed; only an earlier date is rejected.
	 * The reservation must also be a checked-in one.
	 */
	private void doChecksBeforeFinalDeparture(MarinaProxy marinaProxy, Rezervac rezervac, Date departureDate) throws CheckException {
		if(Objects.isNull(rezervac)) {
			throw new CheckException(marinaProxy.getTranslation("RESERVATION_DOES_NOT_EXIST"));
		}
		if(Objects.isNull(departureDate)) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("DEPARTURE_DATE")));
		}
		if(Utils.isBeforeWithoutTimeInstance(departureDate, rezervac.getDatumRezervacije())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_EQUAL_OR_HIGHER_THAN_ANOTHER_VALUE", 
					marinaProxy.getTranslation("DEPARTURE_DATE"), marinaProxy.formatDate(rezervac.getDatumRezervacije())));
		}
		if(!isCheckinRezervac(rezervac)) {
			throw new CheckException(marinaProxy.getTranslation("BOAT_IS_NOT_IN_MARINA"));
		}
	}
	
	/**
	 * Stornira rezervacijo, če je datum odhoda pred datumom od rezervacije, ali če je enak datumu od rezervacije
	 * in se rezervacija ne prikazuje na dan prihoda in odhoda ali pa je tranzitna rezervacija nastala iz pogodbe.
	 * Pri pogodbi stornira tudi prvo potrjeno tranzitno rezervacijo za isto plovilo po njej.
	 * @return true, če je bila rezervacija stornirana, sicer false
	 * @throws CheckException 
	 */
	private boolean cancelReservationOnFinalDepartureIfNeeded(MarinaProxy marinaProxy, Rezervac rezervac, Date departureDate) throws CheckException {
		// Example with a reservation starting on the 10th: departure on the 9th always cancels.
		// Departure on the 10th cancels only when same-day display is off or the reservation is a
		// transit one generated from a contract. Departure on the 11th returns false, and the
		// caller then moves the end date instead.
		if(Utils.isBeforeOrEqualWithoutTimeInstance(departureDate, rezervac.getDatumRezervacije())) {
			boolean beforeDateCancelCondition = Utils.isBeforeWithoutTimeInstance(departureDate, rezervac.getDatumRezervacije());
			boolean sameDateCancelCondition = Utils.isEqualWithoutTimeInstance(departureDate, rezervac.getDatumRezervacije()) && 
					(!settingsEJB.isShowRezervacOnReceiveAndDepartureOnSameDay(false) || wasTransitReservationGeneratedFromContract(rezervac));
			if(beforeDateCancelCondition || sameDateCancelCondition) {
				cancelRezervac(marinaProxy, rezervac, RezervacOdpovedType.SHORTEN_REZERVAC_FROM_END_BEFORE_START_DATE.getCode(), null);
				// For a contract, the first confirmed transit reservation for the same boat after
				// it is reversed with a storno type rather than cancelled with a cancellation
				// type.
				if(isContractReservation(rezervac)) {
					Rezervac transitAfterContractRezervac = getFirstConfirmedRezervacAfterRezervacForSameBoatIfAny(
							marinaProxy, rezervac, RezervacVrsta.TRANZIT.getCode());
					if(Objects.nonNull(transitAfterContractRezervac)) {
						doReversalOnRezervac(marinaProxy, transitAfterContractRezervac, 
								RezervacStornoType.SHORTEN_REZERVAC_FROM_END_BEFORE_START_DATE.getCode(), null);
					}
				}
				return true;
			}
		}
		return false;
	}
	
	/**
	 * True only for a transit reservation whose generating reservation is found and is a contract.
	 */
	private boolean wasTransitReservationGeneratedFromContract(Rezervac rezervac) {
		if(!rezervac.isTransit()) {
			return false;
		}
		Rezervac rezervacGeneratedFrom = utilsEJB.findEntity(Rezervac.class, rezervac.getIdRezervacGen());
		if(Objects.nonNull(rezervacGeneratedFrom) && rezervacGeneratedFrom.isContract()) {
			return true;
		}
		return false;
	}
	
	/**
	 * A departure today or earlier uses the simplified check-in shortening, which also receives
	 * the actual departure date. A future departure only moves the reservation end through the
	 * general shorten-or-extend call.
	 */
	private void shortenOrExtendReservationOnFinalDeparture(MarinaProxy marinaProxy, Rezervac rezervac, Date departureDate) throws CheckException {
		Date newDateToForDeparture = getNewDateToOnDepartureFromRezervac(rezervac, departureDate);
		if(Utils.isBeforeOrEqualWithoutTimeInstance(departureDate, utilsEJB.getCurrentDBDateWithoutTime())) {
			shortenOrExtendCheckinReservationFromEndSimplified(marinaProxy, rezervac, newDateToForDeparture, 
					departureDate, false, false, null);
		} else {
			shortenOrExtendReservation(marinaProxy, rezervac, newDateToForDeparture);
		}
	}
	
	/**
	 * Vrne dan po datumu odhoda, če se rezervacija prikazuje na dan prihoda in odhoda, je odhod na datum od
	 * in vrsta rezervacije ni aktivna na zadnji dan, ali če pogodba velja še na dan odhoda; sicer vrne datum odhoda.
	 */
	private Date getNewDateToOnDepartureFromRezervac(Rezervac rezervac, Date departureDate) {
		// Example: same-day display is on, the reservation starts on the 10th and departure is on
		// the 10th. If its kind is unknown or not active on the last day, the new end is the 11th.
		if(settingsEJB.isShowRezervacOnReceiveAndDepartureOnSameDay(false) && Utils.isEqualWithoutTimeInstance(rezervac.getDatumRezervacije(), departureDate)) {
			NvrstaRezervac reservationKind = utilsEJB.findEntity(NvrstaRezervac.class, rezervac.getVrsta());
			if(Objects.isNull(reservationKind) || !StringUtils.getBoolFromEngStr(reservationKind.getActiveLastDay())) {
				return Utils.addDaysToCurrentDateAndReturnNewDate(departureDate, 1);
			}
		}
		// Example: the setting is on and a contract runs 10th–20th. A departure on the 15th, or on
		// either boundary day since both ends are inclusive, gives a new end one day later, the
		// 16th.
		if(settingsEJB.isContractStillValidOnDepartureDate(false) && rezervac.isContract() && 
				Utils.isBetweenDatesWithoutTimeInstance(departureDate, rezervac.getDatumRezervacije(), rezervac.getDatumDo(), true, true)) {
			return Utils.addDaysToCurrentDateAndReturnNewDate(departureDate, 1);
		}
		return departureDate;
	}
	
	/**
	 * Deletes the detail rows starting at dateFrom; it does nothing when there are none or the
	 * reservation is missing. Only the first row's status and completion are checked: it must be
	 * checked-in or temporary-exit and not yet complete.
	 */
	@Override
	public void deletePlannedMovement(MarinaProxy marinaProxy, Long idRezervac, Date dateFrom, boolean updateTempDateTo) throws CheckException {
		List<RezervacDetail> plannedMovementRds = rezdetEJB.getRezervacDetailsByIdRezervacAndDateFrom(idRezervac, dateFrom);
		if(Utils.isNullOrEmpty(plannedMovementRds)) {
			return;
		}
		Rezervac rezervac = utilsEJB.findEntity(Rezervac.class, idRezervac);
		if(rezervac == null) {
			return;
		}
		RezervacDetail firstPlannedMovementRd = plannedMovementRds.get(0);
		if(!NumberUtils.isEqualTo(firstPlannedMovementRd.getStatusRezervac(), Long.valueOf(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode()))
				&& !NumberUtils.isEqualTo(firstPlannedMovementRd.getStatusRezervac(), Long.valueOf(RezervacStatusRezervac.REZERVACIJA_TRENUTNI_IZHOD.getCode()))) {
			throw new CheckException(marinaProxy.getTranslation("WRONG_RESERVATION_STATUS"));
		}
		if(StringUtils.getBoolFromEngStr(firstPlannedMovementRd.getComplete())) {
			throw new CheckException(marinaProxy.getTranslation("MOVEMENT_WAS_ALREADY_COMPLETED"));
		}
		utilsEJB.deleteEntities(marinaProxy, plannedMovementRds);
		// The deleted ids are passed so the following query does not return those rows again.
		List<Long> plannedMovementRdIds = plannedMovementRds.stream().map(RezervacDetail::getIdRezervacDetail).collect(Collectors.toList());
		List<RezervacDetail> beforePlannedMovementRds = rezdetEJB
				.getRezervacDetailsByIdRezervacAndDateToExcludedByIdList(idRezervac, dateFrom, plannedMovementRdIds);
		// The neighbouring rows the query returns take over the deleted period's end date, so no
		// gap is left. Example: rows 1st–5th and a planned exit 5th–8th become one row running to
		// the 8th.
		if(!Utils.isNullOrEmpty(beforePlannedMovementRds)) {
			rezdetEJB.updateRezervacDetailsDateTo(beforePlannedMovementRds, firstPlannedMovementRd.getDatumDo());
		}
		rezdetEJB.joinConnectedPeriodsRezervacDetail(rezervac);
		// Optionally recalculates the vessel's temporary dates from the remaining completed detail
		// rows.
		if(updateTempDateTo) {
			updateVesselTemporaryDatesFromLastCompletedRezervacDetails(rezervac, null, true, null);
		}
	}
	
	/**
	 * Sets the period, kind and status, and always overwrites the creator and creation time with
	 * the current user and the database's current date.
	 */
	private void fillRezervacWithCommonData(Rezervac rezervac, MarinaProxy marinaProxy, Date datumRezervacije, Date datumDo,
			Date timeFrom, Date timeTo, String vrsta, Long statusRezervac) {
		rezervac.setDatumRezervacije(datumRezervacije);
		rezervac.setDatumDo(datumDo);
		rezervac.setTimeFrom(timeFrom);
		rezervac.setTimeTo(timeTo);
		rezervac.setUserKreiranja(marinaProxy.getUser());
		rezervac.setDatumKreiranja(utilsEJB.getCurrentDBDate());
		rezervac.setVrsta(vrsta);
		rezervac.setStatusRezervac(statusRezervac);
	}
	
	private void fillRezervacWithBerthData(Rezervac rezervac, Long idPrivez, String objekt, String nPriveza) {
		rezervac.setIdPrivez(idPrivez);
		rezervac.setNobjekt(objekt);
		rezervac.setPrivez(nPriveza);
	}
	
	/**
	 * A null berth leaves the reservation's berth fields unchanged.
	 */
	@Override
	public void fillRezervacWithBerthData(Rezervac rezervac, Nnprivez nnprivez) {
		if(nnprivez != null) {
			fillRezervacWithBerthData(rezervac, nnprivez.getIdPrivez(), nnprivez.getObjekt(), nnprivez.getNPriveza());
		}
	}
	
	/**
	 * A null owner leaves the reservation unchanged. A missing owner id is stored as 0, both naziv
	 * and priimek take the surname, and the mobile phone comes from the owner's telex field.
	 */
	@Override
	public void fillRezervacWithOwnerData(Rezervac rezervac, Kupci kupci) {
		if(kupci != null) {
			rezervac.setIdLastnika(NumberUtils.zeroIfNull(kupci.getId_2()));
			rezervac.setNaziv(kupci.getPriimek());
			rezervac.setPriimek(kupci.getPriimek());
			rezervac.setIme(kupci.getIme());
			rezervac.setEmail(kupci.getEmail());
			rezervac.setTelefon(kupci.getTelefon1());
			rezervac.setMobilePhone(kupci.getTelex());
			rezervac.setNaslov(kupci.getNaslov());
			rezervac.setMesto(kupci.getMesto());
			rezervac.setPosta(kupci.getPosta());
			rezervac.setState(kupci.getState());
			rezervac.setIdState(kupci.getIdState());
			rezervac.setNdrzava(kupci.getNdrzava());
			rezervac.setYachtClubId(kupci.getYachtClubId());
			rezervac.setKodaJezika(kupci.getKodaJezika());
			rezervac.setCodeReferral(kupci.getCodeReferral());
			rezervac.setPet(kupci.getPet());
		}
	}
}
