/*
 * Converts legacy Rezervac rows into the detail-based reservation model, and re-links confirmed
 * contract and transit reservations to a vessel's earlier check-in reservations.
 * makeTransitionToNewReservationSystem runs four passes in a fixed order: legacy rows without a
 * detail connection, then transit Plovila currently in the marina, then active and future
 * contracts, then non-active contracts of vessels on temporary exit. Each new reservation is built
 * the same way: common, berth, owner and vessel data are filled in, the row is inserted, and
 * RezervacDetail creation is handed to RezervacdetailEJB. Recheck-in first refreshes contract
 * statuses, then moves each vessel's check-in details onto the confirmed reservation and closes or
 * cancels the check-ins.
 */
package si.galsavo.mm.ejb.rezervac;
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
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.contract.ContractEJBLocal;
import si.galsavo.mm.ejb.nnprivez.NnprivezEJBLocal;
import si.galsavo.mm.ejb.plovila.PlovilaEJBLocal;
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

/**
 * Stateless bean whose fields are only container-injected collaborators, so no state is kept
 * between calls.
 */
@Stateless
@LocalBean
public class RezervacEJB implements RezervacEJBLocal {
	
	/**
	 * Used for direct finds and removes. Entities returned by find are managed, so the in-place
	 * setters used throughout are written with the surrounding transaction.
	 */
	@PersistenceContext
	private EntityManager em;
	
	@EJB
	private UtilsEJBLocal utilsEJB;
	
	@EJB
	private NnprivezEJBLocal nnprivezEJB;
	
	@EJB
	private PlovilaEJBLocal plovilaEJB;
	
	/**
	 * Injected as the bean class rather than a local interface. It creates, frees and completes
	 * every RezervacDetail row made here.
	 */
	@EJB
	private RezervacdetailEJB rezdetEJB;
	
	@EJB
	private ContractEJBLocal contractEJB;
	
	@EJB
	private RezervacSvgEJBLocal rezervacSvgEJB;
	
	@EJB
	private RezervacWishEJBLocal rezervacWish;
	
	@EJB
	private StatisticsCallerEJBLocal statisticsEJB;

	/**
	 * The passes run in the order shown. Each creation pass inserts only when its
	 * doesActive...AlreadyExists check returns false, so a second run does not duplicate
	 * reservations already created.
	 */
	@Override
	public void makeTransitionToNewReservationSystem(MarinaProxy marinaProxy) throws CheckException {
		List<Rezervac> oldReservations = getAllRezervacWithoutRezervacDetailConnection();
		for (Rezervac oldRezervac : oldReservations) {
			handleOldReservation(marinaProxy, oldRezervac);
		}
		
		List<Plovila> transitVessels = plovilaEJB.getAllTransitVesselsCurrentlyInMarina();
		for(Plovila vessel : transitVessels) {
			if(!doesActiveTransitReservationAlreadyExists(vessel.getId_2())) {
				insertTransitReservationFromBoat(marinaProxy, vessel);
			}
		}
		
		List<MPogodbe> openOrActiveContracts = contractEJB.getAllActiveAndFutureContracts();
		for(MPogodbe contract : openOrActiveContracts) {
			if(!doesActiveContractReservationAlreadyExists(contract.getIdPogodbe())) {
				insertContractReservationFromContract(marinaProxy, contract);
			}
		}
		
		// Contracts that are neither open nor active still get a reservation when their vessel is
		// on temporary exit. They go through the same existence guard and insert path as active
		// contracts.
		List<MPogodbe> expiredContractsForVesselsOnTempExit = contractEJB.getAllContractsWithNonOpenOrActiveStatusForVesselsOnTempExit();
		for(MPogodbe contract : expiredContractsForVesselsOnTempExit) {
			if(!doesActiveContractReservationAlreadyExists(contract.getIdPogodbe())) {
				insertContractReservationFromContract(marinaProxy, contract);
			}
		}
	}

	/**
	 * A legacy row with a blank Storno and no IdPrivez becomes a wish record and is removed, and
	 * no detail is created for it. Because of that early return, the IdPrivez == null branch below
	 * is reached only when Storno is already non-blank. Example: Storno "X" with IdPrivez null is
	 * overwritten to "S", and the status is set to STORNO.
	 */
	private void handleOldReservation(MarinaProxy marinaProxy, Rezervac oldReservation) {
		if(StringUtils.isBlank(oldReservation.getStorno()) && Objects.isNull(oldReservation.getIdPrivez())) {
			rezervacWish.createRezervacWishFromRezervac(marinaProxy, oldReservation);
			em.remove(oldReservation);
			return;
		}
		if(!StringUtils.isBlank(oldReservation.getStorno())) {
			oldReservation.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_STORNO.getCode());
		}
		if(oldReservation.getIdPrivez() == null) {
			oldReservation.setStorno("S");
			oldReservation.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_STORNO.getCode());
		}
		
		// NEPOTRJENA is applied only when nothing above set a status, meaning Storno was blank and
		// the row had none of its own.
		if(oldReservation.getStatusRezervac() == null) {
			oldReservation.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_NEPOTRJENA.getCode());
		}
		if(StringUtils.isBlank(oldReservation.getVrsta())) {
			oldReservation.setVrsta(RezervacVrsta.REZERVACIJA.getCode());
		}
		
		// The date, vessel and owner steps may each turn the row into a cancellation before the
		// detail is built. createRezervacDetailFromRezervac therefore sees the final Storno and
		// status values.
		checkAndUpdateDatesOnOldReservationIfNeeded(oldReservation);
		
		checkAndUpdateVesselDataOnOldReservationIfNeeded(oldReservation);
		
		checkAndUpdateOwnerDataOnOldReservationIfNeeded(oldReservation);
		
		rezdetEJB.createRezervacDetailFromRezervac(marinaProxy, oldReservation);
	}

	/**
	 * DatumDo is always overwritten. Example with today on the 10th: a missing DatumRezervacije
	 * becomes the 10th and DatumDo the 11th. A start on the 5th gives DatumDo the 10th. A start on
	 * the 12th gives DatumDo the 13th.
	 */
	private void checkAndUpdateDatesOnOldReservationIfNeeded(Rezervac oldReservation) {
		Date currentDate = utilsEJB.getCurrentDBDateWithoutTime();
		
		if(oldReservation.getDatumRezervacije() == null) {
			oldReservation.setDatumRezervacije(currentDate);
			oldReservation.setDatumDo(Utils.addDaysToCurrentDateAndReturnNewDate(currentDate, 1));
			return;
		}
		if(Utils.isBeforeWithoutTimeInstance(oldReservation.getDatumRezervacije(), currentDate)) {
			oldReservation.setDatumDo(currentDate);
		} else {
			oldReservation.setDatumDo(Utils.addDaysToCurrentDateAndReturnNewDate(oldReservation.getDatumRezervacije(), 1));
		}
	}

	/**
	 * Runs only when IdPlovila is above zero, with null counted as zero. A missing Plovila, or one
	 * whose trimmed Act equals the NO value, cancels the reservation. Otherwise the vessel fields
	 * are copied onto it.
	 */
	private void checkAndUpdateVesselDataOnOldReservationIfNeeded(Rezervac oldReservation) {
		if(NumberUtils.zeroIfNull(oldReservation.getIdPlovila()) > 0) {
			Plovila plovila = em.find(Plovila.class, oldReservation.getIdPlovila());
			if(plovila == null || StringUtils.areTrimmedStrEql(plovila.getAct(), YesNoKey.NO.engVal())) {
				oldReservation.setStorno("S");
				oldReservation.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_STORNO.getCode());
			} else {
				fillRezervacWithVesselData(oldReservation, plovila);
			}
		}
	}

	/**
	 * Same rule for the owner: a missing or inactive Kupci cancels the reservation, and an active
	 * one has its data copied onto it.
	 */
	private void checkAndUpdateOwnerDataOnOldReservationIfNeeded(Rezervac oldReservation) {
		if(NumberUtils.zeroIfNull(oldReservation.getIdLastnika()) > 0) {
			Kupci kupci = em.find(Kupci.class, oldReservation.getIdLastnika());
			if(kupci == null || StringUtils.areTrimmedStrEql(kupci.getAct(), YesNoKey.NO.engVal())) {
				oldReservation.setStorno("S");
				oldReservation.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_STORNO.getCode());
			} else {
				fillRezervacWithOwnerData(oldReservation, kupci);
			}
		}
	}
	
	/**
	 * Returns null without writing anything when the Plovila is inactive, its owner is not found,
	 * or it has no main temporary berth. The Plovila's own Trenutno dates are normalized first,
	 * and then serve as both the date pair and the time pair of the reservation.
	 */
	private Rezervac insertTransitReservationFromBoat(MarinaProxy marinaProxy, Plovila plovilo) {
		if(StringUtils.areTrimmedStrEql(plovilo.getAct(), YesNoKey.NO.engVal())) {
			return null;
		}
		Kupci kupec = utilsEJB.findEntity(Kupci.class, plovilo.getIdLastnika());
		Nnprivez nnprivez = nnprivezEJB.getMainTemporaryBerthByIdPlovila(plovilo.getId_2());
		if(kupec == null || nnprivez == null) {
			return null;
		}

		checkAndUpdateTransitBoatTemporaryDatesIfNeeded(plovilo);		

		Rezervac rezervac = new Rezervac();
		fillRezervacWithCommonData(rezervac, marinaProxy, plovilo.getTrenutnoOd(), plovilo.getTrenutnoDo(), plovilo.getTrenutnoOd(), 
				plovilo.getTrenutnoDo(), RezervacVrsta.TRANZIT.getCode(), RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode());

		fillRezervacWithBerthData(rezervac, nnprivez);		
		fillRezervacWithOwnerData(rezervac, kupec);
		fillRezervacWithVesselData(rezervac, plovilo);

		Rezervac rezervacNew = insertRezervac(marinaProxy, rezervac);
		// Details are built from the vessel's temporary berths using the filled object. Income
		// statistics are recorded only when the insert returned a reservation.
		rezdetEJB.createRezervacDetailFromBoatTemporaryBerths(marinaProxy, rezervac, plovilo.getId_2());
		if(rezervacNew != null) {
			statisticsEJB.addRezervationToIncome(marinaProxy, rezervacNew.getId(), true);
		}
		return rezervacNew;
	}	

	/**
	 * Rewrites TrenutnoOd on the managed Plovila so the span is never empty. Example with today on
	 * the 10th: a null TrenutnoDo becomes the 11th, which is after today, so TrenutnoOd becomes
	 * the 10th. A TrenutnoDo on the 8th gives TrenutnoOd the 7th, a one-day span ending on that
	 * past date.
	 */
	private void checkAndUpdateTransitBoatTemporaryDatesIfNeeded(Plovila plovilo) {
		Date currentDate = utilsEJB.getCurrentDBDateWithoutTime();
		if(plovilo.getTrenutnoDo() == null) {
			plovilo.setTrenutnoDo(Utils.addDaysToCurrentDateAndReturnNewDate(currentDate, 1));
		}
		if(Utils.isBeforeOrEqualWithoutTimeInstance(plovilo.getTrenutnoDo(), currentDate)) {
			plovilo.setTrenutnoOd(Utils.addDaysToCurrentDateAndReturnNewDate(plovilo.getTrenutnoDo(), -1));
		} else {
			plovilo.setTrenutnoOd(currentDate);
		}
	}
	
	/**
	 * Returns null when the contract has no IdPlovila (null or zero), the Plovila is inactive, or
	 * the owner or berth is not found. The status depends on where the vessel is: in the marina
	 * gives PRIJAVLJENA and copies the contract range into its Trenutno dates, on temporary exit
	 * gives TRENUTNI_IZHOD, and anywhere else gives POTRJENA.
	 */
	private Rezervac insertContractReservationFromContract(MarinaProxy marinaProxy, MPogodbe pogodba) {
		if(NumberUtils.isEmptyOrZero(pogodba.getIdPlovila())) {
			return null;
		}
		Plovila plovilo = em.find(Plovila.class, pogodba.getIdPlovila());
		if(StringUtils.areTrimmedStrEql(plovilo.getAct(), YesNoKey.NO.engVal())) {
			return null;
		}
		Date currentDate = utilsEJB.getCurrentDBDateWithoutTime();
		
		Kupci kupec = utilsEJB.findEntity(Kupci.class, pogodba.getIdLastnika());
		Nnprivez nnprivez = utilsEJB.findEntity(Nnprivez.class, pogodba.getIdPrivez());
		if(kupec == null || nnprivez == null) {
			return null;
		}		
		
		Rezervac rezervac = new Rezervac();
		rezervac.setIdPogodbe(pogodba.getIdPogodbe());
		fillRezervacWithCommonData(rezervac, marinaProxy, DateUtils.convertLocalDateToDate(pogodba.getDatumZacetka()), 
				getReservationDateToForContract(pogodba), DateUtils.convertLocalTimeToDate(pogodba.getTimeFrom()), 
				DateUtils.convertLocalTimeToDate(pogodba.getTimeTo()), RezervacVrsta.POGODBA.getCode(), 
				RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode());

		fillRezervacWithBerthData(rezervac, nnprivez.getIdPrivez(), nnprivez.getObjekt(), nnprivez.getNPriveza());
		fillRezervacWithOwnerData(rezervac, kupec);
		fillRezervacWithVesselData(rezervac, plovilo);
		
		if(plovilaEJB.isVesselCurrentlyInMarina(plovilo)) {
			plovilo.setTrenutnoOd(rezervac.getDatumRezervacije());
			plovilo.setTrenutnoDo(rezervac.getDatumDo());
			rezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode());
		} else if(plovilaEJB.isVesselCurrentlyOnTempExit(plovilo)) {
			checkAndUpdateContractBoatOnTempExitTemporaryDatesIfNeeded(plovilo, rezervac.getDatumRezervacije(), rezervac.getDatumDo());
			rezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_TRENUTNI_IZHOD.getCode());			
		} else {
			rezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_POTRJENA.getCode());
		}
		// A start date after today forces POTRJENA whatever was chosen above. Example with today
		// on the 10th: a contract starting on the 15th for a vessel in the marina ends as POTRJENA
		// and takes the contract-berth branch below, although the vessel's Trenutno dates were
		// already changed.
		if(Utils.isAfterWithoutTimeInstance(rezervac.getDatumRezervacije(), currentDate)) {
			rezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_POTRJENA.getCode());
		}

		Rezervac contractRezervac = insertRezervac(marinaProxy, rezervac);
		
		// The detail layout follows the final status. For temporary exit, contract-berth details
		// are first created as PRIJAVLJENA. The TrenutnoOd to TrenutnoDo span is then freed, and a
		// berthless TRENUTNI_IZHOD detail flagged YES is added for it. Finally, details on the
		// reservation start date are marked complete.
		if(rezervac.getStatusRezervac().equals(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode())) {
			rezdetEJB.createRezervacDetailFromBoatTemporaryBerths(marinaProxy, rezervac, plovilo.getId_2());
		} else if(rezervac.getStatusRezervac().equals(RezervacStatusRezervac.REZERVACIJA_TRENUTNI_IZHOD.getCode())) {
			rezdetEJB.createRezervacDetailFromContractBerths(marinaProxy, rezervac, pogodba.getIdPogodbe(), RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode());
			rezdetEJB.freeRezervacDetailForRezervac(marinaProxy, rezervac, plovilo.getTrenutnoOd(), plovilo.getTrenutnoDo());
			rezdetEJB.createRezervacDetail(marinaProxy, rezervac.getId(), null, plovilo.getTrenutnoOd(), plovilo.getTrenutnoDo(), 
					Long.valueOf(RezervacStatusRezervac.REZERVACIJA_TRENUTNI_IZHOD.getCode()), YesNoKey.YES.engVal(), null);
			rezdetEJB.setCompleteForRezervacDetailOnDate(marinaProxy, rezervac, rezervac.getDatumRezervacije());
		} else if(rezervac.getStatusRezervac().equals(RezervacStatusRezervac.REZERVACIJA_POTRJENA.getCode())) {
			rezdetEJB.createRezervacDetailFromContractBerths(marinaProxy, contractRezervac, pogodba.getIdPogodbe(), null);
		}
		return contractRezervac;
	}		

	/**
	 * Clamps TrenutnoDo to the contract end when it is null, after the end, or on or before the
	 * start. TrenutnoOd then follows the same rule as for transit. Example: a contract from the
	 * 1st to the 30th, today the 10th, and TrenutnoDo on the 1st: TrenutnoDo becomes the 30th and
	 * TrenutnoOd the 10th.
	 */
	private void checkAndUpdateContractBoatOnTempExitTemporaryDatesIfNeeded(Plovila plovilo, Date contractDateFrom, Date contractDateTo) {
		if(plovilo.getTrenutnoDo() == null) {
			plovilo.setTrenutnoDo(contractDateTo);
		}
		if(Utils.isAfterWithoutTimeInstance(plovilo.getTrenutnoDo(), contractDateTo) 
				|| Utils.isBeforeOrEqualWithoutTimeInstance(plovilo.getTrenutnoDo(), contractDateFrom)) {
			plovilo.setTrenutnoDo(contractDateTo);
		}
		Date currentDate = utilsEJB.getCurrentDBDateWithoutTime();
		if(Utils.isBeforeOrEqualWithoutTimeInstance(plovilo.getTrenutnoDo(), currentDate)) {
			plovilo.setTrenutnoOd(Utils.addDaysToCurrentDateAndReturnNewDate(plovilo.getTrenutnoDo(), -1));
		} else {
			plovilo.setTrenutnoOd(currentDate);
		}
	}

	/**
	 * Never returns null; null or empty input gives an empty list. Ids keep the input order, and
	 * duplicates are kept.
	 */
	private List<Long> getIdPrivezListFromBerths(List<NnprivezPlovilaMovementData> selectedBerths) {
		List<Long> idPrivezList = new ArrayList<>();
		if(Utils.isNullOrEmpty(selectedBerths)) {
			return idPrivezList;
		}
		for(NnprivezPlovilaMovementData nnprivezPlovilaMovementData : selectedBerths) {
			idPrivezList.add(nnprivezPlovilaMovementData.getIdPrivez());
		}
		return idPrivezList;
	}
	
	/**
	 * Contract statuses are refreshed before the query so that the confirmed POGODBA and TRANZIT
	 * list reflects them. Each reservation is rechecked from today to its own DatumDo.
	 */
	@Override
	public void recheckinAllReservations(MarinaProxy marinaProxy) {
		contractEJB.updateContractStatusesAndAllDataDependentFromContracts();
		Date currentDate = utilsEJB.getCurrentDBDateWithoutTime();
		List<Rezervac> currentConfirmedReservations = getAllConfirmedByVrstaListAndDateRange(Arrays.asList(RezervacVrsta.POGODBA.getCode(), RezervacVrsta.TRANZIT.getCode()), currentDate);
		for(Rezervac currentConfirmedRezervac : currentConfirmedReservations) {
			recheckinRezervac(marinaProxy, currentConfirmedRezervac, currentDate, currentConfirmedRezervac.getDatumDo());
		}
	}
	
	/**
	 * The same flow limited to one vessel, using the caller's dateFrom. A null dateTo falls back
	 * to each reservation's DatumDo.
	 */
	@Override
	public void recheckinReservationsForVessel(MarinaProxy marinaProxy, Long idPlovila, Date dateFrom, Date dateTo) {
		contractEJB.updateContractStatusesAllDataDependentFromContractsForVessel(idPlovila);
		Date currentDate = utilsEJB.getCurrentDBDateWithoutTime();
		List<Rezervac> currentConfirmedReservations = getAllConfirmedBeforeDateByIdPlovila(Arrays.asList(RezervacVrsta.POGODBA.getCode(), RezervacVrsta.TRANZIT.getCode()), currentDate, idPlovila);
		for(Rezervac currentConfirmedRezervac : currentConfirmedReservations) {
			recheckinRezervac(marinaProxy, currentConfirmedRezervac, dateFrom, dateTo == null ? currentConfirmedRezervac.getDatumDo() : dateTo);
		}
	}	
	
	/**
	 * Does nothing when the vessel has no check-in reservations or the Plovila is not found. The
	 * list is newest first. For contract reservations, the newest check-in's status picks between
	 * the normal and temporary-exit paths. Any other status skips that step but still reaches the
	 * transfer loop below.
	 */
	private void recheckinRezervac(MarinaProxy marinaProxy, Rezervac currentConfirmedRezervac, Date dateFrom, Date dateTo) {
		List<Rezervac> checkinReservationsForVessel = getAllRecentToOldestCheckinByIdPlovila(currentConfirmedRezervac.getIdPlovila());
		if(Utils.isNullOrEmpty(checkinReservationsForVessel)) {
			return;
		}
		Plovila plovila = em.find(Plovila.class, NumberUtils.zeroIfNull(currentConfirmedRezervac.getIdPlovila()));
		if(plovila == null) {
			return;
		}
		if (isContractReservation(currentConfirmedRezervac)) {
			Rezervac lastExpiredCheckinRezervacForVessel = checkinReservationsForVessel.get(0); //newest
			if(NumberUtils.isEqualTo(lastExpiredCheckinRezervacForVessel.getStatusRezervac(), 
					Long.valueOf(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode()))) {
				recheckinContractReservation(marinaProxy, plovila, currentConfirmedRezervac, checkinReservationsForVessel, dateFrom, dateTo);
			} else if(NumberUtils.isEqualTo(lastExpiredCheckinRezervacForVessel.getStatusRezervac(), 
					Long.valueOf(RezervacStatusRezervac.REZERVACIJA_TRENUTNI_IZHOD.getCode()))) {
				recheckinContractReservationOnTempExit(marinaProxy, plovila, currentConfirmedRezervac, checkinReservationsForVessel, dateFrom, dateTo);
			}
		} else {
			recheckinTransitReservation(plovila, currentConfirmedRezervac, checkinReservationsForVessel, dateFrom, dateTo);
		}
		// Writes the pending detail deletes and inserts to the database before details are
		// transferred between reservations.
		em.flush();
		
		// Every check-in reservation hands its details to the confirmed one. Those starting
		// earlier become ODJAVLJENA with the recheck-in reason, and those starting the same day or
		// later are cancelled. Example: a transit check-in from the 1st to the 12th, with the
		// confirmed reservation starting on the 10th, is cut to end on the 10th and set to
		// ODJAVLJENA.
		for(Rezervac checkinRezervac : checkinReservationsForVessel) {
			rezervacSvgEJB.transferRezervacDetailsFromOneReservationToAnother(checkinRezervac, currentConfirmedRezervac);
			if(Utils.isBeforeWithoutTimeInstance(checkinRezervac.getDatumRezervacije(), currentConfirmedRezervac.getDatumRezervacije())) {
				if(checkinRezervac.isTransit() && Utils.isAfterWithoutTimeInstance(checkinRezervac.getDatumDo(), currentConfirmedRezervac.getDatumRezervacije())) {
					updateCheckinReservationAndDetailsDateTo(checkinRezervac, currentConfirmedRezervac.getDatumRezervacije());
				}
				checkinRezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_ODJAVLJENA.getCode());
				checkinRezervac.setOdpoved(RezervacOdpovedType.RECHECKIN_REZERVAC.getCode());
			} else {
				cancelRezervac(marinaProxy, checkinRezervac, RezervacOdpovedType.RECHECKIN_REZERVAC.getCode(), null);
			}			
		}
	}

	/**
	 * Returns before deleting anything when the newest check-in has no completed check-in details.
	 * Otherwise all existing details of the confirmed reservation are deleted. One PRIJAVLJENA
	 * detail flagged YES is then created per berth of those completed details, each spanning
	 * dateFrom to dateTo. The reservation takes the newest check-in's status, and the vessel's
	 * temporary date-to is updated to dateTo.
	 */
	private void recheckinContractReservation(MarinaProxy marinaProxy, Plovila plovila, Rezervac currentConfirmedRezervac, List<Rezervac> checkinReservationsForVessel, Date dateFrom, Date dateTo) {
		List<RezervacDetail> currentConfirmedRezervacDetails = rezdetEJB.getAllRezervacDetailByIdRezervac(currentConfirmedRezervac.getId());
		Rezervac lastExpiredCheckinRezervacForVessel = checkinReservationsForVessel.get(0); //newest
		List<RezervacDetail> lastCheckinRezervacDetailsForExpiredRezervac = rezdetEJB.getLastCompletedCheckinRezervacDetailsByIdRezervac(lastExpiredCheckinRezervacForVessel.getId());
		if(Utils.isNullOrEmpty(lastCheckinRezervacDetailsForExpiredRezervac)) {
			return;
		}
		utilsEJB.deleteEntities(marinaProxy, currentConfirmedRezervacDetails);
		
		for(RezervacDetail lastCheckinRezervacDetailForExpiredRezervac : lastCheckinRezervacDetailsForExpiredRezervac) {
			rezdetEJB.createRezervacDetail(marinaProxy, currentConfirmedRezervac.getId(), lastCheckinRezervacDetailForExpiredRezervac.getIdPrivez(), dateFrom, dateTo, 
					Long.valueOf(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode()), YesNoKey.YES.engVal(), null);
		}		
		
		currentConfirmedRezervac.setStatusRezervac(lastExpiredCheckinRezervacForVessel.getStatusRezervac());
		updateVesselTemporaryDateToWithCheckinCheckoutTimes(plovila.getId_2(), dateTo);
	}
}
