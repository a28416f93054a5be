/*
 * Keeps the detail rows of a reservation: one row per berth and period, with the status of the
 * period (checked in, temporary exit, ...) and whether the movement that opens it was completed.
 * Methods that take no MarinaProxy change rows the caller already holds, inside its transaction.
 */
package si.galsavo.mm.ejb.rezervac;

import java.util.ArrayList;
import java.util.Comparator;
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
import si.galsavo.mm.ejb.nnprivez.PriveziEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Dogodki;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.RezervacDetail;
import si.galsavo.mm.enums.RezervacStatusRezervac;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.NnprivezPlovilaMovementData;

@Stateless
@LocalBean
public class RezervacdetailEJB implements RezervacdetailEJBLocal {

	/**
	 * Used for the named queries and, in the methods that take no MarinaProxy, to remove rows
	 * directly.
	 */
	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private PriveziEJBLocal priveziEJB;

	@Override
	public List<RezervacDetail> getAllRezervacDetailByIdRezervac(Long id) {
		// The rows come sorted by start date, ascending.
		// copyDetailsFromOneReservationToAnotherWithNewDates relies on this when it takes the
		// first row as the earliest. This query binds its parameter as "id", not "idRezervac".
		return em.createNamedQuery(RezervacDetail.QUERY_NAME_GET_ALL_BY_ID_REZERVAC_ORDERED_BY_DATE_FROM_ASC, RezervacDetail.class).setParameter("id", id).getResultList();
	}

	@Override
	public List<RezervacDetail> getFirstUncompletedCheckinRezervacDetailsByIdRezervac(Long id) {
		return getByIdRezervac(RezervacDetail.QUERY_NAME_GET_FIRST_UNCOMPLETED_CHECKIN_BY_ID_REZERVAC, id);
	}

	@Override
	public List<RezervacDetail> getLastCompletedCheckinRezervacDetailsByIdRezervac(Long id) {
		return getByIdRezervac(RezervacDetail.QUERY_NAME_GET_ALL_LAST_COMPLETED_CHECKIN_BY_ID_REZERVAC, id);
	}

	public List<RezervacDetail> getLastCompletedRezervacDetailsByIdRezervac(Long id) {
		return getByIdRezervac(RezervacDetail.QUERY_NAME_GET_ALL_LAST_COMPLETED_BY_ID_REZERVAC, id);
	}

	public List<RezervacDetail> getLastCompletedTempExitRezervacDetailsByIdRezervac(Long id) {
		return getByIdRezervac(RezervacDetail.QUERY_NAME_GET_ALL_LAST_COMPLETED_TEMP_EXIT_BY_ID_REZERVAC, id);
	}

	public List<RezervacDetail> getLastRezervacDetailsByIdRezervac(Long id) {
		return getByIdRezervac(RezervacDetail.QUERY_NAME_GET_ALL_LAST_BY_ID_REZERVAC, id);
	}

	/**
	 * All the "last" and "first" lookups share this helper, so their named queries must declare
	 * the parameter as idRezervac.
	 */
	private List<RezervacDetail> getByIdRezervac(String queryName, Long idRezervac) {
		return em.createNamedQuery(queryName, RezervacDetail.class).setParameter("idRezervac", idRezervac).getResultList();
	}

	@Override
	public List<Long> getIdPrivezListFromRezervacDetailList(List<RezervacDetail> rezervacDetails) {
		// A null or empty input gives a new, empty list rather than null.
		if(Utils.isNullOrEmpty(rezervacDetails)) {
			return new ArrayList<>();
		}
		// Null berth ids are dropped and repeats are kept once, in first-seen order. Example: [5,
		// null, 5, 7] gives [5, 7].
		return rezervacDetails.stream().map(RezervacDetail::getIdPrivez).filter(Objects::nonNull).distinct().collect(Collectors.toList());
	}

	// The named queries compare TRUNC of the columns, so the dates are bound at midnight.
	public List<RezervacDetail> getRezervacDetailsByIdRezervacAndDateFrom(Long idRezervac, Date dateFrom) {
		return em.createNamedQuery(RezervacDetail.QUERY_NAME_GET_ALL_BY_ID_REZERVAC_AND_DATE_FROM, RezervacDetail.class)
				.setParameter("idRezervac", idRezervac).setParameter("dateFrom", Utils.truncDate(dateFrom)).getResultList();
	}

	public List<RezervacDetail> getRezervacDetailsByIdRezervacAndDateTo(Long idRezervac, Date dateTo) {
		return em.createNamedQuery(RezervacDetail.QUERY_NAME_GET_ALL_BY_ID_REZERVAC_AND_DATE_TO, RezervacDetail.class)
				.setParameter("idRezervac", idRezervac).setParameter("dateTo", Utils.truncDate(dateTo)).getResultList();
	}

	public List<RezervacDetail> getRezervacDetailsByIdRezervacAndDateToExcludedByIdList(Long idRezervac, Date dateTo, List<Long> idList) {
		// The excluded ids are bound as one collection parameter, so the named query must use them
		// in an IN-style clause.
		return em.createNamedQuery(RezervacDetail.QUERY_NAME_GET_ALL_BY_ID_REZERVAC_AND_DATE_TO_EXCLUDED_BY_ID_LIST, RezervacDetail.class)
				.setParameter("idRezervac", idRezervac).setParameter("dateTo", Utils.truncDate(dateTo)).setParameter("idList", idList).getResultList();
	}

	public List<RezervacDetail> getRezervacDetailsByIdRezervacAfterDateFromExcludedByIdList(Long idRezervac, Date dateFrom, List<Long> idList) {
		return em.createNamedQuery(RezervacDetail.QUERY_NAME_GET_ALL_BY_ID_REZERVAC_AFTER_DATE_FROM_EXCLUDED_BY_ID_LIST, RezervacDetail.class)
				.setParameter("idRezervac", idRezervac).setParameter("dateFrom", Utils.truncDate(dateFrom)).setParameter("idList", idList).getResultList();
	}

	public List<RezervacDetail> getRezervacDetailsByIdRezervacStatusAndOdpoved(Long idRezervac, Long statusRezervac, String odpoved) {
		// The cancellation mark is a string and is matched as given, without trimming or case
		// folding.
		return em.createNamedQuery(RezervacDetail.QUERY_NAME_GET_ALL_BY_ID_REZERVAC_AND_STATUS_AND_ODPOVED, RezervacDetail.class)
				.setParameter("idRezervac", idRezervac).setParameter("statusRezervac", statusRezervac).setParameter("odpoved", odpoved).getResultList();
	}

	/**
	 * The rows that overlap the period; with dateFrom equal to dateTo, the rows that span that day.
	 */
	public List<RezervacDetail> getAllRezervacDetailInDateRangeByIdRezervac(Long idRezervac, Date dateFrom, Date dateTo) {
		// This query also binds its parameter as "id". Both dates are truncated to midnight before
		// binding.
		return em.createNamedQuery(RezervacDetail.QUERY_NAME_GET_ALL_BY_DATE_RANGE_AND_ID_REZERVAC_ORDERED_BY_DATE_FROM_ASC, RezervacDetail.class)
				.setParameter("id", idRezervac).setParameter("dateFrom", Utils.truncDate(dateFrom)).setParameter("dateTo", Utils.truncDate(dateTo)).getResultList();
	}

	/**
	 * The number of movements (distinct start dates) from dateFrom on.
	 */
	public Long countDistinctRezervacDetailsInDateRangeByIdRezervacAndDateFrom(Long idRezervac, Date dateFrom) {
		return QueryUtils.countResults(em.createNamedQuery(RezervacDetail.QUERY_NAME_COUNT_DISTINCT_DATUM_OD_BY_ID_REZERVAC_AND_DATE_FROM, Long.class)
				.setParameter("idRezervac", idRezervac).setParameter("dateFrom", Utils.truncDate(dateFrom)));
	}

	public Long countRezervacDetailsByIdRezervac(Long idRezervac) {
		return QueryUtils.countResults(em.createNamedQuery(RezervacDetail.QUERY_NAME_COUNT_ALL_BY_ID_REZERVAC, Long.class).setParameter("idRezervac", idRezervac));
	}

	public void createRezervacDetail(MarinaProxy marinaProxy, Long idRezervac, Long idPrivez, Date dateFrom, Date dateTo, Long statusRezervac) {
		// The rows are created with no completion and no cancellation mark.
		createRezervacDetail(marinaProxy, idRezervac, idPrivez, dateFrom, dateTo, statusRezervac, null, null);
	}

	public void createRezervacDetail(MarinaProxy marinaProxy, Long idRezervac, Long idPrivez, Date dateFrom, Date dateTo, Long statusRezervac, String complete, String odpoved) {
		// The dates double as the times of day.
		createRezervacDetail(marinaProxy, idRezervac, idPrivez, dateFrom, dateTo, dateFrom, dateTo, statusRezervac, complete, odpoved);
	}

	public void createRezervacDetail(MarinaProxy marinaProxy, Long idRezervac, Long idPrivez, Date dateFrom, Date dateTo, Date timeFrom, Date timeTo,
			Long statusRezervac, String complete, String odpoved) {
		// When a time is null, the matching date is used, so a row always has times whenever it
		// has dates.
		RezervacDetail rezervacDetail = new RezervacDetail(idRezervac, idPrivez, dateTo, dateFrom, Objects.nonNull(timeFrom) ? timeFrom : dateFrom,
				Objects.nonNull(timeTo) ? timeTo : dateTo, statusRezervac, complete, null, odpoved);
		// The creating user and the database time are stamped here, so every path that creates
		// rows through these overloads records them the same way.
		rezervacDetail.setUserKreiranja(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
		rezervacDetail.setDatumKreiranja(utilsEJB.getCurrentDBDate());
		utilsEJB.insertEntity(marinaProxy, rezervacDetail);
	}

	public void createRezervacDetailFromSelectedBerths(MarinaProxy marinaProxy, Rezervac rezervac, List<Long> idPrivezList, boolean complete) {
		// A true flag stores the English YES value; false stores null, not NO. The rows take the
		// reservation's dates, times and status.
		createRezervacDetailFromDatesAndBerthsIdList(marinaProxy, rezervac, rezervac.getDatumRezervacije(), rezervac.getDatumDo(), rezervac.getTimeFrom(),
				rezervac.getTimeTo(), rezervac.getStatusRezervac(), complete ? YesNoKey.YES.engVal() : null, idPrivezList);
	}

	/**
	 * The reservation's selected berths, or its main berth when none were selected.
	 */
	public void createRezervacDetailFromRezervac(MarinaProxy marinaProxy, Rezervac rezervac) {
		List<Long> idPrivezList = Utils.isNullOrEmpty(rezervac.getIdPrivezList()) ? new ArrayList<>() : rezervac.getIdPrivezList();
		// The add only ever touches the fresh list, because an empty reservation list was replaced
		// above. The reservation's own list is therefore never changed. With neither selected
		// berths nor a main berth, no rows are created.
		if(idPrivezList.isEmpty() && Objects.nonNull(rezervac.getIdPrivez())) {
			idPrivezList.add(rezervac.getIdPrivez());
		}
		createRezervacDetailFromSelectedBerths(marinaProxy, rezervac, idPrivezList, false);
	}

	public void createRezervacDetailFromBoatTemporaryBerths(MarinaProxy marinaProxy, Rezervac rezervac, Long idPlovila) {
		// One row is created for each temporary berth the vessel holds, over the reservation's
		// period.
		createRezervacDetailFromSelectedBerths(marinaProxy, rezervac, priveziEJB.getAllTemporaryBerthIdsByIdPlovila(idPlovila), false);
	}

	/**
	 * Without a status the rows take the reservation's.
	 */
	public void createRezervacDetailFromContractBerths(MarinaProxy marinaProxy, Rezervac rezervac, Long idPogodbe, Long statusRezervac) {
		createRezervacDetailFromDatesAndBerthsIdList(marinaProxy, rezervac, rezervac.getDatumRezervacije(), rezervac.getDatumDo(), rezervac.getTimeFrom(),
				rezervac.getTimeTo(), Objects.nonNull(statusRezervac) ? statusRezervac : rezervac.getStatusRezervac(), null, priveziEJB.getAllBerthIdsByIdPogodbe(idPogodbe));
	}

	public void createRezervacDetailFromDatesAndBerths(MarinaProxy marinaProxy, Rezervac rezervac, Date dateFrom, Date dateTo, Date timeFrom, Date timeTo,
			String complete, List<NnprivezPlovilaMovementData> berths) {
		// Several movement entries on the same berth give one row. Example: two entries on berth
		// 12 and one on berth 14 create two rows.
		List<Long> idPrivezList = berths.stream().map(NnprivezPlovilaMovementData::getIdPrivez).distinct().collect(Collectors.toList());
		createRezervacDetailFromDatesAndBerthsIdList(marinaProxy, rezervac, dateFrom, dateTo, timeFrom, timeTo, rezervac.getStatusRezervac(), complete, idPrivezList);
	}

	public void createRezervacDetailFromDatesAndBerths(MarinaProxy marinaProxy, Rezervac rezervac, Date dateFrom, Date dateTo, String complete,
			List<NnprivezPlovilaMovementData> berths) {
		// This overload and the next differ only in argument order. Both pass null times, so the
		// rows take their dates as times.
		createRezervacDetailFromDatesAndBerths(marinaProxy, rezervac, dateFrom, dateTo, null, null, complete, berths);
	}

	public void createRezervacDetailFromDatesAndBerths(MarinaProxy marinaProxy, Rezervac rezervac, Date dateFrom, Date dateTo,
			List<NnprivezPlovilaMovementData> berths, String complete) {
		createRezervacDetailFromDatesAndBerths(marinaProxy, rezervac, dateFrom, dateTo, null, null, complete, berths);
	}

	public void createRezervacDetailFromDatesAndBerthsIdList(MarinaProxy marinaProxy, Rezervac rezervac, Date dateFrom, Date dateTo, List<Long> idPrivezList) {
		// The reservation's status is used, with no times and no completion.
		createRezervacDetailFromDatesAndBerthsIdList(marinaProxy, rezervac, dateFrom, dateTo, null, null, rezervac.getStatusRezervac(), null, idPrivezList);
	}

	private void createRezervacDetailFromDatesAndBerthsIdList(MarinaProxy marinaProxy, Rezervac rezervac, Date dateFrom, Date dateTo, Date timeFrom,
			Date timeTo, Long statusRezervac, String complete, List<Long> idPrivezList) {
		// The ids are not deduplicated here, so a repeated id inserts two rows. An empty list
		// inserts nothing.
		for(Long idPrivez : idPrivezList) {
			createRezervacDetail(marinaProxy, rezervac.getId(), idPrivez, dateFrom, dateTo, timeFrom, timeTo, statusRezervac, complete, null);
		}
	}

	public void deleteAllRezervacDetailByIdRezervac(MarinaProxy marinaProxy, Long idRezervac) {
		// The rows are loaded first and then deleted as entities through utilsEJB.
		utilsEJB.deleteEntities(marinaProxy, getAllRezervacDetailByIdRezervac(idRezervac));
	}

	/**
	 * Deletes the rows that start in [dateFrom, dateTo).
	 */
	public void deleteAllRezervacDetailByIdRezervacAndDateRange(MarinaProxy marinaProxy, Long idRezervac, Date dateFrom, Date dateTo) {
		// Only the start day is tested. Example: for the 1st to the 5th, a row starting on the 4th
		// and ending on the 10th is deleted whole, while a row starting on the 5th stays.
		List<RezervacDetail> rezervacDetails = getAllRezervacDetailByIdRezervac(idRezervac).stream()
				.filter(rd -> Utils.isAfterOrEqualWithoutTimeInstance(rd.getDatumOd(), dateFrom) && Utils.isBeforeWithoutTimeInstance(rd.getDatumOd(), dateTo))
				.collect(Collectors.toList());
		utilsEJB.deleteEntities(marinaProxy, rezervacDetails);
	}

	/**
	 * Takes the period [dateFrom, dateTo] out of the reservation's rows: a row inside it is
	 * deleted, a row across one end is cut there, and a row across both is split in two.
	 */
	public void freeRezervacDetailForRezervac(MarinaProxy marinaProxy, Rezervac rezervac, Date dateFrom, Date dateTo) {
		for(RezervacDetail rd : getAllRezervacDetailByIdRezervac(rezervac.getId())) {
			// Rows that start on or after dateTo, or end on or before dateFrom, do not overlap, so
			// rows that only touch the period are left alone.
			if(!Utils.isBeforeWithoutTimeInstance(rd.getDatumOd(), dateTo) || !Utils.isAfterWithoutTimeInstance(rd.getDatumDo(), dateFrom)) {
				continue;
			}
			boolean startsBefore = Utils.isBeforeWithoutTimeInstance(rd.getDatumOd(), dateFrom);
			boolean endsAfter = Utils.isAfterWithoutTimeInstance(rd.getDatumDo(), dateTo);
			// Example: a row from the 1st to the 10th, freed from the 4th to the 6th, is cut to
			// the 1st–4th, and a new row covers the 6th–10th.
			if(startsBefore && endsAfter) {
				RezervacDetail rest = new RezervacDetail(rd);
				rest.setDatumOd(dateTo);
				rest.setTimeFrom(dateTo);
				// The new later part has its completion cleared, so it counts as a movement that
				// has not happened yet.
				rest.setComplete(null);
				rest.setUserKreiranja(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
				rest.setDatumKreiranja(utilsEJB.getCurrentDBDate());
				utilsEJB.insertEntity(marinaProxy, rest);
				rd.setDatumDo(dateFrom);
			} else if(startsBefore) {
				rd.setDatumDo(dateFrom);
			} else if(endsAfter) {
				rd.setDatumOd(dateTo);
				rd.setTimeFrom(dateTo);
			} else {
				// A row lying fully inside the period is deleted; a row exactly on the period's
				// days counts as inside. continue skips the update below, which must not run on a
				// deleted row.
				utilsEJB.deleteEntity(marinaProxy, rd);
				continue;
			}
			utilsEJB.updateEntity(marinaProxy, rd);
		}
	}

	/**
	 * Rows outside [dateFrom, dateTo] are deleted, rows across its ends are cut to it.
	 */
	public void trimRezervacDetailsByDateRange(Long idRezervac, Date dateFrom, Date dateTo) {
		for(RezervacDetail rd : getAllRezervacDetailByIdRezervac(idRezervac)) {
			// Unlike freeRezervacDetailForRezervac, rows that only touch the range are removed
			// here. Example: for the 5th to the 10th, a row from the 1st to the 5th is removed,
			// the 3rd–7th becomes the 5th–7th, and the 8th–12th becomes the 8th–10th.
			if(!Utils.isBeforeWithoutTimeInstance(rd.getDatumOd(), dateTo) || !Utils.isAfterWithoutTimeInstance(rd.getDatumDo(), dateFrom)) {
				em.remove(rd);
				continue;
			}
			// Only the dates are cut; timeFrom and timeTo keep their values.
			if(Utils.isBeforeWithoutTimeInstance(rd.getDatumOd(), dateFrom)) {
				rd.setDatumOd(dateFrom);
			}
			if(Utils.isAfterWithoutTimeInstance(rd.getDatumDo(), dateTo)) {
				rd.setDatumDo(dateTo);
			}
		}
	}

	/**
	 * Joins rows of one berth where one ends on the day the next starts and both carry the same
	 * status, completion and cancellation mark.
	 */
	public void joinConnectedPeriodsRezervacDetail(Rezervac rezervac) {
		// The flush writes pending inserts and changes from this transaction, so the query below
		// sees them.
		em.flush();
		List<RezervacDetail> rezervacDetails = getAllRezervacDetailByIdRezervac(rezervac.getId());
		// Sorting by berth, then by start, places the rows that could join next to each other.
		// Null berths and null starts sort first.
		rezervacDetails.sort(Comparator.comparing(RezervacDetail::getIdPrivez, Comparator.nullsFirst(Comparator.naturalOrder()))
				.thenComparing(RezervacDetail::getDatumOd, Comparator.nullsFirst(Comparator.naturalOrder())));
		RezervacDetail previous = null;
		for(RezervacDetail rd : rezervacDetails) {
			// Completion is compared through getBoolFromEngStr rather than as raw text. The
			// cancellation mark must match exactly, with two nulls counting as equal.
			if(Objects.nonNull(previous) && NumberUtils.isEqualTo(previous.getIdPrivez(), rd.getIdPrivez())
					&& NumberUtils.isEqualTo(previous.getStatusRezervac(), rd.getStatusRezervac())
					&& StringUtils.getBoolFromEngStr(previous.getComplete()) == StringUtils.getBoolFromEngStr(rd.getComplete())
					&& Objects.equals(previous.getOdpoved(), rd.getOdpoved()) && Utils.isEqualWithoutTimeInstance(previous.getDatumDo(), rd.getDatumOd())) {
				// previous keeps absorbing, so a chain joins into one row. Example: the 1st–3rd,
				// 3rd–5th and 5th–8th on one berth become the 1st–8th.
				previous.setDatumDo(rd.getDatumDo());
				previous.setTimeTo(rd.getTimeTo());
				em.remove(rd);
				continue;
			}
			// A row that does not join becomes the base for the next comparison, so a gap or any
			// difference in status starts a new group.
			previous = rd;
		}
	}

	public void potrjenaRezervacDetail(Rezervac rezervac) {
		// The status of every row is set on the managed entities; no update is called, so the
		// change is saved with the caller's transaction.
		setStatusOnRezervacDetails(getAllRezervacDetailByIdRezervac(rezervac.getId()), RezervacStatusRezervac.REZERVACIJA_POTRJENA.getCode());
	}

	public void nepotrjenaRezervacDetail(Rezervac rezervac) {
		setStatusOnRezervacDetails(getAllRezervacDetailByIdRezervac(rezervac.getId()), RezervacStatusRezervac.REZERVACIJA_NEPOTRJENA.getCode());
	}

	public void stornoRezervacDetail(Rezervac rezervac) {
		setStatusOnRezervacDetails(getAllRezervacDetailByIdRezervac(rezervac.getId()), RezervacStatusRezervac.REZERVACIJA_STORNO.getCode());
	}

	/**
	 * A reservation that has already started keeps its completed rows as the record of the stay;
	 * only its planned rows are cancelled.
	 */
	public void odpovedRezervacDetail(Rezervac rezervac, boolean keepCompleted) {
		List<RezervacDetail> rezervacDetails = getAllRezervacDetailByIdRezervac(rezervac.getId()).stream()
				.filter(rd -> !keepCompleted || !StringUtils.getBoolFromEngStr(rd.getComplete())).collect(Collectors.toList());
		setStatusOnRezervacDetails(rezervacDetails, RezervacStatusRezervac.REZERVACIJA_ODPOVED.getCode());
	}

	public void checkinCancelledRezervacDetailsForRezervac(Rezervac rezervac) {
		// Only cancelled rows go back to checked in; rows in any other status keep it.
		List<RezervacDetail> rezervacDetails = getAllRezervacDetailByIdRezervac(rezervac.getId()).stream()
				.filter(rd -> NumberUtils.isEqualTo(rd.getStatusRezervac(), RezervacStatusRezervac.REZERVACIJA_ODPOVED.getCode())).collect(Collectors.toList());
		setStatusOnRezervacDetails(rezervacDetails, RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode());
	}

	private void setStatusOnRezervacDetails(List<RezervacDetail> rezervacDetails, long status) {
		rezervacDetails.forEach(rd -> rd.setStatusRezervac(status));
	}

	/**
	 * Booked rows become check-in rows, and the rows starting on the arrival day are completed.
	 */
	public void checkinRezervacDetail(Rezervac rezervac, Date date) {
		for(RezervacDetail rd : getAllRezervacDetailByIdRezervac(rezervac.getId())) {
			// Only confirmed and unconfirmed rows change status; cancelled or storno rows keep
			// theirs.
			if(NumberUtils.isEqualTo(rd.getStatusRezervac(), RezervacStatusRezervac.REZERVACIJA_POTRJENA.getCode())
					|| NumberUtils.isEqualTo(rd.getStatusRezervac(), RezervacStatusRezervac.REZERVACIJA_NEPOTRJENA.getCode())) {
				rd.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode());
			}
			// Completion is set on every row starting on the given day, whatever its status.
			if(Utils.isEqualWithoutTimeInstance(rd.getDatumOd(), date)) {
				rd.setComplete(YesNoKey.YES.engVal());
			}
		}
	}

	public void setCompleteForRezervacDetailOnDate(MarinaProxy marinaProxy, Rezervac rezervac, Date date) {
		// Only rows whose start day equals the given date are marked, and each one is saved with
		// an explicit update.
		for(RezervacDetail rd : getRezervacDetailsByIdRezervacAndDateFrom(rezervac.getId(), date)) {
			rd.setComplete(YesNoKey.YES.engVal());
			utilsEJB.updateEntity(marinaProxy, rd);
		}
	}

	public void setUncompleteRezervacDetailsFromDate(MarinaProxy marinaProxy, Rezervac rezervac, Date date) {
		for(RezervacDetail rd : getAllRezervacDetailByIdRezervac(rezervac.getId())) {
			// The date is inclusive, and the rows are set to NO rather than null.
			if(Utils.isAfterOrEqualWithoutTimeInstance(rd.getDatumOd(), date)) {
				rd.setComplete(YesNoKey.NO.engVal());
				utilsEJB.updateEntity(marinaProxy, rd);
			}
		}
	}

	public void updateRezervacDetailsDateTo(List<RezervacDetail> rezervacDetails, Date dateTo) {
		// Like the other bulk setters here, this only changes the given entities and calls no
		// update.
		rezervacDetails.forEach(rd -> rd.setDatumDo(dateTo));
	}

	public void updateRezervacDetailsDateFrom(List<RezervacDetail> rezervacDetails, Date dateFrom) {
		rezervacDetails.forEach(rd -> rd.setDatumOd(dateFrom));
	}

	public void updateRezervacDetailsDateAndTimeTo(List<RezervacDetail> rezervacDetails, Date dateTo, Date timeTo) {
		rezervacDetails.forEach(rd -> {
			rd.setDatumDo(dateTo);
			rd.setTimeTo(timeTo);
		});
	}

	public void updateFromDateForRezervacDetailFromRezervac(Rezervac rezervac, Date oldDateFrom, Date dateFrom) {
		// Only rows whose start day equals the old start are moved. Example: with rows starting on
		// the 1st and the 4th, moving the 1st to the 2nd leaves the row on the 4th as it is.
		updateRezervacDetailsDateFrom(getRezervacDetailsByIdRezervacAndDateFrom(rezervac.getId(), oldDateFrom), dateFrom);
	}

	public void updateToDateForRezervacDetailFromRezervac(Rezervac rezervac, Date oldDateTo, Date dateTo) {
		// Only rows ending on the old end day get the new end; rows with other ends keep theirs.
		updateRezervacDetailsDateTo(getRezervacDetailsByIdRezervacAndDateTo(rezervac.getId(), oldDateTo), dateTo);
	}

	public void changeBerthOnRezervacDetails(List<RezervacDetail> rezervacDetails, Long idPrivez) {
		rezervacDetails.forEach(rd -> rd.setIdPrivez(idPrivez));
	}

	public void updateEventOnLastCompletedRezervacDetailsFromRezervac(Rezervac rezervac, Long idDogodka) {
		// The event id goes only onto the rows the last-completed query returns; earlier rows keep
		// their event.
		getLastCompletedRezervacDetailsByIdRezervac(rezervac.getId()).forEach(rd -> rd.setIdDogodka(idDogodka));
	}

	/**
	 * The event of the movement follows the reservation's vessel and owner.
	 */
	public void updateEventFromRezervacDetail(MarinaProxy marinaProxy, RezervacDetail rezervacDetail) {
		// Nothing is done when the row has no event id, or when the event or the reservation
		// cannot be found.
		Dogodki dogodki = Objects.isNull(rezervacDetail.getIdDogodka()) ? null : utilsEJB.findEntity(Dogodki.class, rezervacDetail.getIdDogodka());
		Rezervac rezervac = utilsEJB.findEntity(Rezervac.class, rezervacDetail.getIdRezervac());
		if(Objects.isNull(dogodki) || Objects.isNull(rezervac)) {
			return;
		}
		dogodki.setIdPlovila(rezervac.getIdPlovila());
		dogodki.setIdLastnika(rezervac.getIdLastnika());
		utilsEJB.updateEntity(marinaProxy, dogodki);
	}

	/**
	 * The copies keep berths, statuses and lengths and are moved so the first starts on dateFrom;
	 * nothing runs past dateTo.
	 */
	public void copyDetailsFromOneReservationToAnotherWithNewDates(MarinaProxy marinaProxy, Long idRezervacFrom, Long idRezervacTo, Date dateFrom, Date dateTo) {
		List<RezervacDetail> rezervacDetails = getAllRezervacDetailByIdRezervac(idRezervacFrom);
		if(rezervacDetails.isEmpty()) {
			return;
		}
		// The first row is the earliest because of the query's ordering, so every row is shifted
		// by the same number of days.
		Date firstDateFrom = rezervacDetails.get(0).getDatumOd();
		for(RezervacDetail rd : rezervacDetails) {
			// Example: source rows from the 1st to the 5th and from the 5th to the 9th, with
			// dateFrom on the 10th and dateTo on the 16th, are shifted by 9 days to the 10th–14th
			// and the 14th–18th. The second is cut to end on the 16th.
			Date newDateFrom = Utils.addDaysBetweenTwoDatesToDateAndReturnNewDate(firstDateFrom, dateFrom, rd.getDatumOd());
			Date newDateTo = Utils.addDaysBetweenTwoDatesToDateAndReturnNewDate(firstDateFrom, dateFrom, rd.getDatumDo());
			// A row whose shifted start falls on or after dateTo is not copied.
			if(Utils.isBeforeWithoutTimeInstance(newDateFrom, dateTo)) {
				copyRezervacDetail(marinaProxy, rd, idRezervacTo, newDateFrom, Utils.isAfterWithoutTimeInstance(newDateTo, dateTo) ? dateTo : newDateTo);
			}
		}
	}

	public void copyDetailsInDateRangeFromOneReservationToAnother(MarinaProxy marinaProxy, Long idRezervacFrom, Long idRezervacTo, Date dateFrom, Date dateTo) {
		// The overlapping rows are copied with their ends clipped to the range. Example: a row
		// from the 1st to the 10th, copied for the 3rd to the 6th, becomes the 3rd–6th.
		for(RezervacDetail rd : getAllRezervacDetailInDateRangeByIdRezervac(idRezervacFrom, dateFrom, dateTo)) {
			copyRezervacDetail(marinaProxy, rd, idRezervacTo, Utils.isBeforeWithoutTimeInstance(rd.getDatumOd(), dateFrom) ? dateFrom : rd.getDatumOd(),
					Utils.isAfterWithoutTimeInstance(rd.getDatumDo(), dateTo) ? dateTo : rd.getDatumDo());
		}
	}

	private void copyRezervacDetail(MarinaProxy marinaProxy, RezervacDetail rezervacDetail, Long idRezervac, Date dateFrom, Date dateTo) {
		// The new dates keep the source row's times of day, along with its status, completion and
		// cancellation mark.
		createRezervacDetail(marinaProxy, idRezervac, rezervacDetail.getIdPrivez(), dateFrom, dateTo, Utils.setTimeToDateFromDate(dateFrom, rezervacDetail.getTimeFrom()),
				Utils.setTimeToDateFromDate(dateTo, rezervacDetail.getTimeTo()), rezervacDetail.getStatusRezervac(), rezervacDetail.getComplete(), rezervacDetail.getOdpoved());
	}

	/**
	 * The rows are rebuilt on the given berths over the reservation's period; a checked-in
	 * reservation keeps its rows completed.
	 */
	public void updateRezervacDetailFromRezervacAndBerths(MarinaProxy marinaProxy, Rezervac rezervac, List<Long> idPrivezList) {
		// The rows are created completed only when the reservation is checked in; for any other
		// status, completion is null.
		boolean complete = NumberUtils.isEqualTo(rezervac.getStatusRezervac(), RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode());
		// The old rows are deleted and new ones created from scratch. Values that
		// createRezervacDetail does not set are not carried over, so callers needing them must
		// read them first.
		deleteAllRezervacDetailByIdRezervac(marinaProxy, rezervac.getId());
		createRezervacDetailFromSelectedBerths(marinaProxy, rezervac, idPrivezList, complete);
	}
}
