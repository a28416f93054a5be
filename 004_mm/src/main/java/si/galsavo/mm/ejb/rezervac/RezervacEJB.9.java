/*
 * Changes the end date of a boat's current marina stay, choosing a path by reservation kind
 * (transit or contract) and by status (checked in or on temporary exit). Each reservation has
 * overall dates, and its detail rows hold the per-berth date ranges. Every path first checks the
 * new end against the last completed check-in or temporary-exit rows. It then moves, deletes or
 * creates the following detail rows and updates the reservation's DatumDo. Contract paths also
 * reshape any confirmed transit reservation that follows and may re-check-in later reservations.
 * Most paths finish by asking the statistics bean to recompute the reservation's income.
 */
package si.galsavo.mm.ejb.rezervac;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import si.galsavo.common.data.RangeData;
import si.galsavo.common.utils.FormatUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.statistics.StatisticsCallerEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.RezervacDetail;
import si.galsavo.mm.enums.RezervacStatusRezervac;
import si.galsavo.mm.enums.RezervacStornoType;
import si.galsavo.mm.enums.RezervacVrsta;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Stateless bean: no state is kept between calls, so each method works only on the entities passed
 * in or loaded through the injected beans.
 */
@Stateless
@LocalBean
public class RezervacEJB implements RezervacEJBLocal {

	/**
	 * Used for entity lookup, entity deletion and the database's current date.
	 */
	@EJB
	private UtilsEJBLocal utilsEJB;
	/**
	 * Queries the detail rows of a reservation and updates their start or end dates in bulk.
	 */
	@EJB
	private RezervacdetailEJB rezdetEJB;
	/**
	 * Recomputes income statistics once a reservation's dates have changed.
	 */
	@EJB
	private StatisticsCallerEJBLocal statisticsEJB;
	
	/**
	 * Overwrites both the vessel's TrenutnoOd and TrenutnoDo, even when they are null.
	 */
	private void updateVesselTemporaryDates(Long idPlovila, Date dateFrom, Date dateTo) {
		updateVesselTemporaryDates(idPlovila, dateFrom, true, dateTo);
	}
	
	/**
	 * If no vessel is found for the id, nothing happens and no error is raised. With
	 * updateDateFrom false, TrenutnoOd is left as it is, while TrenutnoDo is always written, even
	 * when it is null.
	 */
	private void updateVesselTemporaryDates(Long idPlovila, Date dateFrom, boolean updateDateFrom, Date dateTo) {
		Plovila plovilo = utilsEJB.findEntity(Plovila.class, idPlovila);
		if(plovilo != null){
			if(updateDateFrom){
				plovilo.setTrenutnoOd(dateFrom);
			}
			plovilo.setTrenutnoDo(dateTo);
		}
	}
	
	/**
	 * A midnight dateTo is read as a date with no time. It is replaced by the end of the range
	 * built from the check-in and check-out times, so the vessel gets a concrete leaving time. Any
	 * other time is stored unchanged, and only TrenutnoDo is touched.
	 */
	private void updateVesselTemporaryDateToWithCheckinCheckoutTimes(Long idPlovila, Date dateTo){
		if(Utils.isMidnight(dateTo)){
			RangeData rangeData = getRangeDataFromCheckinCheckoutTimes(null, dateTo);
			updateVesselTemporaryDates(idPlovila, null, false, rangeData.getDateTo());
		}else{
			updateVesselTemporaryDates(idPlovila, null, false, dateTo);
		}
	}

	/**
	 * Both arguments are checked before the lookup, so a missing date fails fast. The boat's
	 * single checked-in reservation is found by getId_2, and income is recomputed with flag true
	 * only when such a reservation exists.
	 */
	@Override
	public void shortenOrExtendReservationFromBoat(MarinaProxy marinaProxy, Plovila plovilo, Date dateTo) throws CheckException {
		if(plovilo == null || dateTo == null){
			throw new CheckException(marinaProxy.getTranslation("MISSING_PARAMETERS"));
		}
		Rezervac rezervac = getUniqueCheckinRezervacFromBoat(marinaProxy, plovilo.getId_2(), true);
		shortenOrExtendReservation(marinaProxy, rezervac, dateTo);
		
		if(rezervac != null){
			statisticsEJB.addRezervationToIncome(marinaProxy, rezervac.getId(), true);
		}
	}

	/**
	 * A reservation that is neither transit nor contract is left unchanged, and no error is
	 * raised.
	 */
	@Override
	public void shortenOrExtendReservation(MarinaProxy marinaProxy,	Rezervac rezervac, Date dateTo) throws CheckException {
		if(isTransitReservation(rezervac)){
			shortenOrExtendCheckinOrTempExitTransitReservation(marinaProxy, rezervac, dateTo);
		}else if(isContractReservation(rezervac)){
			shortenOrExtendCheckinOrTempExitContractReservation(marinaProxy, rezervac, dateTo);
		}
	}

	/**
	 * A confirmed contract reservation that already started on or before today's database date
	 * takes priority over the requested end. For example, with the transit checked in, dateTo the
	 * 20th, a contract starting the 15th and today the 16th, the transit ends on the 15th and the
	 * contract is rechecked in from the 15th to the 20th. If that contract started on the 18th
	 * instead, the transit would simply run to the 20th.
	 */
	private void shortenOrExtendCheckinOrTempExitTransitReservation(MarinaProxy marinaProxy, Rezervac rezervac, Date dateTo) throws CheckException {
		Rezervac confirmedContractRezervac = getFirstConfirmedContractRezervacForBoatAndDate(rezervac.getIdPlovila(), dateTo);
		boolean recheckinReservation = false;
		Date transitReservationDateTo = dateTo;
		if(Objects.nonNull(confirmedContractRezervac) && 
				Utils.isBeforeOrEqualWithoutTimeInstance(confirmedContractRezervac.getDatumRezervacije(), utilsEJB.getCurrentDBDate())){
			recheckinReservation = true;
			transitReservationDateTo = confirmedContractRezervac.getDatumRezervacije();
		}
		
		// Statuses other than checked in and temporary exit leave the transit's dates untouched,
		// but the recheck below can still run.
		if(NumberUtils.isEqualTo(rezervac.getStatusRezervac(), Long.valueOf(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode()))){
			shortenOrExtendTransitReservation(marinaProxy, rezervac, transitReservationDateTo);
		}else if(NumberUtils.isEqualTo(rezervac.getStatusRezervac(), Long.valueOf(RezervacStatusRezervac.REZERVACIJA_TRENUTNI_IZHOD.getCode()))){
			shortenOrExtendTransitReservationOnTempExit(marinaProxy, rezervac, transitReservationDateTo);
		}
		
		// Runs after the transit was cut, so the transit already ends where the contract's recheck
		// begins.
		if(recheckinReservation){
			recheckinRezervac(marinaProxy, confirmedContractRezervac, confirmedContractRezervac.getDatumRezervacije(), dateTo);
		}
	}

	/**
	 * Needs a checked-in reservation with completed check-in rows, one per berth; the first row
	 * stands for their shared dates. Dates are compared by day only, and dateTo must fall strictly
	 * after that row's start. The count then gives how many distinct stays begin at the completed
	 * stay's end.
	 */
	@Override
	public void shortenOrExtendTransitReservation(MarinaProxy marinaProxy, Rezervac rezervac, Date dateTo) throws CheckException {
		if(rezervac == null || dateTo == null){
			Logger.log(marinaProxy.getTranslation("MISSING_PARAMETERS") + " for reservation " + (rezervac != null ? rezervac.getId() : null));
			throw new CheckException(marinaProxy.getTranslation("MISSING_PARAMETERS"));
		}
		if(!NumberUtils.isEqualTo(rezervac.getStatusRezervac(), Long.valueOf(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode()))){
			Logger.log(marinaProxy.getTranslation("BOAT_IS_NOT_IN_MARINA") + " for reservation " + rezervac.getId());
			throw new CheckException(marinaProxy.getTranslation("BOAT_IS_NOT_IN_MARINA"));
		}
		List<RezervacDetail> lastCompletedCheckinRds = rezdetEJB.getLastCompletedCheckinRezervacDetailsByIdRezervac(rezervac.getId());
		if(Utils.isNullOrEmpty(lastCompletedCheckinRds)){
			Logger.log(marinaProxy.getTranslation("VALUE_MUST_BE_LOWER_THAN_ANOTHER_VALUE") + " for reservation " + rezervac.getId());
			throw new CheckException(marinaProxy.getTranslation("RESERVATION_DETAILS_NOT_FOUND"));
		}
		RezervacDetail lastCompletedCheckinRd = lastCompletedCheckinRds.get(0);
		if(Utils.isBeforeOrEqualWithoutTimeInstance(dateTo, lastCompletedCheckinRd.getDatumOd())){
			throw new CheckException(marinaProxy.getTranslation(
					"VALUE_MUST_BE_HIGHER_THAN_ANOTHER_VALUE",
					marinaProxy.getTranslation("DATE_TO"), 
					FormatUtils.formatDateByLocale(lastCompletedCheckinRd.getDatumOd(), marinaProxy.getLocale())
			));
		}
		
		Long numOfDistinctRdsAfterLastCompleteCheckinRds = rezdetEJB.countDistinctRezervacDetailsInDateRangeByIdRezervacAndDateFrom(
				rezervac.getId(), lastCompletedCheckinRd.getDatumDo());
		// No later stay exists, so the completed stay is the last one, and both it and the
		// reservation move to dateTo, whether that is earlier or later.
		if(numOfDistinctRdsAfterLastCompleteCheckinRds.equals(0L)){
			//extend or shorten from last completed stay
			rezervac.setDatumDo(dateTo);
			rezdetEJB.updateRezervacDetailsDateTo(lastCompletedCheckinRds, dateTo);
		}else{
			List<RezervacDetail> firstRdsAfterCompleteCheckinRds = rezdetEJB.getRezervacDetailsByIdRezervacAndDateFrom(rezervac.getId(), lastCompletedCheckinRd.getDatumDo());
			if(Utils.isNullOrEmpty(firstRdsAfterCompleteCheckinRds)){
				Logger.log(marinaProxy.getTranslation("RESERVATION_DETAILS_NOT_FOUND") + " for reservation " + rezervac.getId());
				throw new CheckException(marinaProxy.getTranslation("RESERVATION_DETAILS_NOT_FOUND"));
			}
			RezervacDetail firstRdAfterCompleteCheckinRds = firstRdsAfterCompleteCheckinRds.get(0);
			// Reaching or passing the end of the next planned stay is allowed only when that stay
			// is the only one left. For example, with a completed stay from the 1st to the 10th, a
			// next stay from the 10th to the 15th and dateTo the 17th, the next rows are deleted
			// and the reservation ends on the 17th. A further stay from the 15th to the 20th would
			// instead cause an error that cites the 15th.
			if(Utils.isAfterOrEqualWithoutTimeInstance(dateTo, firstRdAfterCompleteCheckinRds.getDatumDo())){	
				//if after first rd ends, check if only one rd after complete one exists
				if(!numOfDistinctRdsAfterLastCompleteCheckinRds.equals(1L)){
					Logger.log(marinaProxy.getTranslation("VALUE_MUST_BE_LOWER_THAN_ANOTHER_VALUE") + " for reservation " + rezervac.getId());
					throw new CheckException(marinaProxy.getTranslation(
							"VALUE_MUST_BE_LOWER_THAN_ANOTHER_VALUE",
							marinaProxy.getTranslation("DATE_TO"), 
							FormatUtils.formatDateByLocale(firstRdAfterCompleteCheckinRds.getDatumDo(), marinaProxy.getLocale())
					));
				}else{
					utilsEJB.deleteEntities(marinaProxy, firstRdsAfterCompleteCheckinRds);
					rezervac.setDatumDo(dateTo);
				}
			}else{
				// The next stay now starts at dateTo, so the two stays meet with no gap or
				// overlap, and the reservation end stays the same. For example, a dateTo of the
				// 12th turns the stay from the 10th to the 15th into the 12th to the 15th.
				rezdetEJB.updateRezervacDetailsDateFrom(firstRdsAfterCompleteCheckinRds, dateTo);
			}
			// In both branches the completed rows end exactly where the following part begins.
			rezdetEJB.updateRezervacDetailsDateTo(lastCompletedCheckinRds, dateTo);
		}
		
		if(rezervac != null){
			statisticsEJB.addRezervationToIncome(marinaProxy, rezervac.getId(), false);
		}
	}

	/**
	 * Here a dateTo that is too early is corrected rather than rejected. If it falls on or before
	 * the start of the temporary exit, it becomes the day after that start. For example, an exit
	 * starting on the 5th with a dateTo of the 3rd becomes the 6th, so the exit lasts at least one
	 * day.
	 */
	private void shortenOrExtendTransitReservationOnTempExit(MarinaProxy marinaProxy, Rezervac rezervac, Date dateTo) throws CheckException {
		if(rezervac == null || dateTo == null){
			Logger.log(marinaProxy.getTranslation("MISSING_PARAMETERS") + " shortenOrExtendTransitReservationOnTempExit");
			throw new CheckException(marinaProxy.getTranslation("MISSING_PARAMETERS"));
		}
		
		List<RezervacDetail> lastCompletedTempExitRds = rezdetEJB.getLastCompletedTempExitRezervacDetailsByIdRezervac(rezervac.getId());
		if(Utils.isNullOrEmpty(lastCompletedTempExitRds)){
			Logger.log(marinaProxy.getTranslation("RESERVATION_DETAILS_NOT_FOUND") + " for reservation " + rezervac.getId());
			throw new CheckException(marinaProxy.getTranslation("RESERVATION_DETAILS_NOT_FOUND"));
		}
		RezervacDetail lastCompletedTempExitRd = lastCompletedTempExitRds.get(0);
		if(Utils.isBeforeOrEqualWithoutTimeInstance(dateTo, lastCompletedTempExitRd.getDatumOd())){
			dateTo = Utils.addDaysToCurrentDateAndReturnNewDate(lastCompletedTempExitRd.getDatumOd(), 1);
		}
		
		//check if reservation detail exists after current temp exit
		List<RezervacDetail> firstUncompletedCheckinRds = rezdetEJB.getFirstUncompletedCheckinRezervacDetailsByIdRezervac(rezervac.getId());
		// With no planned return rows, return rows from dateTo to the reservation end are created
		// only when dateTo falls before that end. There is one row per berth of the last completed
		// check-in, each with status checked in.
		if(Utils.isNullOrEmpty(firstUncompletedCheckinRds)){
			if(Utils.isBeforeWithoutTimeInstance(dateTo, rezervac.getDatumDo())){
				//create reservation details
				List<RezervacDetail> lastDetailsBeforeTempExit = rezdetEJB.getLastCompletedCheckinRezervacDetailsByIdRezervac(rezervac.getId());
				for(RezervacDetail lastDetailBeforeTempExit : lastDetailsBeforeTempExit){
					rezdetEJB.createRezervacDetail(marinaProxy, rezervac.getId(), lastDetailBeforeTempExit.getIdPrivez(), dateTo, rezervac.getDatumDo(), 
							Long.valueOf(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode()));
				}
			}
		}else{
			// An exit that reaches the reservation end removes the planned return. Otherwise the
			// return now starts at dateTo.
			if(Utils.isAfterOrEqualWithoutTimeInstance(dateTo, rezervac.getDatumDo())){
				utilsEJB.deleteEntities(marinaProxy, firstUncompletedCheckinRds);
			}else{
				rezdetEJB.updateRezervacDetailsDateFrom(firstUncompletedCheckinRds, dateTo);
			}
		}
		
		// The exit rows always end at dateTo, but the reservation end can only move later here,
		// never earlier.
		rezdetEJB.updateRezervacDetailsDateTo(lastCompletedTempExitRds, dateTo);
		if(Utils.isAfterWithoutTimeInstance(dateTo, rezervac.getDatumDo())){
			rezervac.setDatumDo(dateTo);
		}
	}

	/**
	 * Statuses other than temporary exit and checked in are ignored.
	 */
	private void shortenOrExtendCheckinOrTempExitContractReservation(MarinaProxy marinaProxy, Rezervac rezervac, Date dateTo) throws CheckException {
		if(NumberUtils.isEqualTo(rezervac.getStatusRezervac(), Long.valueOf(RezervacStatusRezervac.REZERVACIJA_TRENUTNI_IZHOD.getCode()))){
			shortenOrExtendTempExitDuration(marinaProxy, rezervac, dateTo);
		}else if(NumberUtils.isEqualTo(rezervac.getStatusRezervac(), Long.valueOf(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode()))){
			shortenOrExtendContractReservation(marinaProxy, rezervac, dateTo);
		}
	}

	/**
	 * The checks match the transit version. The contract's own DatumDo is never changed here, and
	 * any time past it is handled by a transit reservation that extends the contract.
	 */
	@Override
	public void shortenOrExtendContractReservation(MarinaProxy marinaProxy, Rezervac rezervac, Date dateTo) throws CheckException {
		if(rezervac == null || dateTo == null){
			throw new CheckException(marinaProxy.getTranslation("MISSING_PARAMETERS"));
		}
		if(!NumberUtils.isEqualTo(rezervac.getStatusRezervac(), Long.valueOf(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode()))){
			throw new CheckException(marinaProxy.getTranslation("BOAT_IS_NOT_IN_MARINA"));
		}
		List<RezervacDetail> lastCompletedCheckinRds = rezdetEJB.getLastCompletedCheckinRezervacDetailsByIdRezervac(rezervac.getId());
		if(Utils.isNullOrEmpty(lastCompletedCheckinRds)){
			throw new CheckException(marinaProxy.getTranslation("RESERVATION_DETAILS_NOT_FOUND"));
		}
		RezervacDetail lastCompletedCheckinRd = lastCompletedCheckinRds.get(0);
		if(Utils.isBeforeOrEqualWithoutTimeInstance(dateTo, lastCompletedCheckinRd.getDatumOd())){
			throw new CheckException(marinaProxy.getTranslation(
					"VALUE_MUST_BE_HIGHER_THAN_ANOTHER_VALUE",
					marinaProxy.getTranslation("DATE_TO"), 
					FormatUtils.formatDateByLocale(lastCompletedCheckinRd.getDatumOd(), marinaProxy.getLocale())
			));
		}
		
		Long numOfDistinctRdsAfterLastCompleteCheckinRds = rezdetEJB.countDistinctRezervacDetailsInDateRangeByIdRezervacAndDateFrom(
				rezervac.getId(), lastCompletedCheckinRd.getDatumDo());
		// The same rule as for transit: the next stay is absorbed if it is the only one, rejected
		// if more follow, or otherwise made to start at dateTo.
		if(numOfDistinctRdsAfterLastCompleteCheckinRds > 0){
			List<RezervacDetail> firstRdsAfterCompleteCheckinRds = rezdetEJB.getRezervacDetailsByIdRezervacAndDateFrom(rezervac.getId(), lastCompletedCheckinRd.getDatumDo());
			if(Utils.isNullOrEmpty(firstRdsAfterCompleteCheckinRds)){
				throw new CheckException(marinaProxy.getTranslation("RESERVATION_DETAILS_NOT_FOUND"));
			}
			//if it's after first rd ends, check if only one rd after complete one exists
			RezervacDetail firstRdAfterCompleteCheckinRds = firstRdsAfterCompleteCheckinRds.get(0);
			if(Utils.isAfterOrEqualWithoutTimeInstance(dateTo, firstRdAfterCompleteCheckinRds.getDatumDo())){
				if(!numOfDistinctRdsAfterLastCompleteCheckinRds.equals(1L)){
					throw new CheckException(marinaProxy.getTranslation(
							"VALUE_MUST_BE_LOWER_THAN_ANOTHER_VALUE",
							marinaProxy.getTranslation("DATE_TO"), 
							FormatUtils.formatDateByLocale(firstRdAfterCompleteCheckinRds.getDatumDo(), marinaProxy.getLocale())
					));
				}else{
					utilsEJB.deleteEntities(marinaProxy, firstRdsAfterCompleteCheckinRds);
				}
			}else{
				rezdetEJB.updateRezervacDetailsDateFrom(firstRdsAfterCompleteCheckinRds, dateTo);
			}
		}
		// The completed rows are capped at the contract's end. For example, with a contract ending
		// on the 30th and a dateTo of the 5th of the next month, the rows end on the 30th and the
		// remaining days go to the transit extension.
		Date upperDateTo = Utils.isAfterWithoutTimeInstance(dateTo, rezervac.getDatumDo()) ? rezervac.getDatumDo() : dateTo;
		rezdetEJB.updateRezervacDetailsDateTo(lastCompletedCheckinRds, upperDateTo);
		// False means the contract's end has not moved, so the following transit is measured
		// against that unchanged end.
		shortenExtendOrCreateTransitReservationExtendedFromContract(marinaProxy, rezervac, dateTo, false);
		
		Date currentDate = utilsEJB.getCurrentDBDateWithoutTime();
		// The contract has already ended by today's date and the stay now runs past it, so the
		// vessel's reservations from the contract end are rechecked in; the last argument is
		// passed as null.
		if(Utils.isBeforeOrEqualWithoutTimeInstance(rezervac.getDatumDo(), currentDate) && Utils.isAfterWithoutTimeInstance(dateTo, rezervac.getDatumDo())){
			recheckinReservationsForVessel(marinaProxy, rezervac.getIdPlovila(), rezervac.getDatumDo(), null);
		}
		
		if(rezervac != null){
			statisticsEJB.addRezervationToIncome(marinaProxy, rezervac.getId(), false);
		}
	}
	
	/**
	 * dateTo is first mapped through getFinalDateToForExtendedTransitReservation. When a confirmed
	 * transit follows the contract, the flag decides how that transit is adjusted. When none
	 * follows, a new extension transit is created only if the flag is false and dateTo passes the
	 * contract end. It uses the berths of the contract's last detail rows, with the first row's
	 * berth as the main one.
	 */
	private void shortenExtendOrCreateTransitReservationExtendedFromContract(MarinaProxy marinaProxy, Rezervac contractRezervac, 
			Date dateTo, boolean contractRezervacDateToChange) throws CheckException {
		dateTo = getFinalDateToForExtendedTransitReservation(contractRezervac, dateTo);
		
		Rezervac transitAfterContractRezervac = getFirstConfirmedRezervacAfterRezervacForSameBoatIfAny(marinaProxy, contractRezervac, 
				RezervacVrsta.TRANZIT.getCode());
		if(transitAfterContractRezervac != null){
			if(!contractRezervacDateToChange){
				shortenOrExtendTransitReservationAfterContractReservation(marinaProxy, contractRezervac, transitAfterContractRezervac, dateTo);
			}else{
				shortenOrExtendTransitReservationAfterContractReservationWithContractDateToChange(marinaProxy, transitAfterContractRezervac, dateTo);
			}
		}else{
			if(!contractRezervacDateToChange && Utils.isAfterWithoutTimeInstance(dateTo, contractRezervac.getDatumDo())){
				List<RezervacDetail> lastRezervacDetails = 
						rezdetEJB.getLastRezervacDetailsByIdRezervac(contractRezervac.getId());
				if(Utils.isNullOrEmpty(lastRezervacDetails)){
					throw new CheckException(marinaProxy.getTranslation("RESERVATION_DETAILS_NOT_FOUND"));
				}
				
				createExtendTransitReservationFromContractReservation(marinaProxy, contractRezervac, dateTo, 
						lastRezervacDetails.get(0).getIdPrivez(), rezdetEJB.getIdPrivezListFromRezervacDetailList(lastRezervacDetails));
			}
			updateVesselTemporaryDatesFromRezervac(contractRezervac, null, null, false, dateTo, null);
		}
	}
	
	private void shortenOrExtendTransitReservationAfterContractReservation(MarinaProxy marinaProxy, Rezervac contractRezervac, 
			Rezervac transitAfterContractRezervac, Date dateTo) throws CheckException {
		// An end on or before the contract end makes the following transit unnecessary, so it is
		// reversed with the shorten storno type. Otherwise the transit and its last detail rows
		// end at dateTo.
		if(Utils.isBeforeOrEqualWithoutTimeInstance(dateTo, contractRezervac.getDatumDo())){
			doReversalOnRezervac(marinaProxy, transitAfterContractRezervac, RezervacStornoType.SHORTEN_TRANSIT_REZERVAC_AFTER_CONTRACT_REZERVAC.getCode(), null);
		}else{
			List<RezervacDetail> lastRezervacDetails = rezdetEJB.getLastRezervacDetailsByIdRezervac(transitAfterContractRezervac.getId());
			if(Utils.isNullOrEmpty(lastRezervacDetails)){
				throw new CheckException(marinaProxy.getTranslation("RESERVATION_DETAILS_NOT_FOUND"));
			}
			transitAfterContractRezervac.setDatumDo(dateTo);
			rezdetEJB.updateRezervacDetailsDateTo(lastRezervacDetails, dateTo);
		}
		// Updates the vessel's temporary dates with dateTo as the end, then recomputes income for
		// the contract with flag true.
		updateVesselTemporaryDates(contractRezervac.getIdPlovila(), null, null, false, dateTo, null);
		
		if(contractRezervac != null){
			statisticsEJB.addRezervationToIncome(marinaProxy, contractRezervac.getId(), true);
		}
	}
	
	/**
	 * Used when the contract's own end has moved, so dateTo becomes the new start of the following
	 * transit. If dateTo equals the transit's start, nothing changes. If it falls before the
	 * transit's end, the transit start is moved. If it reaches or passes the transit's end, the
	 * transit is fully covered, so it is reversed and the vessel's end is set to dateTo.
	 */
	private void shortenOrExtendTransitReservationAfterContractReservationWithContractDateToChange(MarinaProxy marinaProxy, Rezervac transitAfterContractRezervac, 
			Date dateTo) throws CheckException {
		if(Utils.isEqualWithoutTimeInstance(dateTo, transitAfterContractRezervac.getDatumRezervacije())){
			return;
		}
		
		if(Utils.isBeforeWithoutTimeInstance(dateTo, transitAfterContractRezervac.getDatumDo())){
			shortenOrExtendReservationFromStartSimplified(marinaProxy, transitAfterContractRezervac, dateTo);
		}else if(Utils.isAfterOrEqualWithoutTimeInstance(dateTo, transitAfterContractRezervac.getDatumDo())){
			doReversalOnRezervac(marinaProxy, transitAfterContractRezervac, RezervacStornoType.CONTRACT_CREATE_OR_UPDATE_AFTER_TRANSIT_REZERVAC.getCode(), null);
			updateVesselTemporaryDates(transitAfterContractRezervac.getIdPlovila(), null, null, false, dateTo, null);
		}
	}

}
