/*
 * Keeps a vessel's contract reservation in step with its contract. It checks the contract's dates
 * and berths against other reservations, then creates or updates the contract reservation and its
 * detail rows. It also moves the check-in state between transit and contract reservations. The
 * public methods run checks first, then change Rezervac and RezervacDetail rows through the detail
 * bean, and finally update the vessel's temporary dates. A CheckException thrown by a check stops
 * the flow before anything is changed.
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
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import si.galsavo.common.data.Pair;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.AlarmEJBLocal;
import si.galsavo.mm.ejb.contract.ContractEJBLocal;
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
import si.galsavo.mm.enums.RezervacVrsta;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.NnprivezPlovilaMovementData;
import si.galsavo.mm.utils.data.PlovilaMovementData;

@Stateless
@LocalBean
public class RezervacEJB implements RezervacEJBLocal {

	/**
	 * Used here for named contract queries and direct entity lookups by id.
	 */
	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private RezervacdetailEJB rezdetEJB;
	@EJB
	private ContractEJBLocal contractEJB;
	@EJB
	private RezervacSvgEJBLocal rezervacSvgEJB;
	@EJB
	private StatisticsCallerEJBLocal statisticsEJB;
	@EJB
	private AlarmEJBLocal alarmEJB;

	/**
	 * The first element of checkinReservationsForVessel is read without a size check, so callers
	 * must pass a non-empty list. Its status is copied onto the contract reservation in both
	 * branches.
	 */
	private void recheckinContractReservationOnTempExit(MarinaProxy marinaProxy, Plovila plovila,
			Rezervac currentConfirmedRezervac, List<Rezervac> checkinReservationsForVessel,
			Date dateFrom, Date dateTo) {
		// The details are loaded before any are freed or created, so the loop below touches only
		// these earlier rows and not the new temporary-exit detail.
		List<RezervacDetail> currentConfirmedRezervacDetails = rezdetEJB.getAllRezervacDetailByIdRezervac(currentConfirmedRezervac.getId());
		Rezervac lastExpiredCheckinRezervacForVessel = checkinReservationsForVessel.get(0);
		// If the vessel's temporary end date falls within the reservation's own dates, only the
		// span from the reservation start to that date becomes a temporary exit. The remaining
		// detail rows are marked as checked in.
		if (Utils.isBetweenDatesWithoutTimeInstance(plovila.getTrenutnoDo(), currentConfirmedRezervac.getDatumRezervacije(), currentConfirmedRezervac.getDatumDo(), false, false)) {
			rezdetEJB.freeRezervacDetailForRezervac(marinaProxy, currentConfirmedRezervac, currentConfirmedRezervac.getDatumRezervacije(), plovila.getTrenutnoDo());
			rezdetEJB.createRezervacDetail(marinaProxy, currentConfirmedRezervac.getId(), null, currentConfirmedRezervac.getDatumRezervacije(), plovila.getTrenutnoDo(), Long.valueOf(RezervacStatusRezervac.REZERVACIJA_TRENUTNI_IZHOD.getCode()), YesNoKey.YES.engVal(), null);
			for (RezervacDetail currentConfirmedRezervacDetail : currentConfirmedRezervacDetails) {
				currentConfirmedRezervacDetail.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode());
			}
		} else {
			// In the other case every existing detail is deleted and replaced by a single
			// temporary-exit detail over dateFrom..dateTo. The vessel's temporary end date then
			// moves to dateTo.
			utilsEJB.deleteEntities(marinaProxy, currentConfirmedRezervacDetails);//odvzamemo vse, nato dodamo rezervacDetail za tempExit
			rezdetEJB.createRezervacDetail(marinaProxy, currentConfirmedRezervac.getId(), null, dateFrom, dateTo, Long.valueOf(RezervacStatusRezervac.REZERVACIJA_TRENUTNI_IZHOD.getCode()), YesNoKey.YES.engVal(), null);
			updateVesselTemporaryDateToWithCheckinCheckoutTimes(plovila.getId_2(), dateTo);
		}
		currentConfirmedRezervac.setStatusRezervac(lastExpiredCheckinRezervacForVessel.getStatusRezervac());
	}

	/**
	 * Stretches every existing detail of the transit reservation to dateFrom..dateTo, marks each
	 * one complete and gives it the status of the first reservation in the list. The list must not
	 * be empty. It then moves the vessel's temporary end date.
	 */
	private void recheckinTransitReservation(Plovila plovila, Rezervac currentConfirmedRezervac,
			List<Rezervac> checkinReservationsForVessel, Date dateFrom, Date dateTo) {
		List<RezervacDetail> currentConfirmedRezervacDetails = rezdetEJB.getAllRezervacDetailByIdRezervac(currentConfirmedRezervac.getId());
		Rezervac lastExpiredCheckinRezervacForVessel = checkinReservationsForVessel.get(0);
		for (RezervacDetail currentConfirmedRd : currentConfirmedRezervacDetails) {
			currentConfirmedRd.setDatumOd(dateFrom);
			currentConfirmedRd.setDatumDo(dateTo);
			currentConfirmedRd.setStatusRezervac(lastExpiredCheckinRezervacForVessel.getStatusRezervac());
			currentConfirmedRd.setComplete(YesNoKey.YES.engVal());
		}
		currentConfirmedRezervac.setStatusRezervac(lastExpiredCheckinRezervacForVessel.getStatusRezervac());
		updateVesselTemporaryDateToWithCheckinCheckoutTimes(plovila.getId_2(), dateTo);
	}

	/**
	 * Only the details of the last completed check-in get the new end date. Earlier detail rows
	 * keep their own end dates.
	 */
	private void updateCheckinReservationAndDetailsDateTo(Rezervac rezervac, Date dateTo) {
		rezervac.setDatumDo(dateTo);
		List<RezervacDetail> rezervacDetails = rezdetEJB.getLastCompletedCheckinRezervacDetailsByIdRezervac(rezervac.getId());
		rezdetEJB.updateRezervacDetailsDateTo(rezervacDetails, dateTo);
	}

	/**
	 * Reverses a re-check-in. The reservation the vessel held before is found or created and then
	 * restored. Only after that is the given check-in reservation cancelled with reason odpoved.
	 */
	@Override
	public void undoRecheckinRezervac(MarinaProxy marinaProxy, Rezervac checkinRezervac, String odpoved) {
		// Reservations that are not checked in are ignored, so the call does nothing for them.
		if (!isCheckinRezervac(checkinRezervac)) {
			return;
		}
		Rezervac lastRecheckedinRezervac = getLastRecheckedinRezervacForVessel(checkinRezervac.getIdPlovila());
		if (Objects.isNull(lastRecheckedinRezervac)) {
			// When no earlier reservation exists, a transit reservation is built from the vessel
			// so that there is a reservation to restore.
			lastRecheckedinRezervac = insertTransitReservationFromBoat(marinaProxy, em.find(Plovila.class, checkinRezervac.getIdPlovila()));
		}
		// A checked-out reservation is checked in again, and a cancelled one is reinstated. Any
		// other status is left as it is.
		if (isCheckoutRezervac(lastRecheckedinRezervac)) {
			checkinCheckoutRezervac(marinaProxy, lastRecheckedinRezervac);
		} else if (isCancelledRezervac(lastRecheckedinRezervac)) {
			checkinCancelledRezervac(marinaProxy, lastRecheckedinRezervac);
		}
		cancelRezervac(marinaProxy, checkinRezervac, odpoved, null);
		// The vessel's temporary dates are recomputed last, from the restored reservation's last
		// completed details, after both reservations have reached their final status.
		updateVesselTemporaryDatesFromLastCompletedRezervacDetails(lastRecheckedinRezervac, null, true, null);
	}

	/**
	 * Runs the contract checks for a move. It returns "ok" only when no CheckException was thrown.
	 */
	@Override
	public String contractCheck(MarinaProxy marinaProxy, PlovilaMovementData moveData) throws CheckException {
		// The check for an existing active reservation runs only when the move data has no
		// contract id, meaning it is null or zero.
		if (NumberUtils.isEmptyOrZero(moveData.getIdPogodbe())) {
			doChecksForNewContract(marinaProxy, moveData.getIdPogodbe());
		}
		doChecksForNewOrExistingContract(marinaProxy, moveData);
		return new String("ok");
	}

	/**
	 * Throws as soon as the contract id already has at least one active reservation.
	 */
	private void doChecksForNewContract(MarinaProxy marinaProxy, Long idPogodbe) throws CheckException {
		List<Rezervac> contractRezervacList = getAllActiveRezervacByIdPogodbe(idPogodbe);
		if (!Utils.isNullOrEmpty(contractRezervacList)) {
			throw new CheckException(marinaProxy.getTranslation("BOAT_HAS_MORE_THAN_ONE_RESERVATION"));
		}
	}

	private void doChecksForNewOrExistingContract(MarinaProxy marinaProxy, PlovilaMovementData moveData) throws CheckException {
		// The order check runs only when both raw dates are set, but it compares the calculated
		// dates without their time part. For example, from 10 May to 9 May throws, while from 10
		// May to 10 May passes.
		if (moveData.getDateFrom() != null && moveData.getDateTo() != null) {
			if (Utils.isAfterWithoutTimeInstance(moveData.getDateFromCalc(), moveData.getDateToCalc())) {
				throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_LOWER_THAN_OR_EQUAL_TO_ANOTHER_VALUE",
						marinaProxy.getTranslation("DATE_FROM"), marinaProxy.getTranslation("DATE_TO")));
			}
		}
		// With no contract id there is no contract reservation, and only the first active one is
		// used.
		List<Rezervac> contractRezervacList = NumberUtils.isEmptyOrZero(moveData.getIdPogodbe()) ? null : getAllActiveRezervacByIdPogodbe(moveData.getIdPogodbe());
		Rezervac contractRezervac = Utils.isNullOrEmpty(contractRezervacList) ? null : contractRezervacList.get(0);
		Long contractRezervacId = contractRezervac == null ? null : contractRezervac.getId();
		List<Long> idPrivezList = getIdPrivezListFromBerths(moveData.getPrivezi());
		// The contract end date is turned into the reservation end date used for every range check
		// below.
		Date reservationContractDateTo = getReservationDateToForContractDateTo(moveData.getDateToCalc(), true);

		Rezervac firstRezervacForBoatInDateRange = getFirstRezervacForBoatInPeriod(moveData.getIdPlovila(), moveData.getDateFromCalc(), reservationContractDateTo);
		// The contract's own reservation and the vessel's first reservation in the period are
		// excluded, so they are not reported as conflicting with themselves.
		List<Long> idRezervacExcludeListForChecks = new ArrayList<>();
		if (contractRezervacId != null) {
			idRezervacExcludeListForChecks.add(contractRezervacId);
		}
		if (firstRezervacForBoatInDateRange != null) {
			idRezervacExcludeListForChecks.add(firstRezervacForBoatInDateRange.getId());
		}

		// Both checks cover the same period, from the calculated start to the derived reservation
		// end, and either one can throw.
		checkForOneReservationPerBerthOrBoatInDateRange(marinaProxy, moveData.getDateFromCalc(), reservationContractDateTo,
				idRezervacExcludeListForChecks, idPrivezList, moveData.getIdPlovila());
		checkForReservationInContractExtensionDateRange(marinaProxy, moveData.getDateFromCalc(), reservationContractDateTo,
				idRezervacExcludeListForChecks, idPrivezList);
	}

	@Override
	public void contractReservationCheck(MarinaProxy marinaProxy, PlovilaMovementData moveData) throws CheckException {
		// With a contract id that contract is used directly. Otherwise the vessel's open or active
		// contract is looked up.
		if (!NumberUtils.isEmptyOrZero(moveData.getIdPogodbe())) {
			createOrUpdateContractReservationFromContract(marinaProxy, moveData.getIdPogodbe(), moveData.getPrivezi());
		} else {
			createOrUpdateContractReservationFromBoat(marinaProxy, moveData.getIdPlovila(), moveData.getPrivezi());
		}
	}

	private void createOrUpdateContractReservationFromBoat(MarinaProxy marinaProxy, Long idPlovila, List<NnprivezPlovilaMovementData> berths) throws CheckException {
		// A move without a vessel id creates and changes nothing.
		if (NumberUtils.isEmptyOrZero(idPlovila)) {
			return;
		}
		// poisci zadnjo PO ali AK pogodbo
		Long lastOpenOrActiveContractId = contractEJB.getOpenOrActiveContractIdForVessel(idPlovila);
		createOrUpdateContractReservationFromContract(marinaProxy, lastOpenOrActiveContractId, berths);
	}

	/**
	 * Throws when the contract does not exist. Otherwise the checks run before any reservation is
	 * created or changed. After that the reservation is updated, re-checked-in or replaced as its
	 * dates require, and it is recorded for income statistics.
	 */
	@Override
	public void createOrUpdateContractReservationFromContract(MarinaProxy marinaProxy, Long idPogodbe, List<NnprivezPlovilaMovementData> berths) throws CheckException {
		MPogodbe contract = utilsEJB.findEntity(MPogodbe.class, idPogodbe);
		if (contract == null) {
			throw new CheckException(marinaProxy.getTranslation("CONTRACT_ID_NOT_FOUND"));
		}
		// Confirms the expiry alarms of contracts that end the day before this contract starts.
		// This happens even if the method returns early for a missing vessel.
		findAlarmsForContractBefore(contract);
		Plovila plovila = utilsEJB.findEntity(Plovila.class, contract.getIdPlovila());
		if (plovila == null) {
			return;
		}
		// poisci rezervacijo za pogodbo ali ustvari novo
		List<Rezervac> contractRezervacList = getAllActiveOrCheckoutRezervacByIdPogodbe(idPogodbe);
		List<Long> idPrivezList = getIdPrivezListFromBerths(berths);

		boolean insertOperation = Utils.isNullOrEmpty(contractRezervacList);
		Rezervac contractRezervac = insertOperation ? createContractReservationFromContract(marinaProxy, contract, berths) : contractRezervacList.get(0);
		// On insert the new reservation already exists when the checks run, so its id can be put
		// on their exclude list.
		checkReservationsAfterContractInsertOrUpdate(marinaProxy, contract, contractRezervac, idPrivezList, insertOperation);
		if (!insertOperation) {
			// The vessel's current check-in is settled against the contract's end date before the
			// reservation's dates and berths are rewritten.
			handleReservationsBeforeContractReservationUpdate(marinaProxy, contractRezervac, getReservationDateToForContract(contract));
			updateContractReservationFromContract(marinaProxy, contractRezervac, contract, berths);
		}

		Date currentDate = utilsEJB.getCurrentDBDateWithoutTime();
		// Read before the updates below, because re-check-in moves the vessel's temporary end
		// date.
		Date temporaryDateTo = plovila.getTrenutnoDo();
		// True when the reservation is not checked in and starts today or earlier. For example, a
		// confirmed reservation starting 1 June, with today being 3 June, is re-checked-in.
		boolean contractRecheckin = !isCheckinRezervac(contractRezervac)
				&& Utils.isBeforeOrEqualWithoutTimeInstance(contractRezervac.getDatumRezervacije(), currentDate);

		updateReservationsAfterContractInsertOrUpdate(marinaProxy, contract.getIdPlovila(), contractRezervac, contractRecheckin);
		if (contractRecheckin) {
			recheckinReservationsForVessel(marinaProxy, contract.getIdPlovila(), contractRezervac.getDatumRezervacije(), getRecheckinContractDateTo(contractRezervac, temporaryDateTo));
		}
		// A checked-in reservation whose start is now in the future, for example after the
		// contract start moved to next month, loses its check-in. It is replaced by a new
		// reservation built from the reloaded contract.
		if (isCheckinRezervac(contractRezervac) && Utils.isAfterWithoutTimeInstance(contractRezervac.getDatumRezervacije(), currentDate)) {
			undoRecheckinRezervac(marinaProxy, contractRezervac, RezervacOdpovedType.UNDO_RECHECKIN_REZERVAC.getCode());
			contractRezervac = createContractReservationFromContract(marinaProxy, em.find(MPogodbe.class, contractRezervac.getIdPogodbe()), berths);
		}
		// start transfer
		if (Utils.isNullOrEmpty(contractRezervacList) && !contractRecheckin) {
			Rezervac checkinRezervac = getUniqueCheckinRezervacFromBoat(marinaProxy, contract.getIdPlovila());
			if (checkinRezervac != null) {
				rezervacSvgEJB.transferRezervacDetailsFromOneReservationToAnother(checkinRezervac, contractRezervac);
			}
		}
		if (contractRezervac != null) {
			statisticsEJB.addRezervationToIncome(marinaProxy, contractRezervac.getId(), true);
		}
	}

	/**
	 * Contracts that end exactly one day before this contract's start are found. For example, a
	 * start of 1 July finds contracts ending 30 June. The search is by owner when the contract has
	 * no vessel, and by vessel otherwise.
	 */
	private void findAlarmsForContractBefore(MPogodbe contract) {
		if (contract.getDatumZacetka() == null) {
			return;
		}

		//poglej alarm
		LocalDate datumKonca = contract.getDatumZacetka().minusDays(1);
		List<MPogodbe> pogodbe;
		if (contract.getIdPlovila() == null) {
			pogodbe = em.createNamedQuery("MPogodbe.findByLastnikAndDatumKonca", MPogodbe.class).setParameter("idLastnika", contract.getIdLastnika()).setParameter("datumkonca", datumKonca).getResultList();
		} else {
			pogodbe = em.createNamedQuery("MPogodbe.findByPloviloAndDatumKonca", MPogodbe.class).setParameter("idPlovila", contract.getIdPlovila()).setParameter("datumkonca", datumKonca).getResultList();
		}
		for (MPogodbe pogodba : pogodbe) {
			alarmEJB.checkAndConfirmContractExpiresAlarm(pogodba.getIdPogodbe(), DateUtils.convertLocalDateToDate(pogodba.getDatumKonca()));
		}
	}

	/**
	 * On insert, null old dates are passed to getExtensionAreaDates. On update, the reservation's
	 * current dates are passed with the contract's. Each range it returns is checked for one
	 * reservation per berth or boat.
	 */
	private void checkReservationsAfterContractInsertOrUpdate(MarinaProxy marinaProxy, MPogodbe contract,
			Rezervac contractRezervac, List<Long> idPrivezList, boolean insertOperation) throws CheckException {
		Date rezervacContractDateTo = getReservationDateToForContract(contract);
		Rezervac firstRezervacForBoatInDateRange = getFirstRezervacForBoatInPeriod(contract.getIdPlovila(), DateUtils.convertLocalDateToDate(contract.getDatumZacetka()), rezervacContractDateTo);
		// The exclude list always holds the contract reservation itself, and also the vessel's
		// first reservation in the contract period when one exists.
		List<Long> idRezervacExcludeListForChecks = firstRezervacForBoatInDateRange == null
				? Arrays.asList(contractRezervac.getId())
				: Arrays.asList(firstRezervacForBoatInDateRange.getId(), contractRezervac.getId());
		List<Pair<LocalDate, LocalDate>> dateRangesToCheck = DateUtils.getExtensionAreaDates(insertOperation ? null : contractRezervac.getDatumRezervacijeDate(), insertOperation ? null : contractRezervac.getDatumDoDate(),
				contract.getDatumZacetka(), DateUtils.convertDateToLocalDate(rezervacContractDateTo));
		for (Pair<LocalDate, LocalDate> dateRange : dateRangesToCheck) {
			checkForOneReservationPerBerthOrBoatInDateRange(marinaProxy,
					DateUtils.convertLocalDateToDate(dateRange.getFirst()), DateUtils.convertLocalDateToDate(dateRange.getSecond()),
					idRezervacExcludeListForChecks, idPrivezList, contract.getIdPlovila());
		}
		// The extension check always covers the whole contract period, whatever ranges were
		// checked above.
		checkForReservationInContractExtensionDateRange(marinaProxy,
				DateUtils.convertLocalDateToDate(contract.getDatumZacetka()), rezervacContractDateTo, idRezervacExcludeListForChecks, idPrivezList);
	}

	/**
	 * Builds a confirmed reservation of contract type. Its dates run from the contract start to
	 * the derived reservation end, with the contract's times and the owner, vessel and berth
	 * copied in.
	 */
	private Rezervac createContractReservationFromContract(MarinaProxy marinaProxy, MPogodbe contract, List<NnprivezPlovilaMovementData> berths) {
		Nnprivez nnprivez = utilsEJB.findEntity(Nnprivez.class, contract.getIdPrivez());
		Kupci kupec = utilsEJB.findEntity(Kupci.class, contract.getIdLastnika());
		Plovila plovilo = utilsEJB.findEntity(Plovila.class, contract.getIdPlovila());

		Rezervac contractRezervac = new Rezervac();
		contractRezervac.setIdPogodbe(contract.getIdPogodbe());
		fillRezervacWithCommonData(contractRezervac, marinaProxy, DateUtils.convertLocalDateToDate(contract.getDatumZacetka()),
				getReservationDateToForContract(contract), DateUtils.convertLocalTimeToDate(contract.getTimeFrom()),
				DateUtils.convertLocalTimeToDate(contract.getTimeTo()), RezervacVrsta.POGODBA.getCode(),
				RezervacStatusRezervac.REZERVACIJA_POTRJENA.getCode());
		fillRezervacWithBerthData(contractRezervac, nnprivez.getIdPrivez(), nnprivez.getObjekt(), nnprivez.getNPriveza());
		fillRezervacWithOwnerData(contractRezervac, kupec);
		fillRezervacWithVesselData(contractRezervac, plovilo);
		insertRezervac(marinaProxy, contractRezervac);
		// With no berths given, the details follow the contract's own berths. Otherwise they span
		// the reservation's dates over the given berths.
		if (Utils.isNullOrEmpty(berths)) {
			rezdetEJB.createRezervacDetailFromContractBerths(marinaProxy, contractRezervac, contractRezervac.getIdPogodbe(), null);
		} else {
			rezdetEJB.createRezervacDetailFromDatesAndBerths(marinaProxy, contractRezervac, contractRezervac.getDatumRezervacije(),
					contractRezervac.getDatumDo(), contractRezervac.getTimeFrom(), contractRezervac.getTimeTo(), null, berths);
		}
		findAlarmsForContractBefore(contract);
		return contractRezervac;
	}

	/**
	 * Covers a vessel that returns under its contract. The contract reservation is checked out
	 * while the vessel is checked in on a transit reservation. The contract's end date is also
	 * today or later, or on or after the transit end. For example, an end of 30 June with today
	 * being 10 June qualifies.
	 */
	private void handleReservationsBeforeContractReservationUpdate(MarinaProxy marinaProxy,
			Rezervac contractRezervac, Date rezervacContractDateTo) {
		Rezervac currentCheckinRezervac = getUniqueCheckinRezervacFromBoat(marinaProxy, contractRezervac.getIdPlovila());
		//contract->changes...->contract
		if (isCheckoutRezervac(contractRezervac) && Objects.nonNull(currentCheckinRezervac)
				&& isTransitReservation(currentCheckinRezervac)
				&& (Utils.isAfterOrEqualWithoutTimeInstance(rezervacContractDateTo, utilsEJB.getCurrentDBDateWithoutTime())
						|| Utils.isAfterOrEqualWithoutTimeInstance(rezervacContractDateTo, currentCheckinRezervac.getDatumDo()))) {
			// A reservation that was cancelled by a re-check-in is restored through
			// undoRecheckinRezervac. Otherwise its check-out is reversed directly.
			if (contractRezervac.getOdpovedType().isRecheckin()) {
				undoRecheckinRezervac(marinaProxy, currentCheckinRezervac, RezervacOdpovedType.UNDO_RECHECKIN_REZERVAC.getCode());
			} else {
				// brez datumov je prijava + odjava (ki jo zelimo razveljaviti)
				checkinCheckoutContractReservationAndCancelCurrentCheckinTransitReservation(marinaProxy, contractRezervac, currentCheckinRezervac);
			}
		}
	}

	/**
	 * Checks the contract reservation in again and moves it to the transit reservation's current
	 * berth. It then deletes the transit reservation and recomputes the vessel's temporary dates
	 * from the contract reservation.
	 */
	private void checkinCheckoutContractReservationAndCancelCurrentCheckinTransitReservation(
			MarinaProxy marinaProxy, Rezervac checkoutContractRezervac, Rezervac checkinTransitRezervac) {
		checkinCheckoutRezervac(marinaProxy, checkoutContractRezervac);// prijava + odjava
		List<RezervacDetail> lastCompletedTransitRds = rezdetEJB.getLastCompletedRezervacDetailsByIdRezervac(checkinTransitRezervac.getId());
		if (Utils.isNotNullOrEmpty(lastCompletedTransitRds)) {
			// prijavnica sme imeti en (zadnji/trenutni) detajl, ki je ali poenotena
			// ali pogodbena rezervacija
			// tudi ce se je privez spremenil in ni poenoten, je le en detajl, ki ga
			// je potrebno pomakniti na pogodbeno rezervacijo
			List<RezervacDetail> lastCompletedContractRds = rezdetEJB.getLastCompletedRezervacDetailsByIdRezervac(checkoutContractRezervac.getId());
			// Only the first of the transit's last completed details supplies the berth, since a
			// check-in keeps a single current detail.
			rezdetEJB.changeBerthOnRezervacDetails(lastCompletedContractRds, lastCompletedTransitRds.get(0).getIdPrivez());
		}
		cancelRezervac(marinaProxy, checkinTransitRezervac, RezervacOdpovedType.DELETE_REZERVAC.getCode(), null);
		updateVesselTemporaryDatesFromLastCompletedRezervacDetails(checkoutContractRezervac, null, true, null);
	}

}
