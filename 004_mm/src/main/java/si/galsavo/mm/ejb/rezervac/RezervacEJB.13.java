/*
 * Moves a boat's contract or transit reservation through a temporary exit and the later return to
 * its berth. Callers come in with movement data, a reservation id or a boat id. Boat-based calls
 * look up the boat's single checked-in reservation, cut the dates to whole days and hand them to
 * the reservation-level logic. That logic picks one of three return cases from the reservation's
 * status, kind and dates. Reservation-detail rows are rewritten through the injected detail bean,
 * and a vessel movement is recorded only when the date is today or earlier. The entity manager is
 * flushed before the reservation is looked up again, so the new query sees the pending changes.
 */
package si.galsavo.mm.ejb.rezervac;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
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
import si.galsavo.common.data.RangeData;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.FormatUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.AlarmEJBLocal;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.nnprivez.NnprivezEJBLocal;
import si.galsavo.mm.ejb.nnprivez.PriveziEJBLocal;
import si.galsavo.mm.ejb.plovila.VesselMovementEJB;
import si.galsavo.mm.ejb.plovila.VesselSituationEJBLocal;
import si.galsavo.mm.ejb.statistics.StatisticsCallerEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.RezervacDetail;
import si.galsavo.mm.enums.DaysInWeek;
import si.galsavo.mm.enums.NdogodekType;
import si.galsavo.mm.enums.RezervacStatusRezervac;
import si.galsavo.mm.enums.RezervacStornoType;
import si.galsavo.mm.enums.RezervacVrsta;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.NnprivezPlovilaMovementData;
import si.galsavo.mm.utils.data.PlovilaMovementData;

/**
 * Container-managed stateless bean, so each public call runs in the caller's transaction by
 * default. The private helpers always share the transaction of the public method that called them.
 */
@Stateless
@LocalBean
public class RezervacEJB implements RezervacEJBLocal {

	/**
	 * Used both for direct lookups and for flush(), which pushes pending changes to the database
	 * before a later query reads the same reservations or details again.
	 */
	@PersistenceContext private EntityManager em;
	@EJB private UtilsEJBLocal utilsEJB;
	@EJB private NnprivezEJBLocal nnprivezEJB;
	@EJB private SettingsEJBLocal settingsEJB;
	/**
	 * Creates, deletes, moves and joins the reservation-detail rows that make up a reservation's
	 * berth periods. Every return and exit case below goes through it.
	 */
	@EJB private RezervacdetailEJB rezdetEJB;
	@EJB private VesselMovementEJB moveEJB;
	@EJB private PriveziEJBLocal priveziEJB;
	@EJB private StatisticsCallerEJBLocal statisticsEJB;
	@EJB private VesselSituationEJBLocal vesselSituationEJB;
	@EJB private AlarmEJBLocal alarmEJB;

	/**
	 * Puts the boat on a temporary exit from the checkout date until the next return day
	 * (FAST_BOAT_CHECKIN_RETURN_DAY setting) after the current date. Does nothing if the setting is not set.
	 * @param marinaProxy
	 * @param boat
	 * @param checkoutDate
	 * @throws CheckException
	 */
	private void performFastCheckoutForContractBoat(MarinaProxy marinaProxy, Plovila boat, LocalDate checkoutDate) throws CheckException {
		// A null value means no return day is configured, and the method then does nothing.
		Integer returnDayValue = settingsEJB.getMarinaMarinaIntegerSetting(SNastavitveNaziv.FAST_BOAT_CHECKIN_RETURN_DAY, false);
		if(Objects.isNull(returnDayValue)) {
			return;
		}

		LocalDate currentDate = utilsEJB.getCurrentDBLocalDate();
		DayOfWeek returnDay = DaysInWeek.fromValue(returnDayValue).getDayOfWeek();
		// TemporalAdjusters.next is strictly after the current date. If today is Monday and the
		// return day is Friday, the return date is four days later. If today is already the return
		// day, it falls seven days later.
		LocalDate returnDate = currentDate.with(TemporalAdjusters.next(returnDay));
		// The exit runs from the given checkout date, not from today, and always takes the
		// no-sublease path.
		temporaryExitFromBoat(marinaProxy, boat.getId_2(), DateUtils.convertLocalDateToDate(checkoutDate), DateUtils.convertLocalDateToDate(returnDate));
	}

	@Override
	public void contractReturnFromPlovilaMovementData(MarinaProxy marinaProxy, PlovilaMovementData moveData) throws CheckException {
		// A non-zero reservation id with no boat id (null or 0) selects the reservation path. Any
		// other non-null boat id selects the boat path. If both ids are null, nothing happens.
		if(moveData.getIdRezervacije() != null && !moveData.getIdRezervacije().equals(0L) &&
				(moveData.getIdPlovila() == null || moveData.getIdPlovila().longValue() == 0)) {
			// The calculated dates become the return range, and the raw dates are passed on as the
			// times.
			contractReturn(marinaProxy, moveData.getIdRezervacije(), moveData.getDateFromCalc(), moveData.getDateToCalc(),
					moveData.getDateFrom(), moveData.getDateTo(), moveData.getPrivezi(), null);
		} else if(moveData.getIdPlovila() != null) {
			//za pogodbeni privez; pri tem se dateFrom in dateTo nista racunala
			contractReturnFromBoat(marinaProxy, moveData.getIdPlovila(), moveData.getDateFrom(), moveData.getDateTo(),
					moveData.getPrivezi(), moveData.getIdRezervacFrom());
		}
	}

	/**
	 * REQUIRES_NEW gives this call its own transaction, but only when it is invoked through the
	 * container. A CheckException is logged and swallowed, so it never reaches the caller or the
	 * container.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void contractReturnFromBoatInNewTransaction(MarinaProxy marinaProxy, Long idPlovila, Date dateFrom) {
		try {
			contractReturnFromBoat(marinaProxy, idPlovila, dateFrom);
		} catch(CheckException e) {
			Logger.log(e);
		}
	}

	private void contractReturnFromBoat(MarinaProxy marinaProxy, Long idPlovila, Date dateFrom) throws CheckException {
		// With no berths given, the return goes to every contract berth held by the boat.
		List<Long> contractBerthIds = priveziEJB.getAllContractBerthIdsByIdPlovila(idPlovila);
		contractReturnFromBoat(marinaProxy, idPlovila, dateFrom, contractBerthIds);
	}

	@Override
	public void contractReturnFromBoat(MarinaProxy marinaProxy, Long idPlovila, Date dateFrom, List<Long> berthIds) throws CheckException {
		contractReturnFromBoat(marinaProxy, idPlovila, dateFrom, null, berthIds);
	}

	private void contractReturnFromBoat(MarinaProxy marinaProxy, Long idPlovila, Date dateFrom, Date dateTo, List<Long> berthIds) throws CheckException {
		// A null source reservation here means no reversal is done after the return.
		contractReturnFromBoat(marinaProxy, idPlovila, dateFrom, dateTo, nnprivezEJB.getNnprivezPlovilaMovementDataListFromIdPrivezList(berthIds), null);
	}

	private void contractReturnFromBoat(MarinaProxy marinaProxy, Long idPlovila, Date dateFrom, Date dateTo, List<NnprivezPlovilaMovementData> berths, Long idRezervacFrom) throws CheckException {
		Plovila plovilo = utilsEJB.findEntity(Plovila.class, idPlovila);
		if(plovilo == null) {
			throw new CheckException(marinaProxy.getTranslation("VESSEL_DOES_NOT_EXIST"));
		}

		// Read before any of the later steps run, so the alarm confirmation at the end gets the
		// value as it was before the return.
		Date trenutnoDo = plovilo.getTrenutnoDo();
		Rezervac rezervac = getUniqueCheckinRezervacFromBoat(marinaProxy, plovilo.getId_2(), true);

		// The public overload passes a null end date, which then defaults to the end of the
		// checked-in reservation.
		if(Objects.isNull(dateTo)) {
			dateTo = rezervac.getDatumDo();
		}

		// The range always covers at least one night. A return from 10 June to 10 June becomes 10
		// June to 11 June.
		Date returnDateFrom = Utils.truncDate(dateFrom);
		Date returnDateTo = CommonUtils.getTruncDateTo(dateTo);
		if(Utils.isEqualWithoutTimeInstance(returnDateFrom, returnDateTo)) {
			returnDateTo = Utils.addDaysToCurrentDateAndReturnNewDate(returnDateTo, 1);
		}

		contractReturn(marinaProxy, rezervac, returnDateFrom, returnDateTo, dateFrom, dateTo, berths, idRezervacFrom);
		// A future return only rewrites the reservation details. The physical vessel movement is
		// made only when the return date is today or earlier.
		if(Utils.isBeforeOrEqualWithoutTimeInstance(returnDateFrom, utilsEJB.getCurrentDBDate())) {
			moveEJB.makeContractVesselReturn(marinaProxy, plovilo.getId_2(), dateFrom, dateTo, berths);
		}

		// Flushing lets the second lookup see the new state. Some return cases check the boat out
		// of the old reservation and check it into a new transit reservation, so the checked-in
		// reservation can differ from the one read before.
		em.flush();
		Rezervac newRezervac = getUniqueCheckinRezervacFromBoat(marinaProxy, plovilo.getId_2(), true);
		RangeData checkinCheckoutTimes = getRangeDataFromCheckinCheckoutTimes(returnDateFrom, returnDateTo);
		updateVesselTemporaryDatesFromLastCompletedRezervacDetails(
				newRezervac, checkinCheckoutTimes.getDateFrom(), true, checkinCheckoutTimes.getDateTo());
		// Confirms the boat's contract-berth alarm, keyed by the boat id as text, against the
		// pre-return current-until date.
		alarmEJB.checkAndConfirmAlarm("CONTRACT_BERTH", plovilo.getId_2().toString(), trenutnoDo);
	}

	private void contractReturn(MarinaProxy marinaProxy, Long idRezervac, Date dateFrom, Date dateTo,
			Date timeFrom, Date timeTo, List<NnprivezPlovilaMovementData> berths, Long idRezervacFrom) throws CheckException {
		// em.find returns null for an unknown id, and the checks below turn that into
		// RESERVATION_DOES_NOT_EXIST.
		Rezervac rezervac = em.find(Rezervac.class, idRezervac);
		contractReturn(marinaProxy, rezervac, dateFrom, dateTo, timeFrom, timeTo, berths, idRezervacFrom);
	}

	private void contractReturn(MarinaProxy marinaProxy, Rezervac rezervac, Date dateFrom, Date dateTo,
			Date timeFrom, Date timeTo, List<NnprivezPlovilaMovementData> berths, Long idRezervacFrom) throws CheckException {
		// A missing end date falls back to the reservation's own end. A null reservation is left
		// for the checks to report.
		if(Objects.isNull(dateTo) && Objects.nonNull(rezervac)) {
			dateTo = rezervac.getDatumDo();
		}

		performChecksBeforeContractReturn(marinaProxy, rezervac, dateFrom, dateTo, berths);

		// The case is chosen in this order. A transit reservation currently on temporary exit goes
		// to the expired-contract case if it carries a contract id, otherwise to the plain transit
		// return. Failing that, a return date after the end date is handled as a late return, and
		// anything else as a return within the range. For example, with a reservation ending 31
		// May, a return on 5 June takes the late-return case.
		if(RezervacStatusRezervac.fromCode(rezervac.getStatusRezervac()) == RezervacStatusRezervac.REZERVACIJA_TRENUTNI_IZHOD &&
				isTransitReservation(rezervac)) {
			if(rezervac.getIdPogodbe() != null) {
				//poteka tranzitna rezervacija pogodbe
				performContractReturnForExpiredContractReservation(marinaProxy, rezervac, dateFrom, timeFrom, berths);
			} else {
				//vrnitev plovila iz tranzitne rezervacije
				performReturnForTransitReservation(marinaProxy, rezervac, dateFrom, dateTo, berths);
			}
		} else if(Utils.isAfterWithoutTimeInstance(dateFrom, dateTo)) {
			//datum vrnitve je po datumu konca rezervacije pogodbe
			performContractReturnAfterNormalDateRange(marinaProxy, rezervac, dateFrom, timeFrom, berths);
		} else {
			//datum vrnitve je med datumom prihoda in datumom vrnitve rezervacije pogodbe
			performContractReturnInNormalDateRange(marinaProxy, rezervac, dateFrom, dateTo, berths);
		}

		// When the boat came from another reservation, that reservation is reversed with the
		// REZERVAC_RECEIVE storno type once the return is booked.
		if(Objects.nonNull(idRezervacFrom)) {
			doReversalOnRezervac(marinaProxy, idRezervacFrom, RezervacStornoType.REZERVAC_RECEIVE.getCode(), null);
		}

		if(Objects.nonNull(rezervac)) {
			// Income statistics are recomputed for the reservation after its details have changed.
			statisticsEJB.addRezervationToIncome(marinaProxy, rezervac.getId(), true);
		}
	}

	/**
	 * Checks run in this order: the reservation exists, the start date is present, the end date is
	 * present, and the end is within the contract. Berths are checked last.
	 */
	private void performChecksBeforeContractReturn(MarinaProxy marinaProxy, Rezervac rezervac, Date dateFrom, Date dateTo, List<NnprivezPlovilaMovementData> berths) throws CheckException {
		if(Objects.isNull(rezervac)) {
			throw new CheckException(marinaProxy.getTranslation("RESERVATION_DOES_NOT_EXIST"));
		}

		if(Objects.isNull(dateFrom)) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED",
					marinaProxy.getTranslation("DATE_OF_ARRIVAL")));
		}
		if(Objects.isNull(dateTo)) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED",
					marinaProxy.getTranslation("DATE_TO")));
		}

		// Only contracts are limited. For a contract ending 30 June, a requested end of 2 July is
		// rejected with the contract end shown in the user's locale.
		if(rezervac.isContract() && Utils.isAfterWithoutTimeInstance(dateTo, rezervac.getDatumDo())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_LOWER_THAN_OR_EQUAL_TO_ANOTHER_VALUE",
					marinaProxy.getTranslation("DATE_TO"),
					FormatUtils.formatDateByLocale(rezervac.getDatumDo(), marinaProxy.getLocale())));
		}

		checkMovementBerths(marinaProxy, berths);
	}

	/**
	 * Closes the contract reservation with a final departure and checks the boat into a new
	 * one-night transit reservation starting on the return date.
	 */
	private void performContractReturnForExpiredContractReservation(MarinaProxy marinaProxy, Rezervac rezervac,
			Date dateFrom, Date timeFrom, List<NnprivezPlovilaMovementData> berths) throws CheckException {
		Date currentDate = utilsEJB.getCurrentDBDateWithoutTime();
		if(Utils.isAfterWithoutTimeInstance(dateFrom, currentDate)) {
			//datum prihoda ne sme biti pozneje kot trenutni datum
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_LOWER_THAN_OR_EQUAL_TO_ANOTHER_VALUE",
					marinaProxy.getTranslation("DATE_TO"),
					FormatUtils.formatDateByLocale(currentDate, marinaProxy.getLocale())));
		}

		List<RezervacDetail> lastCompleteTempExitRds =
				rezdetEJB.getLastCompletedTempExitRezervacDetailsByIdRezervac(rezervac.getId());
		// The first detail returned is taken as the last completed temporary exit. Its end becomes
		// the departure date unless there is none or it lies after today. With an exit that ended
		// on the 20th and today the 25th, the departure is the 20th. With an exit ending on the
		// 28th, the return date is used.
		Date lastCompleteTempExitDateTo = Utils.isNullOrEmpty(lastCompleteTempExitRds) ? null : lastCompleteTempExitRds.get(0).getDatumDo();
		Date departureDate = lastCompleteTempExitDateTo;
		if(departureDate == null || Utils.isAfterWithoutTimeInstance(departureDate, utilsEJB.getCurrentDBDate())){
			departureDate = dateFrom;
		}

		finalDeparture(marinaProxy, rezervac.getId(), departureDate);

		Rezervac transitRezervac =
				createTransitReservationFromBoat(marinaProxy, rezervac.getIdPlovila(), dateFrom,
						Utils.addDaysToCurrentDateAndReturnNewDate(dateFrom, 1), timeFrom, null, berths);
		// The new transit reservation is marked checked in, and its detail is checked in on the
		// reservation date.
		transitRezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode());
		rezdetEJB.checkinRezervacDetail(transitRezervac, transitRezervac.getDatumRezervacije());
	}

	private void performReturnForTransitReservation(MarinaProxy marinaProxy, Rezervac rezervac,
			Date dateFrom, Date dateTo, List<NnprivezPlovilaMovementData> berths) throws CheckException {
		// The reservation's new end is the return date itself. If the boat returns after the
		// planned end, the new end is the day after the return. With a planned end of the 10th, a
		// return on the 5th gives the 5th, and a return on the 12th gives the 13th.
		Date dateToFinal = Utils.isAfterWithoutTimeInstance(dateFrom, dateTo) ? Utils.addDaysToCurrentDateAndReturnNewDate(dateFrom, 1) : dateFrom;
		shortenOrExtendReservation(marinaProxy, rezervac, dateToFinal);
		// Flushed so the detail lookups in the in-range return see the shortened or extended
		// reservation.
		em.flush();
		performContractReturnInNormalDateRange(marinaProxy, rezervac, dateFrom, dateTo, berths);
	}

	/**
	 * Handles a return after the reservation's end: future dates are rejected, the boat is checked
	 * into its next stay, and the old reservation is checked out.
	 */
	private void performContractReturnAfterNormalDateRange(MarinaProxy marinaProxy, Rezervac rezervac,
			Date dateFrom, Date timeFrom, List<NnprivezPlovilaMovementData> berths) throws CheckException {
		Date currentDate = utilsEJB.getCurrentDBDateWithoutTime();
		if(Utils.isAfterWithoutTimeInstance(dateFrom, currentDate)) {
			//datum prihoda ne sme biti pozneje kot trenutni datum
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_LOWER_THAN_OR_EQUAL_TO_ANOTHER_VALUE",
					marinaProxy.getTranslation("DATE_TO"),
					FormatUtils.formatDateByLocale(currentDate, marinaProxy.getLocale())));
		}

		// Finds the confirmed contract or transit reservations of the boat for the return date.
		// Only the first one returned is used.
		List<Rezervac> confirmedReservations =
				getAllConfirmedByDateRangeAndIdPlovila(
						Arrays.asList(RezervacVrsta.POGODBA.getCode(), RezervacVrsta.TRANZIT.getCode()),
						dateFrom, rezervac.getIdPlovila());
		Rezervac firstConfirmedRezervac = Utils.isNullOrEmptyOrFullOfNulls(confirmedReservations) ? null : confirmedReservations.get(0);
		// If the next stay is a contract, it is checked in and all its details are replaced by new
		// completed ones, from the return date to its end, on the given berths. Otherwise a
		// one-night transit reservation is created and checked in.
		if(firstConfirmedRezervac != null && RezervacVrsta.fromCode(firstConfirmedRezervac.getVrsta()) == RezervacVrsta.POGODBA) {
			firstConfirmedRezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode());
			rezdetEJB.deleteAllRezervacDetailByIdRezervac(marinaProxy, firstConfirmedRezervac.getId());
			rezdetEJB.createRezervacDetailFromDatesAndBerths(marinaProxy, firstConfirmedRezervac, dateFrom,
					firstConfirmedRezervac.getDatumDo(), berths, YesNoKey.YES.engVal());
		} else {
			Rezervac transitRezervac =
					createTransitReservationFromBoat(marinaProxy, rezervac.getIdPlovila(), dateFrom,
							Utils.addDaysToCurrentDateAndReturnNewDate(dateFrom, 1), timeFrom, null, berths);
			transitRezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode());
			rezdetEJB.checkinRezervacDetail(transitRezervac, transitRezervac.getDatumRezervacije());
		}

		// The old reservation is always checked out, whichever way the next stay was handled.
		rezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_ODJAVLJENA.getCode());
	}

	private void performContractReturnInNormalDateRange(MarinaProxy marinaProxy, Rezervac rezervac,
			Date dateFrom, Date dateTo, List<NnprivezPlovilaMovementData> berths) throws CheckException {
		List<RezervacDetail> lastCompleteTempExitRds =
				rezdetEJB.getLastCompletedTempExitRezervacDetailsByIdRezervac(rezervac.getId());
		// A return within the range needs a completed temporary exit to end. Without one the call
		// fails.
		if(Utils.isNullOrEmpty(lastCompleteTempExitRds)) {
			throw new CheckException(marinaProxy.getTranslation("RESERVATION_DETAILS_NOT_FOUND"));
		}

		RezervacDetail lastCompleteTempExitRd = lastCompleteTempExitRds.get(0);
		Date dateFromForGettingLastRdsAfterTempExit = null;
		// Returning on the day the exit began cancels the exit: its details are deleted and the
		// following stay is searched from the exit's end. Otherwise the exit is cut or stretched
		// to end on the return date, and the following stay is searched from the return date.
		if (Utils.isEqualWithoutTimeInstance(dateFrom, lastCompleteTempExitRd.getDatumOd())) {
			dateFromForGettingLastRdsAfterTempExit = lastCompleteTempExitRd.getDatumDo();
			//delete all reservation details from last temporary exit
			utilsEJB.deleteEntities(marinaProxy, lastCompleteTempExitRds);
		} else {
			dateFromForGettingLastRdsAfterTempExit = dateFrom;
			shortenOrExtendTempExitDuration(marinaProxy, rezervac, dateFrom);
		}

		List<RezervacDetail> firstRdsAfterTempExit =
				rezdetEJB.getRezervacDetailsByIdRezervacAndDateFrom(rezervac.getId(), dateFromForGettingLastRdsAfterTempExit);
		if(!Utils.isNullOrEmpty(firstRdsAfterTempExit)) {
			// The stay after the exit is deleted if the new period reaches its end, otherwise it
			// now starts at the new end. For a following stay from the 15th to the 30th, an end of
			// the 30th deletes it, while an end of the 20th leaves it running from the 20th to the
			// 30th.
			if (Utils.isAfterOrEqualWithoutTimeInstance(dateTo, firstRdsAfterTempExit.get(0).getDatumDo())) {
				utilsEJB.deleteEntities(marinaProxy, firstRdsAfterTempExit);
			} else {
				 rezdetEJB.updateRezervacDetailsDateFrom(firstRdsAfterTempExit, dateTo);
			}
		}

		// A return dated today or earlier is complete. A future one is stored as a checked-in
		// detail with no completion flag.
		boolean returnComplete = Utils.isBeforeOrEqualWithoutTimeInstance(dateFrom, utilsEJB.getCurrentDBDate());
		for(NnprivezPlovilaMovementData berth : berths) {
			// One detail is created per berth, so a return onto two berths creates two rows for
			// the same dates.
			rezdetEJB.createRezervacDetail(marinaProxy, rezervac.getId(), berth.getIdPrivez(), dateFrom, dateTo,
					Long.valueOf(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode()), returnComplete ? YesNoKey.YES.engVal() : null, null);
		}

		// Merges the new details with adjacent periods of the reservation, so the return does not
		// leave split rows.
		rezdetEJB.joinConnectedPeriodsRezervacDetail(rezervac);

		// Only a completed return changes the reservation status and saves the reservation.
		if(returnComplete){
			rezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode());
			updateRezervac(marinaProxy, rezervac);
		}
	}

	@Override
	public void temporaryExitFromPlovilaMovementData(MarinaProxy marinaProxy, PlovilaMovementData moveData) throws CheckException {
		// Uses the same dispatch as the return. Only the boat path carries the sublease flag,
		// parsed from its English yes/no text, and the sublease payment.
		if(moveData.getIdRezervacije() != null && !moveData.getIdRezervacije().equals(0L) &&
				(moveData.getIdPlovila() == null || moveData.getIdPlovila().longValue() == 0L)) {
			temporaryExit(marinaProxy, moveData.getIdRezervacije(), moveData.getDateFromCalc(), moveData.getDateToCalc(),
					moveData.getDateFrom(), moveData.getDateTo());
		} else if(moveData.getIdPlovila() != null) {
			//za pogodbeni privez; pri tem se dateFrom in dateTo nista racunala
			temporaryExitFromBoat(marinaProxy, moveData.getIdPlovila(), moveData.getDateFrom(), moveData.getDateTo(),
					StringUtils.getBoolFromEngStr(moveData.getSublease()), moveData.getSubleasePayment());
		}
	}

	/**
	 * Runs in its own transaction when invoked through the container. A CheckException is logged
	 * and not passed on.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void temporaryExitFromBoatInNewTransaction(MarinaProxy marinaProxy, Long idPlovila, Date dateFrom, Date dateTo){
		try {
			temporaryExitFromBoat(marinaProxy, idPlovila, dateFrom, dateTo);
		} catch(CheckException e) {
			Logger.log(e);
		}
	}

	/**
	 * Temporary exit of the boat's checked-in reservation without sublease.
	 * @param marinaProxy
	 * @param idPlovila
	 * @param dateFrom
	 * @param dateTo
	 * @throws CheckException
	 */
	private void temporaryExitFromBoat(MarinaProxy marinaProxy, Long idPlovila, Date dateFrom, Date dateTo) throws CheckException {
		temporaryExitFromBoat(marinaProxy, idPlovila, dateFrom, dateTo, false, null);
	}

	/**
	 * Called from {@link #temporaryExitFromPlovilaMovementData(MarinaProxy, PlovilaMovementData)}
	 * @param marinaProxy
	 * @param idPlovila
	 * @param dateFrom
	 * @param dateTo
	 * @throws CheckException
	 */
	private void temporaryExitFromBoat(MarinaProxy marinaProxy, Long idPlovila, Date dateFrom, Date dateTo, boolean sublease, String subleasePayment) throws CheckException {
		Plovila plovilo = utilsEJB.findEntity(Plovila.class, idPlovila);
		if(plovilo == null) {
			throw new CheckException(marinaProxy.getTranslation("VESSEL_DOES_NOT_EXIST"));
		}

		// Unlike the return, a same-day exit is not widened to a full night here.
		Date tempExitDateFrom = Utils.truncDate(dateFrom);
		Date tempExitDateTo = CommonUtils.getTruncDateTo(dateTo);

		Rezervac rezervac = getUniqueCheckinRezervacFromBoat(marinaProxy, plovilo.getId_2(), true);
		temporaryExit(marinaProxy, rezervac, tempExitDateFrom, tempExitDateTo, dateFrom, dateTo);

		Date currentDate = utilsEJB.getCurrentDBDateWithoutTime();
		// The vessel movement and the TEMPORARY_EXIT situation alarms are created only for exits
		// starting today or earlier. Future exits change only the reservation.
		if(Utils.isBeforeOrEqualWithoutTimeInstance(tempExitDateFrom, currentDate)) {
			moveEJB.moveContractVesselOnTemporaryExit(marinaProxy, plovilo.getId_2(), dateFrom, dateTo, sublease, subleasePayment);
			vesselSituationEJB.insertVesselAlarmsForSituationsToBeResolved(marinaProxy, NdogodekType.TEMPORARY_EXIT, idPlovila, dateFrom);
		}

		// Uses the same reservation and the caller's raw dates, whereas the return path re-reads
		// the reservation and uses check-in and check-out times.
		updateVesselTemporaryDatesFromLastCompletedRezervacDetails(rezervac, dateFrom, true, dateTo);
	}
}
