/*
 * Stateless bean that turns a boat reception into Rezervac rows and their RezervacDetail rows. The
 * main entry is receiveBoatFromExistingReservation, which picks a strategy from the reservation's
 * kind and status: it reverses and recreates a regular reservation, reshapes a confirmed contract
 * or transit reservation, or re-checks-in a checkout reservation. After that it moves najave to
 * the resulting id and reverses the boat's other open reservations. New rows come from
 * createRegularReservationFromBoat, which inserts the header first and then builds files, details
 * and income statistics on its id. getSuggestedReservationForBoatReception separately proposes
 * which reservation a reception should start from.
 */
package si.galsavo.mm.ejb.rezervac;

import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.FormatUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerFileEJBLocal;
import si.galsavo.mm.ejb.najave.NajaveEJBLocal;
import si.galsavo.mm.ejb.statistics.StatisticsCallerEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.DatotekeKupcev;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.RezervacDetail;
import si.galsavo.mm.enums.RezervacStatusRezervac;
import si.galsavo.mm.enums.RezervacStornoType;
import si.galsavo.mm.enums.RezervacTipRezervac;
import si.galsavo.mm.enums.RezervacVrsta;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.NnprivezPlovilaMovementData;

@Stateless
@LocalBean
public class RezervacEJB implements RezervacEJBLocal {

	/**
	 * Detail rows are always created, deleted, trimmed and checked in through rezdetEJB, so this
	 * class only adjusts Rezervac headers and decides which date ranges the detail rows get.
	 */
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private RezervacdetailEJB rezdetEJB;
	@EJB
	private StatisticsCallerEJBLocal statisticsEJB;
	@EJB
	private OwnerFileEJBLocal ownerFileEJB;
	@EJB
	private NajaveEJBLocal najaveEJB;
	
	/**
	 * Needs a non-empty berths list, because element 0 is the main berth written into the header.
	 * The owner is looked up through the boat's getIdLastnika, not passed in. The row starts as
	 * REZERVACIJA_NEPOTRJENA with tip TRANZIT, and callers may change that status afterwards.
	 */
	private Rezervac createRegularReservationFromBoat(MarinaProxy marinaProxy, Long idPlovila, Date dateFrom, Date dateTo, Date timeFrom, Date timeTo, List<NnprivezPlovilaMovementData> berths, Rezervac oldRezervac) {
		Nnprivez nnprivez = utilsEJB.findEntity(Nnprivez.class, berths.get(0).getIdPrivez());
		Plovila plovilo = utilsEJB.findEntity(Plovila.class, idPlovila);
		Kupci kupec = utilsEJB.findEntity(Kupci.class, plovilo.getIdLastnika());
		Rezervac rezervac = new Rezervac();
		fillRezervacWithCommonData(rezervac, marinaProxy, dateFrom, dateTo, dateFrom, dateTo, RezervacVrsta.REZERVACIJA.getCode(), 
				RezervacStatusRezervac.REZERVACIJA_NEPOTRJENA.getCode());
		rezervac.setTipRezervac(RezervacTipRezervac.TRANZIT.getCode());
		rezervac.setTimeFrom(timeFrom);
		rezervac.setTimeTo(timeTo);
		fillRezervacWithBerthData(rezervac, nnprivez);
		fillRezervacWithOwnerData(rezervac, kupec);
		fillRezervacWithVesselData(rezervac, plovilo);
		// When recreating from an old reservation, the new row keeps its reservation number,
		// points back to it through setIdOrg, and inherits waitlist, group, tip, vir and komentar,
		// so the TRANZIT tip set above is overwritten.
		if (Objects.nonNull(oldRezervac)) {
			rezervac.setReservationNumber(oldRezervac.getReservationNumber());
			rezervac.setIdOrg(oldRezervac.getId());
			rezervac.setIdWaitlist(oldRezervac.getIdWaitlist());
			rezervac.setIdRezervacGroup(oldRezervac.getIdRezervacGroup());
			rezervac.setTipRezervac(oldRezervac.getTipRezervac());
			rezervac.setVirRezervac(oldRezervac.getVirRezervac());
			rezervac.setKomentar(oldRezervac.getKomentar());
		}
		// Insertion comes before the file copy and detail creation because both of them key their
		// rows on rezervac.getId().
		insertRezervac(marinaProxy, rezervac);
		if (Objects.nonNull(oldRezervac)) {
			copyReservationFiles(marinaProxy, oldRezervac, rezervac);
		}
		rezdetEJB.createRezervacDetailFromDatesAndBerths(marinaProxy, rezervac, dateFrom, dateTo, timeFrom, timeTo, null, berths);
		if (rezervac != null) {
			statisticsEJB.addRezervationToIncome(marinaProxy, rezervac.getId(), true);
		}
		return rezervac;
	}
	
	/**
	 * Each owner file of the source reservation goes through the DatotekeKupcev copy constructor,
	 * is re-pointed at the target id, and is inserted as a new row. The source's files are left
	 * attached to it.
	 */
	private void copyReservationFiles(MarinaProxy marinaProxy, Rezervac rezervacFrom, Rezervac rezervacTo) {
		List<DatotekeKupcev> ownerFiles = ownerFileEJB.getDatotekeKupcevByIdRezervac(rezervacFrom.getId());
		for (DatotekeKupcev ownerFile : ownerFiles) {
			DatotekeKupcev ownerFileCopy = new DatotekeKupcev(ownerFile);
			ownerFileCopy.setIdRezervac(rezervacTo.getId());
			ownerFileEJB.insertDatotekeKupcev(marinaProxy, ownerFileCopy);
		}
	}
	
	/**
	 * Builds on a regular reservation with no template, then marks the returned object
	 * REZERVACIJA_POTRJENA and vrsta TRANZIT. Contract-reception callers then overwrite the status
	 * with PRIJAVLJENA or ODJAVLJENA as their dates require.
	 */
	private Rezervac createTransitReservationFromBoat(MarinaProxy marinaProxy, Long idPlovila, Date dateFrom, Date dateTo, Date timeFrom, Date timeTo, List<NnprivezPlovilaMovementData> berths) {
		Rezervac rezervac = createRegularReservationFromBoat(marinaProxy, idPlovila, dateFrom, dateTo, timeFrom, timeTo, berths, null);
		rezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_POTRJENA.getCode());
		rezervac.setVrsta(RezervacVrsta.TRANZIT.getCode());
		if (rezervac != null) {
			statisticsEJB.addRezervationToIncome(marinaProxy, rezervac.getId(), true);
		}
		return rezervac;
	}
		
	/**
	 * Takes the first element of whatever order getAllCheckoutByIdPlovilaAndVrstaAndDateRange
	 * returns for vrsta POGODBA. Returns null when that list is null, empty or holds only nulls.
	 */
	@Override
	public Rezervac getLastCheckoutContractReservationForBoat(Long idPlovila, Date date) {
		List<Rezervac> lastCheckoutReservationsEndingInValidContractArea = getAllCheckoutByIdPlovilaAndVrstaAndDateRange(idPlovila, RezervacVrsta.POGODBA.getCode(), date);
		if (Utils.isNullOrEmptyOrFullOfNulls(lastCheckoutReservationsEndingInValidContractArea)) {
			return null;
		} else {
			return lastCheckoutReservationsEndingInValidContractArea.get(0);
		}
	}
	
	/**
	 * Fallback chain. When the setting is on, an open confirmed or unconfirmed reservation wins.
	 * Otherwise the last checkout contract for the date is used, and after that the unique
	 * check-in reservation for the boat. A null dateFrom means today's DB date without time.
	 */
	@Override
	public Rezervac getSuggestedReservationForBoatReception(Long idPlovila, Date dateFrom) {
		Date finalDateFrom = Objects.nonNull(dateFrom) ? dateFrom : utilsEJB.getCurrentDBDateWithoutTime();
		boolean suggestReservation = settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.SUGGEST_RESERVATION_ON_BOAT_RECEPTION);
		Rezervac rezervac = suggestReservation ? getSuggestedConfirmedOrUnconfirmedReservationForBoatReception(idPlovila, finalDateFrom) : null;
		if (Objects.isNull(rezervac)) {
			rezervac = getLastCheckoutContractReservationForBoat(idPlovila, finalDateFrom);
		}
		if (Objects.isNull(rezervac)) {
			rezervac = getUniqueCheckinRezervacFromBoat(null, idPlovila);
		}
		return rezervac;
	}
	
	/**
	 * Reservations starting on or before dateFrom are preferred. For example, with dateFrom the
	 * 10th and candidates 5th–12th, 8th–9th and 8th–15th, the comparator sorts by start day, then
	 * datumDo, and the whole order is reversed, so 8th–15th (latest start, then latest end) is
	 * returned. Only if none have started does it take the earliest upcoming start, breaking ties
	 * by latest datumDo, so 12th–20th beats 12th–14th and 13th–14th. Returns null when the boat
	 * has no such reservations.
	 */
	private Rezervac getSuggestedConfirmedOrUnconfirmedReservationForBoatReception(Long idPlovila, Date dateFrom) {
		List<Rezervac> reservations = new LinkedList<>(getAllConfirmedOrUnconfirmedByIdPlovila(idPlovila));
		// Start dates are compared at day level via truncDate, so two reservations on the same day
		// tie regardless of time and fall through to datumDo.
		Comparator<Rezervac> dateFromAscComparator = Comparator.comparing(Rezervac::getDatumRezervacije, (s1, s2) -> Utils.truncDate(s1).compareTo(Utils.truncDate(s2)));
		List<Rezervac> pastReservations = reservations.stream()
				.filter(r -> Utils.isBeforeOrEqualWithoutTimeInstance(r.getDatumRezervacije(), dateFrom))
				.sorted(dateFromAscComparator.thenComparing((Function<Rezervac, Date>) Rezervac::getDatumDo).reversed())
				.collect(Collectors.toList());
		if (Utils.isNotNullOrEmpty(pastReservations)) {
			return pastReservations.get(0);
		}
		List<Rezervac> futureReservations = reservations.stream()
				.filter(r -> Utils.isAfterWithoutTimeInstance(r.getDatumRezervacije(), dateFrom))
				.sorted(dateFromAscComparator.thenComparing(Rezervac::getDatumDo, Comparator.reverseOrder()))
				.collect(Collectors.toList());
		
		if (Utils.isNotNullOrEmpty(futureReservations)) {
			return futureReservations.get(0);
		}
		
		return null;
	}
	
	/**
	 * A reception starting after today's DB date throws CheckException with
	 * RESERVATION_ALREADY_EXISTS and the reservation's basic info. If no branch below matches the
	 * reservation's kind and status, the reservation is returned unchanged but the najave transfer
	 * and reversals still run.
	 */
	private Rezervac receiveBoatFromExistingReservation(MarinaProxy marinaProxy, 
			Rezervac rezervac, Date dateFrom, Date dateTo, Date timeFrom, Date timeTo, List<NnprivezPlovilaMovementData> berths) throws CheckException {
		Rezervac returnRezervac = rezervac;
		// The original id is captured before branching because the regular branch replaces
		// returnRezervac with a newly inserted row whose id differs.
		Long idRezervacOrg = Objects.nonNull(rezervac) ? rezervac.getId() : null;
		Date currentDate = utilsEJB.getCurrentDBDateWithoutTime();
		if (Utils.isAfterWithoutTimeInstance(dateFrom, currentDate)) {
			throw new CheckException(marinaProxy.getTranslation("RESERVATION_ALREADY_EXISTS", getBasicInfoFromRezervac(marinaProxy, rezervac)));
		} else {
			if (isRegularReservation(rezervac) && isConfirmedOrUnconfirmedRezervac(rezervac)) {
				// The open regular reservation is reversed with type REZERVAC_RECEIVE and keeps
				// its komentar. It is then passed as the template, so the replacement keeps its
				// number and links back to it.
				doReversalOnRezervac(marinaProxy, rezervac, RezervacStornoType.REZERVAC_RECEIVE.getCode(), rezervac.getKomentar());
				returnRezervac = receiveBoatFromNonExistingReservation(marinaProxy, rezervac.getIdPlovila(), dateFrom, dateTo, timeFrom, timeTo, berths, rezervac);
			} else if (isConfirmedRezervac(rezervac) && (isContractReservation(rezervac) || isTransitReservation(rezervac))) {
				if (isContractReservation(rezervac)) {
					returnRezervac = receiveBoatFromConfirmedContractReservation(marinaProxy, rezervac, dateFrom, dateTo, timeFrom, timeTo, berths, currentDate);
				} else if (isTransitReservation(rezervac)) {
					returnRezervac = receiveBoatFromConfirmedTransitReservation(marinaProxy, rezervac, dateFrom, dateTo, timeFrom, timeTo, berths, currentDate);
				}
			} else if (isCheckoutRezervac(rezervac)) {
				returnRezervac = handleReceiveForCheckoutReservation(marinaProxy, rezervac, dateFrom, dateTo, timeFrom, timeTo, berths, currentDate);
			}
		}
		// Najave move from the original id to the id being returned. In the confirmed and checkout
		// branches these can be the same id, or a new transit row for contracts.
		najaveEJB.transferNajaveToReservationId(marinaProxy, idRezervacOrg, returnRezervac.getId());
		// Other open reservations of the boat for dateFrom are reversed with no comment. The
		// received reservation itself is skipped by comparing ids.
		List<Rezervac> oldConfirmedOrUnconfirmedReservationsForBoat = getAllConfirmedOrUnconfirmedByIdPlovilaAndDate(rezervac.getIdPlovila(), dateFrom);
		for (Rezervac oldConfirmedOrUnconfirmedRezervac : oldConfirmedOrUnconfirmedReservationsForBoat) {
			if (!NumberUtils.isEqualTo(oldConfirmedOrUnconfirmedRezervac.getId(), rezervac.getId())) {
				doReversalOnRezervac(marinaProxy, oldConfirmedOrUnconfirmedRezervac, RezervacStornoType.REZERVAC_RECEIVE.getCode(), null);
			}
		}
		return returnRezervac;
	}
	
	/**
	 * The whole transit reservation is reshaped to the actual stay: status PRIJAVLJENA, new dates
	 * and times, and main berth from berths element 0. It is updated before its detail rows are
	 * dropped, rebuilt from all berths and checked in from the new start date.
	 */
	private Rezervac receiveBoatFromConfirmedTransitReservation(MarinaProxy marinaProxy, Rezervac rezervac, Date dateFrom, Date dateTo, 
			Date timeFrom, Date timeTo, List<NnprivezPlovilaMovementData> berths, Date currentDate) {
		NnprivezPlovilaMovementData mainBerth = berths.get(0);
		rezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode());
		rezervac.setDatumRezervacije(dateFrom);
		rezervac.setDatumDo(dateTo);
		rezervac.setTimeFrom(timeFrom);
		rezervac.setTimeTo(timeTo);
		rezervac.setNobjekt(mainBerth.getObjekt());
		rezervac.setPrivez(mainBerth.getnPriveza());
		rezervac.setIdPrivez(mainBerth.getIdPrivez());
		updateRezervac(marinaProxy, rezervac, false);
		List<RezervacDetail> rdList = rezdetEJB.getAllRezervacDetailByIdRezervac(rezervac.getId());
		utilsEJB.deleteEntities(marinaProxy, rdList);
		rezdetEJB.createRezervacDetailFromDatesAndBerths(marinaProxy, rezervac, dateFrom, dateTo, timeFrom, timeTo, null, berths);
		rezdetEJB.checkinRezervacDetail(rezervac, rezervac.getDatumRezervacije());		
		return rezervac;
	}
	
	/**
	 * Splits the stay [dateFrom, dateTo] against the contract [datumRezervacije, datumDo], and
	 * each later matching step overwrites returnRezervac. Example with contract 10th–20th, today
	 * the 15th and stay 5th–25th: a transit reservation for 5th–10th is created, checked in and
	 * set ODJAVLJENA because the 10th is not after today. A transit reservation for 20th–25th is
	 * created but not checked in, since the 20th is after today. The contract is fully covered, so
	 * its details are rebuilt for 10th–20th, it is checked in, and the contract is what gets
	 * returned.
	 */
	private Rezervac receiveBoatFromConfirmedContractReservation(MarinaProxy marinaProxy, Rezervac rezervac, Date dateFrom, Date dateTo, Date timeFrom, Date timeTo, List<NnprivezPlovilaMovementData> berths, Date currentDate) {
		Rezervac returnRezervac = rezervac;
		if (Utils.isBeforeWithoutTimeInstance(dateFrom, rezervac.getDatumRezervacije())) {
			// The leading transit reservation ends at whichever comes first, dateTo or the
			// contract start.
			Date transitUpperDateTo = Utils.isBeforeWithoutTimeInstance(dateTo, rezervac.getDatumRezervacije()) ? dateTo : rezervac.getDatumRezervacije();
			Rezervac transitRezervac = createTransitReservationFromBoat(marinaProxy, rezervac.getIdPlovila(), dateFrom, transitUpperDateTo, timeFrom, timeTo, berths);
			transitRezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode());
			rezdetEJB.checkinRezervacDetail(transitRezervac, transitRezervac.getDatumRezervacije());		
			if (Utils.isAfterWithoutTimeInstance(dateTo, rezervac.getDatumRezervacije()) && Utils.isBeforeOrEqualWithoutTimeInstance(transitRezervac.getDatumDo(), currentDate)) {
				transitRezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_ODJAVLJENA.getCode());
			}
			returnRezervac = transitRezervac;
		}
		if (Utils.isAfterWithoutTimeInstance(dateTo, rezervac.getDatumDo())) {
			// The trailing transit reservation starts at whichever comes later, dateFrom or the
			// contract end. It is checked in only once the contract end is on or before today.
			Date transitUpperDateFrom = Utils.isAfterWithoutTimeInstance(dateFrom, rezervac.getDatumDo()) ? dateFrom : rezervac.getDatumDo();
			Rezervac transitRezervac = createTransitReservationFromBoat(marinaProxy, rezervac.getIdPlovila(), transitUpperDateFrom, dateTo, timeFrom, timeTo, berths);
			if (Utils.isBeforeOrEqualWithoutTimeInstance(rezervac.getDatumDo(), currentDate)) {
				transitRezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode());
				rezdetEJB.checkinRezervacDetail(transitRezervac, transitRezervac.getDatumRezervacije());		
			}
			returnRezervac = transitRezervac;
		}
		// The contract itself is only touched once it has started by today's date.
		if (Utils.isBeforeOrEqualWithoutTimeInstance(rezervac.getDatumRezervacije(), currentDate)) {
			if (Utils.isBeforeOrEqualWithoutTimeInstance(dateFrom, rezervac.getDatumRezervacije()) && Utils.isAfterOrEqualWithoutTimeInstance(dateTo, rezervac.getDatumDo())) {
				rezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode());
				List<RezervacDetail> rdList = rezdetEJB.getAllRezervacDetailByIdRezervac(rezervac.getId());
				utilsEJB.deleteEntities(marinaProxy, rdList);
				rezdetEJB.createRezervacDetailFromDatesAndBerths(marinaProxy, rezervac, rezervac.getDatumRezervacije(), rezervac.getDatumDo(), rezervac.getTimeFrom(), rezervac.getTimeTo(), null, berths);
				rezdetEJB.checkinRezervacDetail(rezervac, rezervac.getDatumRezervacije());		
				returnRezervac = rezervac;
			}
			// When arrival falls between the contract dates, existing detail rows are cut at
			// dateFrom instead of deleted. New rows run from dateFrom to the earlier of dateTo and
			// datumDo, and check-in starts at dateFrom.
			if (Utils.isBetweenDatesWithoutTimeInstance(dateFrom, rezervac.getDatumRezervacije(), rezervac.getDatumDo(), false, false)) {
				rezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode());
				List<RezervacDetail> rdList = rezdetEJB.getAllRezervacDetailByIdRezervac(rezervac.getId());
				rezdetEJB.updateRezervacDetailsDateTo(rdList, dateFrom);
				Date upperDateTo = Utils.isBeforeWithoutTimeInstance(dateTo, rezervac.getDatumDo()) ? dateTo : rezervac.getDatumDo();
				rezdetEJB.createRezervacDetailFromDatesAndBerths(marinaProxy, rezervac, dateFrom, upperDateTo, timeFrom, timeTo, null, berths);
				rezdetEJB.checkinRezervacDetail(rezervac, dateFrom);		
				returnRezervac = rezervac;
			} else if (Utils.isBetweenDatesWithoutTimeInstance(dateTo, rezervac.getDatumRezervacije(), rezervac.getDatumDo(), false, false)) {
				rezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode());
				List<RezervacDetail> rdList = rezdetEJB.getAllRezervacDetailByIdRezervac(rezervac.getId());
				utilsEJB.deleteEntities(marinaProxy, rdList);
				rezdetEJB.createRezervacDetailFromDatesAndBerths(marinaProxy, rezervac, rezervac.getDatumRezervacije(), dateTo, rezervac.getTimeFrom(), timeTo, null, berths);
				rezdetEJB.checkinRezervacDetail(rezervac, rezervac.getDatumRezervacije());		
				returnRezervac = rezervac;
			}
			// A stay running past a contract that has already ended by today leaves the contract
			// ODJAVLJENA, with the trailing transit reservation holding the rest.
			if (Utils.isAfterWithoutTimeInstance(dateTo, rezervac.getDatumDo()) && Utils.isBeforeOrEqualWithoutTimeInstance(rezervac.getDatumDo(), currentDate)) {
				rezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_ODJAVLJENA.getCode());
			}
			// The change user and date are set only on this started-contract path.
			rezervac.setUserSpremembe(marinaProxy.getUser());
	        rezervac.setDatumSpremembe(currentDate);
		}
		return returnRezervac;
	}
	
	/**
	 * The checkout reservation is set PRIJAVLJENA first. A contract may then get an extension
	 * transit reservation, and a transit reservation is reshaped to the new stay with its detail
	 * rows wiped. Either way, one PRIJAVLJENA detail row with the YES flag is then created per
	 * berth starting at dateFrom, and joinConnectedPeriodsRezervacDetail is run over the
	 * reservation.
	 */
	private Rezervac handleReceiveForCheckoutReservation(MarinaProxy marinaProxy, Rezervac rezervac, Date dateFrom, Date dateTo, Date timeFrom, Date timeTo, List<NnprivezPlovilaMovementData> berths, Date currentDate) throws CheckException {
		rezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode());
		NnprivezPlovilaMovementData mainBerth = berths.get(0);
		List<Long> idPrivezList = getIdPrivezListFromBerths(berths);
		if (isContractReservation(rezervac)) {
			// The adjusted dateTo replaces the parameter for every later step, including the
			// detail cap check below.
			dateTo = getFinalDateToForExtendedTransitReservation(rezervac, dateTo);
			if (Utils.isAfterWithoutTimeInstance(dateTo, rezervac.getDatumDo())) {
				Rezervac transitRezervac = createExtendTransitReservationFromContractReservation(marinaProxy, rezervac, dateTo, mainBerth.getIdPrivez(), idPrivezList);
				// If the contract has already ended by today, the extension transit reservation is
				// checked in and the contract becomes ODJAVLJENA, which overrides the PRIJAVLJENA
				// status set at the start.
				if (Utils.isBeforeOrEqualWithoutTimeInstance(rezervac.getDatumDo(), currentDate)) {
					transitRezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode());
					rezdetEJB.checkinRezervacDetail(transitRezervac, transitRezervac.getDatumRezervacije());		
					rezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_ODJAVLJENA.getCode());
				}
			}

			// With this setting on, the contract's detail rows between dateFrom and the following
			// day are deleted before the new rows are created from dateFrom.
			if (settingsEJB.isShowRezervacOnReceiveAndDepartureOnSameDay(false)) {
				Date dateFromPlusOne = Utils.addDaysToCurrentDateAndReturnNewDate(dateFrom, 1);
				rezdetEJB.deleteAllRezervacDetailByIdRezervacAndDateRange(marinaProxy, rezervac.getId(), dateFrom, dateFromPlusOne);
			}
		} else if (isTransitReservation(rezervac)) {
			rezervac.setDatumRezervacije(dateFrom);
			rezervac.setDatumDo(dateTo);
			rezervac.setTimeFrom(timeFrom);
			rezervac.setTimeTo(timeTo);
			fillRezervacWithBerthData(rezervac, mainBerth.getIdPrivez(), mainBerth.getObjekt(), mainBerth.getnPriveza());
			rezdetEJB.deleteAllRezervacDetailByIdRezervac(marinaProxy, rezervac.getId());
		}
		Date rezervacDetailDateTo = dateTo;
		Date rezervacDetailTimeTo = timeTo;
		// For a contract extended past datumDo, the new detail rows stop at the contract's own end
		// date and time, because the days after it belong to the extension transit reservation.
		if (isContractReservation(rezervac) && Utils.isAfterWithoutTimeInstance(dateTo, rezervac.getDatumDo())) {
			rezervacDetailDateTo = rezervac.getDatumDo();
			rezervacDetailTimeTo = rezervac.getTimeTo();
		}
		for (Long idPrivez : idPrivezList) {
			rezdetEJB.createRezervacDetail(marinaProxy, rezervac.getId(), idPrivez, dateFrom, rezervacDetailDateTo, timeFrom, rezervacDetailTimeTo, 
					Long.valueOf(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode()), YesNoKey.YES.engVal(), null);
		}
		rezdetEJB.joinConnectedPeriodsRezervacDetail(rezervac);
		return rezervac;
	}

	/**
	 * Builds "id, from - to, privez" with dates formatted in the proxy's locale. It is used as the
	 * argument of the RESERVATION_ALREADY_EXISTS message.
	 */
	private String getBasicInfoFromRezervac(MarinaProxy marinaProxy, Rezervac rezervac) {
		StringBuilder sb = new StringBuilder();
		sb.append(rezervac.getId()).append(", ");
		sb.append(FormatUtils.formatDateByLocale(rezervac.getDatumRezervacije(), marinaProxy.getLocale())).append(" - "); //$NON-NLS-1$
		sb.append(FormatUtils.formatDateByLocale(rezervac.getDatumDo(), marinaProxy.getLocale())).append(", "); //$NON-NLS-1$
		sb.append(rezervac.getPrivez());
		return sb.toString();
	}
	
}
