/*
 * Adjusts marina reservations (Rezervac) and their per-berth, per-period detail rows
 * (RezervacDetail) when a boat's stay changes: it moves the end of a temporary exit, extends a
 * contract stay with a follow-on transit reservation, and receives a boat into berths. Each
 * operation checks its input and throws CheckException with messages translated through
 * MarinaProxy. It then changes detail rows through rezdetEJB and finally asks statisticsEJB to
 * recompute income for the reservation it touched. Receiving a boat first finds or creates the
 * reservation, then checks for overlaps, and records a physical movement only when the arrival day
 * is not in the future. All date comparisons ignore the time of day.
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
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.FormatUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.nnprivez.NnprivezEJBLocal;
import si.galsavo.mm.ejb.plovila.VesselMovementEJB;
import si.galsavo.mm.ejb.plovila.VesselNoteEJBLocal;
import si.galsavo.mm.ejb.plovila.VesselSituationEJBLocal;
import si.galsavo.mm.ejb.statistics.StatisticsCallerEJBLocal;
import si.galsavo.mm.ejb.survey.SurveyEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.RezervacDetail;
import si.galsavo.mm.enums.NdogodekType;
import si.galsavo.mm.enums.RezervacStatusRezervac;
import si.galsavo.mm.enums.RezervacStornoType;
import si.galsavo.mm.enums.RezervacVrsta;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.NnprivezPlovilaMovementData;
import si.galsavo.mm.utils.data.PlovilaMovementData;

@Stateless
@LocalBean
public class RezervacEJB implements RezervacEJBLocal {

	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private NnprivezEJBLocal nnprivezEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	/**
	 * Every RezervacDetail query and write in this class goes through this bean.
	 */
	@EJB
	private RezervacdetailEJB rezdetEJB;
	@EJB
	private VesselMovementEJB moveEJB;
	@EJB
	private StatisticsCallerEJBLocal statisticsEJB;
	@EJB
	private VesselNoteEJBLocal vesselNoteEJB;
	@EJB
	private VesselSituationEJBLocal vesselSituationEJB;
	@EJB
	private SurveyEJBLocal surveyEJB;

	@Override
	public void shortenOrExtendTempExitDuration(MarinaProxy marinaProxy, Rezervac rezervac, Date dateTo) throws CheckException {
		if(rezervac == null || dateTo == null) {
			throw new CheckException(marinaProxy.getTranslation("MISSING_PARAMETERS"));
		}
		// Only a reservation whose status is temporary exit qualifies, so this cannot be used on a
		// boat that is in or out of the marina normally.
		if(!NumberUtils.isEqualTo(rezervac.getStatusRezervac(), Long.valueOf(RezervacStatusRezervac.REZERVACIJA_TRENUTNI_IZHOD.getCode()))) {
			throw new CheckException(marinaProxy.getTranslation("VESSEL_IS_NOT_ON_TEMPORARY_EXIT"));
		}
		List<RezervacDetail> lastCompleteTempExitRds = rezdetEJB.getLastCompletedTempExitRezervacDetailsByIdRezervac(rezervac.getId());
		if(Utils.isNullOrEmpty(lastCompleteTempExitRds)) {
			throw new CheckException(marinaProxy.getTranslation("RESERVATION_DETAILS_NOT_FOUND"));
		}
		// The first row supplies the exit's dates; the whole list is still updated together at the
		// end, one row per berth.
		RezervacDetail lastCompleteTempExitRd = lastCompleteTempExitRds.get(0);
		// The same day as the current end means nothing changes, and income is not recalculated
		// either.
		if(Utils.isEqualWithoutTimeInstance(dateTo, lastCompleteTempExitRd.getDatumDo())) {
			//nothing to change
			return;
		}
		// The new end must be strictly after the exit start; for an exit from the 10th, a dateTo
		// of the 10th or earlier throws.
		if(Utils.isBeforeOrEqualWithoutTimeInstance(dateTo, lastCompleteTempExitRd.getDatumOd())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_HIGHER_THAN_ANOTHER_VALUE",
					marinaProxy.getTranslation("DATE_TO"), FormatUtils.formatDateByLocale(lastCompleteTempExitRd.getDatumOd(), marinaProxy.getLocale())));
		}
		// The new end is capped at the reservation end, so for a reservation ending on the 30th a
		// dateTo of the 35th becomes the 30th.
		if(Utils.isAfterWithoutTimeInstance(dateTo, rezervac.getDatumDo())) {
			dateTo = rezervac.getDatumDo();
		}
		// The exit rows' ids are excluded from the next query so that only the berths held just
		// before the exit are taken as templates for recreated rows.
		List<Long> lastCompleteTempExitRdIds = lastCompleteTempExitRds.stream().map(RezervacDetail::getIdRezervacDetail).collect(Collectors.toList());
		List<RezervacDetail> lastRdsBeforeTempExit = rezdetEJB.getRezervacDetailsByIdRezervacAndDateToExcludedByIdList(
				rezervac.getId(), lastCompleteTempExitRd.getDatumOd(), lastCompleteTempExitRdIds);

		// The number of distinct rows that start when the exit ends picks one of three cases:
		// none, one, or several.
		Long numOfDistinctRdsAfterLastCompleteTempExitRds =
				rezdetEJB.countDistinctRezervacDetailsInDateRangeByIdRezervacAndDateFrom(rezervac.getId(), lastCompleteTempExitRd.getDatumDo());
		// With no rows after the exit, new rows are created only when the capped dateTo is before
		// the reservation end; otherwise the exit simply runs to the end.
		if(numOfDistinctRdsAfterLastCompleteTempExitRds.equals(0L)) {
			//no details after temp exit, recreate berths from date to until reservation end
			if(Utils.isBeforeWithoutTimeInstance(dateTo, rezervac.getDatumDo())) {
				for(RezervacDetail lastRdBeforeTempExit : lastRdsBeforeTempExit) {
					rezdetEJB.createRezervacDetail(marinaProxy, rezervac.getId(),
							lastRdBeforeTempExit.getIdPrivez(), dateTo, rezervac.getDatumDo(),
							Long.valueOf(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode()));
				}
			}
		} else if(numOfDistinctRdsAfterLastCompleteTempExitRds.equals(1L)) {
			// With exactly one row after the exit, that row is either absorbed completely or
			// started later.
			List<RezervacDetail> firstRdsAfterTempExit = rezdetEJB.getRezervacDetailsByIdRezervacAndDateFrom(
					rezervac.getId(), lastCompleteTempExitRd.getDatumDo());
			RezervacDetail firstRdAfterTempExit = firstRdsAfterTempExit.get(0);
			// If the exit now ends where that row ends, the row would have zero length, so it is
			// deleted instead of trimmed.
			if(Utils.isEqualWithoutTimeInstance(dateTo, firstRdAfterTempExit.getDatumDo())) {
				//delete first rds after temp exit
				utilsEJB.deleteEntities(marinaProxy, firstRdsAfterTempExit);
			} else {
				//update first rd after temp exit
				rezdetEJB.updateRezervacDetailsDateFrom(firstRdsAfterTempExit, dateTo);
			}
		} else {
			List<RezervacDetail> firstRdsAfterTempExit = rezdetEJB.getRezervacDetailsByIdRezervacAndDateFrom(
					rezervac.getId(), lastCompleteTempExitRd.getDatumDo());
			RezervacDetail firstRdAfterTempExit = firstRdsAfterTempExit.get(0);
			// With several rows after the exit and a dateTo on or past the end of the first of
			// them, the later plan no longer fits. All rows after the exit are deleted and
			// replaced by the pre-exit berths from dateTo to the reservation end.
			if(!Utils.isBeforeWithoutTimeInstance(dateTo, firstRdAfterTempExit.getDatumDo())) {
				//more than one distinct rd after temp exit and date to not before the end of the first one
				List<RezervacDetail> rdsAfterTempExit =
						rezdetEJB.getRezervacDetailsByIdRezervacAfterDateFromExcludedByIdList(rezervac.getId(),
								lastCompleteTempExitRd.getDatumDo(), lastCompleteTempExitRdIds);
				utilsEJB.deleteEntities(marinaProxy, rdsAfterTempExit);
				for(RezervacDetail lastRdBeforeTempExit : lastRdsBeforeTempExit) {
					rezdetEJB.createRezervacDetail(marinaProxy, rezervac.getId(),
							lastRdBeforeTempExit.getIdPrivez(), dateTo, rezervac.getDatumDo(),
							Long.valueOf(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode()));
				}
			} else {
				// Otherwise only the first following rows are trimmed to start at dateTo, and
				// later rows are kept.
				rezdetEJB.updateRezervacDetailsDateFrom(firstRdsAfterTempExit, dateTo);
			}
		}
		// The exit rows are moved only after the following rows are settled; the earlier queries
		// depend on the old exit end.
		rezdetEJB.updateRezervacDetailsDateTo(lastCompleteTempExitRds, dateTo);
		if(rezervac != null) {
			// The false flag is passed here; receiving and transit creation pass true.
			statisticsEJB.addRezervationToIncome(marinaProxy, rezervac.getId(), false);
		}
	}

	/**
	 * Returns null without creating anything when a confirmed contract for the same boat starts on
	 * or before dateTo. Before the new transit is built, a confirmed transit that follows this
	 * contract is reversed.
	 */
	private Rezervac createExtendTransitReservationFromContractReservationWithOldReversal(MarinaProxy marinaProxy, Rezervac rezervac,
			Date dateTo, Long mainIdPrivez, List<Long> idPrivezList) throws CheckException {
		//confirmed contract reservation after this one
		Rezervac contractAfterContractRezervac = getFirstConfirmedRezervacAfterRezervacForSameBoatIfAny(
				marinaProxy, rezervac, RezervacVrsta.POGODBA.getCode());
		if(contractAfterContractRezervac != null &&
				Utils.isAfterOrEqualWithoutTimeInstance(dateTo, contractAfterContractRezervac.getDatumRezervacije())) {
			return null;
		}
		//confirmed transit reservation after this one
		Rezervac transitAfterContractRezervac = getFirstConfirmedRezervacAfterRezervacForSameBoatIfAny(
				marinaProxy, rezervac, RezervacVrsta.TRANZIT.getCode());
		if(transitAfterContractRezervac != null) {
			doReversalOnRezervac(marinaProxy, transitAfterContractRezervac, RezervacStornoType.MOVE_TRANSIT_REZERVAC_AFTER_CONTRACT_REZERVAC.getCode(), null);
		}
		//limit date to by confirmed contract reservations of the boat
		dateTo = getFinalDateToForExtendedTransitReservation(rezervac, dateTo);
		// A transit is created only when the capped dateTo still lies after the contract end; a
		// cap at or before it yields null.
		if(Utils.isAfterWithoutTimeInstance(dateTo, rezervac.getDatumDo())) {
			return createExtendTransitReservationFromContractReservation(marinaProxy,
					rezervac, dateTo, mainIdPrivez, idPrivezList);
		}
		return null;
	}

	/**
	 * Caps dateTo at the start of a confirmed contract for the boat. Example: the contract ends on
	 * 1 June, dateTo is 20 June, and a confirmed contract starts on 10 June, so the result is 10
	 * June. A boat id that is null or zero leaves dateTo unchanged.
	 */
	private Date getFinalDateToForExtendedTransitReservation(Rezervac rezervac, Date dateTo) {
		if(NumberUtils.isNotEmptyOrZero(rezervac.getIdPlovila())) {
			Rezervac firstConfirmedContractRezervac =
					getFirstConfirmedContractRezervacForBoatAndDate(rezervac.getIdPlovila(), dateTo);
			// The first check caps at the contract found for dateTo whenever dateTo reaches its
			// start.
			if(Objects.nonNull(firstConfirmedContractRezervac) &&
					Utils.isAfterOrEqualWithoutTimeInstance(dateTo, firstConfirmedContractRezervac.getDatumRezervacije())) {
				return firstConfirmedContractRezervac.getDatumRezervacije();
			}
			Rezervac firstConfirmedContractRezervacBeforeDate =
					getFirstConfirmedContractRezervacForBoatBeforeDate(rezervac.getIdPlovila(), dateTo);
			// The second check caps only when that earlier contract starts at or after this
			// reservation's end and dateTo reaches the end of that contract.
			if(Objects.nonNull(firstConfirmedContractRezervacBeforeDate) &&
					Utils.isAfterOrEqualWithoutTimeInstance(firstConfirmedContractRezervacBeforeDate.getDatumRezervacije(), rezervac.getDatumDo()) &&
					Utils.isAfterOrEqualWithoutTimeInstance(dateTo, firstConfirmedContractRezervacBeforeDate.getDatumDo())) {
				return firstConfirmedContractRezervacBeforeDate.getDatumRezervacije();
			}
		}
		return dateTo;
	}

	/**
	 * Builds a confirmed transit reservation that covers the gap from the contract end to dateTo.
	 * Then it adds one detail row per berth in idPrivezList for that period and adds the transit
	 * to income. mainIdPrivez and the contract's owner id must point to existing rows, because the
	 * entities found for them are used directly.
	 */
	public Rezervac createExtendTransitReservationFromContractReservation(MarinaProxy marinaProxy, Rezervac rezervac,
			Date dateTo, Long mainIdPrivez, List<Long> idPrivezList) throws CheckException {
		Nnprivez privez = em.find(Nnprivez.class, mainIdPrivez);
		Rezervac tranzit = new Rezervac();
		// The link back to the contract it extends is kept in idRezervacGen.
		tranzit.setIdRezervacGen(rezervac.getId());
		// The same end and start pair is passed twice, once as dates and once as times.
		fillRezervacWithCommonData(tranzit, marinaProxy, rezervac.getDatumDo(), dateTo,
				rezervac.getDatumDo(), dateTo,
				RezervacVrsta.TRANZIT.getCode(), RezervacStatusRezervac.REZERVACIJA_POTRJENA.getCode());
		fillRezervacWithBerthData(tranzit, privez.getIdPrivez(), privez.getObjekt(), privez.getNPriveza());
		Kupci kupec = em.find(Kupci.class, rezervac.getIdLastnika());
		fillRezervacWithOwnerData(tranzit, kupec);
		Plovila plovilo = null;
		if(rezervac.getIdPlovila() != null) {
			plovilo = em.find(Plovila.class, rezervac.getIdPlovila());
		}
		if(plovilo != null) {
			fillRezervacWithVesselData(tranzit, plovilo);
		} else {
			// When the contract has no boat row, the owner's surname fills the vessel name field.
			tranzit.setIdPlovila(null);
			tranzit.setPlovilo(kupec.getPriimek());
		}
		tranzit = insertRezervac(marinaProxy, tranzit);
		// Detail rows need the id assigned by insertRezervac, so they are created after the
		// insert.
		rezdetEJB.createRezervacDetailFromDatesAndBerthsIdList(marinaProxy, tranzit, rezervac.getDatumDo(), dateTo, idPrivezList);
		if(tranzit != null) {
			statisticsEJB.addRezervationToIncome(marinaProxy, tranzit.getId(), true);
		}
		return tranzit;
	}

	/**
	 * Both dates are required, and the start may equal the end because only the day is compared.
	 */
	private void checkMovementDates(MarinaProxy marinaProxy, Date dateFrom, Date dateTo) throws CheckException {
		if(dateFrom == null) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED",
					marinaProxy.getTranslation("DATE_FROM")));
		}
		if(dateTo == null) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED",
					marinaProxy.getTranslation("DATE_TO")));
		}
		if(Utils.isAfterWithoutTimeInstance(dateFrom, dateTo)) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_LOWER_THAN_ANOTHER_VALUE",
					marinaProxy.getTranslation("DATE_FROM"), marinaProxy.getTranslation("DATE_TO")));
		}
	}

	/**
	 * At least one berth must be chosen; an empty or null list throws.
	 */
	private void checkMovementBerths(MarinaProxy marinaProxy, List<NnprivezPlovilaMovementData> berths) throws CheckException {
		if(Utils.isNullOrEmpty(berths)) {
			throw new CheckException(marinaProxy.getTranslation("NO_BERTHS_SELECTED"));
		}
	}

	/**
	 * Receives the boat into every berth the reservation already lists, from today until the
	 * reservation end.
	 */
	private void receiveBoatFromReservation(MarinaProxy marinaProxy, Rezervac rezervac) throws CheckException {
		recieveBoat(marinaProxy, getBoatMovementDataFromRezervac(rezervac));
	}

	/**
	 * Builds movement data from a reservation; the reservation id serves both as the target and as
	 * the source reservation.
	 */
	private PlovilaMovementData getBoatMovementDataFromRezervac(Rezervac rezervac) {
		List<Long> selectedIdPrivezList = rezdetEJB.getIdPrivezListFromRezervacDetailList(
				rezdetEJB.getAllRezervacDetailByIdRezervac(rezervac.getId()));
		PlovilaMovementData boatMovementData = new PlovilaMovementData();
		boatMovementData.setIdRezervacije(rezervac.getId());
		boatMovementData.setIdRezervacFrom(rezervac.getId());
		boatMovementData.setIdLastnika(rezervac.getIdLastnika());
		boatMovementData.setIdPlovila(rezervac.getIdPlovila());
		// The start is the current database date, not the reservation start.
		boatMovementData.setDateFrom(utilsEJB.getCurrentDBDate());
		boatMovementData.setDateTo(rezervac.getDatumDo());
		boatMovementData.setPrivezi(nnprivezEJB.getNnprivezPlovilaMovementDataListFromIdPrivezList(selectedIdPrivezList));
		return boatMovementData;
	}

	@Override
	public Rezervac recieveBoat(MarinaProxy marinaProxy, PlovilaMovementData moveData) throws CheckException {
		// The statistics bean is told not to calculate income before any change; this method calls
		// addRezervationToIncome itself at the end.
		statisticsEJB.setDoNotCalculateIncome(true);
		checkMovementDates(marinaProxy, moveData.getDateFromCalc(), moveData.getDateToCalc());
		checkMovementBerths(marinaProxy, moveData.getPrivezi());
		if(NumberUtils.isEmptyOrZero(moveData.getIdPlovila())) {
			throw new CheckException(marinaProxy.getTranslation("VESSEL_DOES_NOT_EXIST"));
		}
		// A boat that already has a checked-in reservation cannot be received again.
		List<Rezervac> checkinReservationsForBoat = getAllRezervacCheckinByIdPlovila(moveData.getIdPlovila());
		if(!Utils.isNullOrEmpty(checkinReservationsForBoat)) {
			throw new CheckException(marinaProxy.getTranslation("BOAT_ALREADY_IN_MARINA"));
		}
		Rezervac rezervac = null;
		// The reservation is chosen in this order: the given id, then the boat's first reservation
		// in the period, then its last checked-out contract, and a new one is created only when
		// all three are missing.
		if(!NumberUtils.isEmptyOrZero(moveData.getIdRezervacije())) {
			rezervac = em.find(Rezervac.class, moveData.getIdRezervacije());
		}
		if(Objects.isNull(rezervac)) {
			rezervac = getFirstRezervacForBoatInPeriod(moveData.getIdPlovila(), moveData.getDateFromCalc(), moveData.getDateToCalc());
		}
		if(Objects.isNull(rezervac)) {
			rezervac = getLastCheckoutContractReservationForBoat(moveData.getIdPlovila(), moveData.getDateFromCalc());
		}
		if(Objects.isNull(rezervac)) {
			rezervac = receiveBoatFromNonExistingReservation(marinaProxy, moveData.getIdPlovila(),
					moveData.getDateFromCalc(), moveData.getDateToCalc(), moveData.getDateFrom(), moveData.getDateTo(),
					moveData.getPrivezi(), null);
		} else {
			rezervac = receiveBoatFromExistingReservation(marinaProxy, rezervac,
					moveData.getDateFromCalc(), moveData.getDateToCalc(), moveData.getDateFrom(), moveData.getDateTo(),
					moveData.getPrivezi());
		}
		// Overlap checks run after the reservation is saved, and they exclude this reservation's
		// own id so it does not collide with itself.
		List<Long> idPrivezList = getIdPrivezListFromBerths(moveData.getPrivezi());
		checkForOneReservationPerBerthOrBoatInDateRange(marinaProxy, moveData.getDateFromCalc(), moveData.getDateToCalc(),
				Arrays.asList(rezervac.getId()), idPrivezList, rezervac.getIdPlovila());
		checkForReservationInContractExtensionDateRange(marinaProxy, moveData.getDateFromCalc(), moveData.getDateToCalc(),
				Arrays.asList(rezervac.getId()), idPrivezList);
		// The survey check runs only when the setting is on, and it uses the first selected berth.
		if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.QUALTRICS_SURVEY_MANAGEMENT)) {
			Nnprivez privez = utilsEJB.findEntity(Nnprivez.class, moveData.getFirstIdPrivezFromBerths());
			surveyEJB.checkQualtricsBoatReceive(moveData.getIdPlovila(), DateUtils.convertDateToLocalDate(moveData.getDateFrom()),
					DateUtils.convertDateToLocalDate(moveData.getDateTo()), privez);
		}
		// A movement event, situation alarms and the event link on the details are recorded only
		// when the arrival day is today or earlier; a future arrival only books the reservation.
		if(Utils.isBeforeOrEqualWithoutTimeInstance(moveData.getDateFromCalc(), utilsEJB.getCurrentDBDate())) {
			Long idDogodka = moveEJB.recieveVessel(marinaProxy, moveData.getIdPlovila(),
					moveData.getDateFrom(), moveData.getDateTo(), moveData.getPrivezi(), moveData.getLastPort(), moveData.getNextPort());
			vesselSituationEJB.insertVesselAlarmsForSituationsToBeResolved(
					marinaProxy, NdogodekType.RECEIVING, moveData.getIdPlovila(), moveData.getDateFrom());
			rezdetEJB.updateEventOnLastCompletedRezervacDetailsFromRezervac(rezervac, idDogodka);
		}
		if(StringUtils.isNotBlank(moveData.getComment())) {
			vesselNoteEJB.insertNote(marinaProxy, moveData.getIdPlovila(), moveData.getComment());
		}
		// The boat's temporary end date is refreshed for every receive, whether or not a movement
		// was recorded.
		updateBoatTemporaryDateToFromCheckinRezervacAndTimes(marinaProxy, moveData.getIdPlovila(), moveData.getDateFrom(), moveData.getDateTo());
		//reverse the given reservation if requested
		if(Objects.nonNull(moveData.getIdRezervacToReverse())) {
			// An extra reservation named in the request is reversed after the receive succeeds.
			doReversalOnRezervac(marinaProxy, moveData.getIdRezervacToReverse(), RezervacStornoType.REZERVAC_RECEIVE.getCode(), null);
		}
		// Income is added with the true flag once, at the end, for the final reservation.
		statisticsEJB.addRezervationToIncome(marinaProxy, rezervac.getId(), true);
		return rezervac;
	}

	/**
	 * Creates a regular reservation for the boat, which oldRezervac may seed, and checks it in at
	 * once when its day has already arrived.
	 */
	private Rezervac receiveBoatFromNonExistingReservation(MarinaProxy marinaProxy, Long idPlovila, Date dateFrom, Date dateTo,
			Date timeFrom, Date timeTo, List<NnprivezPlovilaMovementData> berths, Rezervac oldRezervac) {
		Rezervac rezervac = createRegularReservationFromBoat(marinaProxy, idPlovila, dateFrom, dateTo,
				timeFrom, timeTo, berths, oldRezervac);
		// A reservation starting today or earlier becomes a registered transit, and its details
		// are checked in on that start day. A future one keeps the type and status it was created
		// with.
		if(Utils.isBeforeOrEqualWithoutTimeInstance(rezervac.getDatumRezervacije(), utilsEJB.getCurrentDBDateWithoutTime())) {
			rezervac.setVrsta(RezervacVrsta.TRANZIT.getCode());
			rezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode());
			rezdetEJB.checkinRezervacDetail(rezervac, rezervac.getDatumRezervacije());
		}
		if(rezervac != null) {
			statisticsEJB.addRezervationToIncome(marinaProxy, rezervac.getId(), true);
		}
		return rezervac;
	}
}
