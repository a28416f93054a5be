/*
 * Looks up berth reservation records (Rezervac rows and the VRezervac view) through named JPA
 * queries and classifies them by status and kind. Private helpers each bind parameters to one
 * named query, with dates bound as TemporalType.DATE so only the calendar day takes part in
 * comparisons. Public finders take the first or last row of those results, return null when
 * nothing matches, or throw CheckException when the caller demands exactly one row. Status checks
 * compare the numeric status with RezervacStatusRezervac codes, and kind checks compare the
 * trimmed, upper-cased vrsta string with RezervacVrsta codes. "Today" comes from utilsEJB, and the
 * bean keeps no state of its own beyond its two injected references.
 */
package si.galsavo.mm.ejb.rezervac;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TemporalType;
import javax.persistence.TypedQuery;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.VRezervac;
import si.galsavo.mm.enums.RezervacOdpovedType;
import si.galsavo.mm.enums.RezervacStatusRezervac;
import si.galsavo.mm.enums.RezervacVrsta;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Stateless, so the container may hand any pooled instance to any caller; nothing here may keep
 * data between calls.
 */
@Stateless
@LocalBean
public class RezervacEJB implements RezervacEJBLocal {
	
	/**
	 * Container-managed persistence context through which every named query in this bean is
	 * created.
	 */
	@PersistenceContext
	private EntityManager em;
	
	/**
	 * Source of the current date for the date-relative lookups, so they use the database's day and
	 * not the application server's clock.
	 */
	@EJB
	private UtilsEJBLocal utilsEJB;

	
	/**
	 * Returns regular-kind reservations of one owner that are confirmed or unconfirmed and dated
	 * from today onward; row order is whatever the named query defines.
	 */
	@Override
	public List<Rezervac> getAllFutureRegularReservationsForOwner(Long idLastnika) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getAllFutureByIdLastnikaAndStatusListAndVrstaAndDate", Rezervac.class);
		query.setParameter("idLastnika", idLastnika);
		// Status codes are wrapped as Long because the query compares them with the entity's Long
		// status column; plain int codes would not match the parameter type.
		query.setParameter("statusRezervacList", Arrays.asList(new Long[]{Long.valueOf(RezervacStatusRezervac.REZERVACIJA_POTRJENA.getCode()), 
				Long.valueOf(RezervacStatusRezervac.REZERVACIJA_NEPOTRJENA.getCode())}));
		query.setParameter("vrsta", RezervacVrsta.REZERVACIJA.getCode());
		// Binding as DATE drops the time of day, so a reservation starting today still counts as
		// future.
		query.setParameter("date", utilsEJB.getCurrentDBDateWithoutTime(), TemporalType.DATE);
		return query.getResultList();
	}
	
	/**
	 * Feeds getActiveContractReservationByIdPogodbe, which insists that this list hold exactly one
	 * row.
	 */
	private List<Rezervac> getAllActiveRezervacByIdPogodbe(Long idPogodbe) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getActiveByIdPogodbe", Rezervac.class);
		query.setParameter("idPogodbe", idPogodbe);
		return query.getResultList();
	}
	
	private List<Rezervac> getAllActiveOrCheckoutRezervacByIdPogodbe(Long idPogodbe) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getActiveOrCheckoutByIdPogodbe", Rezervac.class);
		query.setParameter("idPogodbe", idPogodbe);
		return query.getResultList();
	}
	
	/**
	 * idPogodbeExclude keeps rows of that contract out of the result, leaving only other active
	 * reservations of the same boat.
	 */
	private List<Rezervac> getAllActiveRezervacByIdPlovilaExcludeIdPogodbe(Long idPlovila, Long idPogodbeExclude) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getActiveByIdPlovilaExcludeIdPogodbe", Rezervac.class);
		query.setParameter("idPlovila", idPlovila);
		query.setParameter("idPogodbeExclude", idPogodbeExclude);
		return query.getResultList();
	}
	
	/**
	 * vrsta must be a RezervacVrsta code; doesActiveTransitReservationAlreadyExists passes the
	 * transit code here.
	 */
	private List<Rezervac> getAllActiveRezervacByIdPlovilaAndVrsta(Long idPlovila, String vrsta) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getActiveByIdPlovilaAndVrsta", Rezervac.class);
		query.setParameter("idPlovila", idPlovila);
		query.setParameter("vrsta", vrsta);
		return query.getResultList();
	}
	
	/**
	 * idRezervacExclude stops the reference reservation from finding itself, since it shares the
	 * boat, kind and start date being searched.
	 */
	private List<Rezervac> getAllConfirmedRezervacByIdPlovilaAndVrstaAndDateFrom(Long idRezervacExclude, 
			Long idPlovila, String vrsta, Date dateFrom) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getConfirmedByIdPlovilaAndVrstaAndDateFrom", Rezervac.class);
		query.setParameter("idRezervacExclude", idRezervacExclude);
		query.setParameter("idPlovila", idPlovila);
		query.setParameter("vrsta", vrsta);
		query.setParameter("dateFrom", dateFrom, TemporalType.DATE);
		return query.getResultList();
	}
	
	/**
	 * Used with the contract kind code to test whether a contract already has an active contract
	 * reservation.
	 */
	private List<Rezervac> getAllActiveRezervacByIdPogodbeAndVrsta(Long idPogodbe, String vrsta) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getActiveByIdPogodbeAndVrsta", Rezervac.class);
		query.setParameter("idPogodbe", idPogodbe);
		query.setParameter("vrsta", vrsta);
		return query.getResultList();
	}
	
	/**
	 * Callers that take the first row treat it as the most recent check-in, so they depend on the
	 * query's descending order.
	 */
	private List<Rezervac> getAllRecentToOldestCheckinByIdPlovila(Long idPlovila) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getRecentToOldestCheckinByIdPlovila", Rezervac.class);
		query.setParameter("idPlovila", idPlovila);
		return query.getResultList();
	}
	
	/**
	 * vrstaList holds RezervacVrsta codes, so several kinds can be matched in one query.
	 */
	private List<Rezervac> getAllConfirmedByVrstaListAndDateRange(List<String> vrstaList, Date date) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getAllConfirmedByVrstaListAndDate", Rezervac.class);
		query.setParameter("vrstaList", vrstaList);
		query.setParameter("date", date, TemporalType.DATE);
		return query.getResultList();
	}
	
	/**
	 * Public variant restricted to one boat; getFirstConfirmedContractRezervacForBoatAndDate calls
	 * it with a single-element list holding the contract code.
	 */
	public List<Rezervac> getAllConfirmedByDateRangeAndIdPlovila(List<String> vrstaList, Date date, Long idPlovila) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getAllConfirmedByVrstaListAndDateAndIdPlovila", Rezervac.class);
		query.setParameter("vrstaList", vrstaList);
		query.setParameter("date", date, TemporalType.DATE);
		query.setParameter("idPlovila", idPlovila);
		return query.getResultList();
	}
	
	private List<Rezervac> getAllConfirmedBeforeDateByIdPlovila(List<String> vrstaList, Date date, Long idPlovila) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getAllConfirmedByVrstaListBeforeDateByIdPlovila", Rezervac.class);
		query.setParameter("vrstaList", vrstaList);
		query.setParameter("date", date, TemporalType.DATE);
		query.setParameter("idPlovila", idPlovila);
		return query.getResultList();
	}
	
	private List<Rezervac> getAllConfirmedOrUnconfirmedByIdPlovila(Long idPlovila) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getAllConfirmedOrUnconfirmedByIdPlovila", Rezervac.class);
		query.setParameter("idPlovila", idPlovila);
		return query.getResultList();
	}
	
	private List<Rezervac> getAllByBoatAndDateRange(Long idPlovila, Date dateFrom, Date dateTo) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getAllByIdPlovilaAndDateRange", Rezervac.class);
		query.setParameter("idPlovila", idPlovila);
		query.setParameter("dateFrom", dateFrom, TemporalType.DATE);
		query.setParameter("dateTo", dateTo, TemporalType.DATE);
		return query.getResultList();
	}
	
	/**
	 * Same boat and period filter as getAllByBoatAndDateRange, but it reads the VRezervac view
	 * instead of the Rezervac entity.
	 */
	private List<VRezervac> getAllReservationsByBoatAndDateRange(Long idPlovila, Date dateFrom, Date dateTo) {
		TypedQuery<VRezervac> query = em.createNamedQuery("VRezervac.getAllByIdPlovilaAndDateRange", VRezervac.class);
		query.setParameter("idPlovila", idPlovila);
		query.setParameter("dateFrom", dateFrom, TemporalType.DATE);
		query.setParameter("dateTo", dateTo, TemporalType.DATE);
		return query.getResultList();
	}
	
	private List<Rezervac> getAllConfirmedOrUnconfirmedByIdPlovilaAndDate(Long idPlovila, Date date) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getAllConfirmedOrUnconfirmedByIdPlovilaAndDate", Rezervac.class);
		query.setParameter("idPlovila", idPlovila);
		query.setParameter("date", date, TemporalType.DATE);
		return query.getResultList();
	}
	
	/**
	 * odpoved is matched against a RezervacOdpovedType code; getLastRecheckedinRezervacForVessel
	 * passes the re-check-in code.
	 */
	private List<Rezervac> getAllRecentToOldestOdpovedByIdPlovila(Long idPlovila, String odpoved) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getRecentToOldestOdpovedByIdPlovila", Rezervac.class);
		query.setParameter("idPlovila", idPlovila);
		query.setParameter("odpoved", odpoved);
		return query.getResultList();
	}
	
	/**
	 * storno is a plain string passed straight to the query together with the boat and an
	 * inclusive date window bound as days.
	 */
	private List<Rezervac> getAllStornoByIdPlovilaAndDateRange(Long idPlovila, Date dateFrom, Date dateTo, String storno) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getAllStornoByIdPlovilaAndDateRange", Rezervac.class);
		query.setParameter("idPlovila", idPlovila);
		query.setParameter("dateFrom", dateFrom, TemporalType.DATE);
		query.setParameter("dateTo", dateTo, TemporalType.DATE);
		query.setParameter("storno", storno);
		return query.getResultList();
	}
	
	private List<Rezervac> getAllCheckoutByIdPlovilaAndVrstaAndDateRange(Long idPlovila, String vrsta, Date date) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getAllCheckoutByIdPlovilaAndVrstaAndDateRange", Rezervac.class);
		query.setParameter("idPlovila", idPlovila);
		query.setParameter("vrsta", vrsta);
		query.setParameter("date", date, TemporalType.DATE);
		return query.getResultList();
	}
	
	private List<Rezervac> getAllCheckoutByIdPlovilaAndDateRange(Long idPlovila, Date date) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getAllCheckoutByIdPlovilaAndDateRange", Rezervac.class);
		query.setParameter("idPlovila", idPlovila);
		query.setParameter("date", date, TemporalType.DATE);
		return query.getResultList();
	}
	
	@Override
	public List<Rezervac> getAllReservationsByContract(Long idPogodbe) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getByIdPogodbe", Rezervac.class);
		query.setParameter("idPogodbe", idPogodbe);
		return query.getResultList();
	}
	
	/**
	 * NumberUtils.isEqualTo compares the Long status with the code, so boxed values are not
	 * compared by reference.
	 */
	public boolean isUnconfirmedRezervac(Rezervac rezervac) {
		return NumberUtils.isEqualTo(rezervac.getStatusRezervac(), Long.valueOf(RezervacStatusRezervac.REZERVACIJA_NEPOTRJENA.getCode()));
	}
	
	public boolean isConfirmedRezervac(Rezervac rezervac) {
		return NumberUtils.isEqualTo(rezervac.getStatusRezervac(), Long.valueOf(RezervacStatusRezervac.REZERVACIJA_POTRJENA.getCode()));
	}

	public boolean isCancelledRezervac(Rezervac rezervac) {
		return NumberUtils.isEqualTo(rezervac.getStatusRezervac(), Long.valueOf(RezervacStatusRezervac.REZERVACIJA_ODPOVED.getCode()));
	}

	public boolean isReversedRezervac(Rezervac rezervac) {
		return NumberUtils.isEqualTo(rezervac.getStatusRezervac(), Long.valueOf(RezervacStatusRezervac.REZERVACIJA_STORNO.getCode()));
	}

	public boolean isCheckoutRezervac(Rezervac rezervac) {
		return NumberUtils.isEqualTo(rezervac.getStatusRezervac(), Long.valueOf(RezervacStatusRezervac.REZERVACIJA_ODJAVLJENA.getCode()));
	}

	/**
	 * True for either open booking state; all other statuses, including checked in, give false.
	 */
	public boolean isConfirmedOrUnconfirmedRezervac(Rezervac rezervac) {
		return isConfirmedRezervac(rezervac) || isUnconfirmedRezervac(rezervac);
	}
	
	/**
	 * Two statuses count as checked in: REZERVACIJA_PRIJAVLJENA and REZERVACIJA_TRENUTNI_IZHOD;
	 * anything else, including null, returns false.
	 */
	public boolean isCheckinRezervac(Rezervac rezervac) {
		if(!(NumberUtils.isEqualTo(rezervac.getStatusRezervac(), Long.valueOf(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode())) ||
				NumberUtils.isEqualTo(rezervac.getStatusRezervac(), Long.valueOf(RezervacStatusRezervac.REZERVACIJA_TRENUTNI_IZHOD.getCode())))) {
			return false;
		}
		return true;
	}
	
	public boolean isUnactiveRezervac(Rezervac rezervac) {
		// Relies on the numeric order of status codes: every status whose code is at most the
		// checkout code counts as inactive. A null status is read as 0, so it also counts as
		// inactive whenever the checkout code is not negative.
		if(NumberUtils.zeroIfNull(rezervac.getStatusRezervac()) <= RezervacStatusRezervac.REZERVACIJA_ODJAVLJENA.getCode()) {
			return true;
		}
		return false;
	}

	public boolean isContractReservation(Rezervac rezervac) {
		// Returns false only when the kind is not the contract code and no contract id is set; for
		// example a transit-kind row that carries a contract id still counts as a contract
		// reservation.
		if(!StringUtils.areTrimmedUpperStrEql(rezervac.getVrsta(), RezervacVrsta.POGODBA.getCode()) && rezervac.getIdPogodbe() == null) {
			return false;
		}
		return true;
	}
	
	/**
	 * Comparison trims and upper-cases the stored kind, so stray spaces or lower case in vrsta
	 * still match.
	 */
	public boolean isTransitReservation(Rezervac rezervac) {
		return StringUtils.areTrimmedUpperStrEql(rezervac.getVrsta(), RezervacVrsta.TRANZIT.getCode());
	}
	
	public boolean isRegularReservation(Rezervac rezervac) {
		return StringUtils.areTrimmedUpperStrEql(rezervac.getVrsta(), RezervacVrsta.REZERVACIJA.getCode());
	}
	
	private Date getReservationDateToForContract(MPogodbe pogodba) {
		// Converts the contract's LocalDate end into a Date and always asks for the following day.
		return getReservationDateToForContractDateTo(DateUtils.convertLocalDateToDate(pogodba.getDatumKonca()), true);
	}
	
	// A missing end date is treated as open-ended (31.12.2100)
	private Date getReservationDateToForContractDateTo(Date dateTo, boolean addOneDay) {
		if(dateTo == null) {
			dateTo = Utils.getDateFromDayMonthAndYear(31, 12, 2100);
		}
		// With addOneDay a contract ending 30 June yields 1 July, and a missing end becomes 1
		// January 2101 instead of 31 December 2100.
		return addOneDay ? Utils.addDaysToCurrentDateAndReturnNewDate(dateTo, 1) : dateTo;
	}
	
	private boolean doesActiveTransitReservationAlreadyExists(Long idPlovila) {
		// Any active transit reservation for the boat, however many, makes this true.
		return !Utils.isNullOrEmpty(getAllActiveRezervacByIdPlovilaAndVrsta(idPlovila, RezervacVrsta.TRANZIT.getCode()));
	}
	
	private boolean doesActiveContractReservationAlreadyExists(Long idPogodbe) {
		return !Utils.isNullOrEmpty(getAllActiveRezervacByIdPogodbeAndVrsta(idPogodbe, RezervacVrsta.POGODBA.getCode()));
	}
	
	private Rezervac getLastRecheckedinRezervacForVessel(Long idPlovila) {
		// Taking element 0 assumes the query lists the newest matching reservation first.
		List<Rezervac> recheckedInReservations = getAllRecentToOldestOdpovedByIdPlovila(idPlovila, RezervacOdpovedType.RECHECKIN_REZERVAC.getCode());
		if(Utils.isNullOrEmpty(recheckedInReservations)) {
			return null;
		}
		return recheckedInReservations.get(0);
	}
	
	@Override
	public Rezervac getUniqueCheckinRezervacFromBoat(MarinaProxy marinaProxy, Long idPlovila) {
		// Never throws: with several checked-in reservations the first one is returned without any
		// complaint.
		List<Rezervac> checkinReservations = getAllRezervacCheckinByIdPlovila(idPlovila);
		return Utils.isNotNullOrEmpty(checkinReservations) ? checkinReservations.get(0) : null;
	}
	
	@Override
	public Rezervac getUniqueCheckinRezervacFromBoat(MarinaProxy marinaProxy, Long idPlovila, boolean exceptionIfDontExists) throws CheckException {
		List<Rezervac> checkinRezervac = getAllRezervacCheckinByIdPlovila(idPlovila);
		// With exceptionIfDontExists set, both zero rows and more than one row throw; without it,
		// zero gives null and several give the first.
		if(exceptionIfDontExists) {
			if(Utils.isNullOrEmpty(checkinRezervac)) {
				// CommonUtils.getTranslationFromProxyOrDefault resolves the message even when no
				// proxy translation is available.
				throw new CheckException(CommonUtils.getTranslationFromProxyOrDefault(marinaProxy, "RESERVATION_DOES_NOT_EXIST"));
			} else if(checkinRezervac.size() > 1) {
				throw new CheckException(CommonUtils.getTranslationFromProxyOrDefault(marinaProxy, "BOAT_HAS_MORE_THAN_ONE_RESERVATION"));
			}
		}
		if(Utils.isNullOrEmpty(checkinRezervac)) {
			return null;
		}
		return checkinRezervac.get(0);
	}

	@Override
	public Rezervac getActiveContractReservationByIdPogodbe(MarinaProxy marinaProxy, Long idPogodbe) throws CheckException {
		// Exactly one active row is required; otherwise a CheckException is thrown. The messages
		// go through marinaProxy.getTranslation directly, so a null proxy fails with
		// NullPointerException on those paths.
		List<Rezervac> contractRezervacList = getAllActiveRezervacByIdPogodbe(idPogodbe);
		if(Utils.isNullOrEmpty(contractRezervacList)) {
			throw new CheckException(marinaProxy.getTranslation("CONTRACT_RESERVATION_NOT_FOUND"));
		} else if(contractRezervacList.size() > 1) {
			throw new CheckException(marinaProxy.getTranslation("BOAT_HAS_MORE_THAN_ONE_RESERVATION"));
		}
		return contractRezervacList.get(0);
	}
	
	private Rezervac getFirstConfirmedRezervacAfterRezervacForSameBoatIfAny(MarinaProxy marinaProxy, Rezervac rezervac, String rezervacVrsta) {
		// Searches the same boat from the given reservation's own datumRezervacije, leaving that
		// reservation out by its id, and returns the first hit or null.
		List<Rezervac> rezervacList =  getAllConfirmedRezervacByIdPlovilaAndVrstaAndDateFrom(rezervac.getId(), rezervac.getIdPlovila(), 
				rezervacVrsta, rezervac.getDatumRezervacije());
		if(Utils.isNullOrEmpty(rezervacList)) {
			return null;
		}
		return rezervacList.get(0);
	}

	@Override
	public Rezervac getFirstConfirmedOrUnconfirmedRezervacForBoat(Long idPlovila) {
		// First and last of the same list are taken by the two methods below, so "first" and
		// "last" mean whatever order the named query returns.
		List<Rezervac> confirmedOrUnconfirmedReservationsForBoat = getAllConfirmedOrUnconfirmedByIdPlovila(idPlovila);
		if(Utils.isNullOrEmpty(confirmedOrUnconfirmedReservationsForBoat)) {
			return null;
		}
		return confirmedOrUnconfirmedReservationsForBoat.get(0);
	}

	@Override
	public Rezervac getLastConfirmedOrUnconfirmedRezervacForBoat(Long idPlovila) {
		List<Rezervac> confirmedOrUnconfirmedReservationsForBoat = getAllConfirmedOrUnconfirmedByIdPlovila(idPlovila);
		if(Utils.isNullOrEmpty(confirmedOrUnconfirmedReservationsForBoat)) {
			return null;
		}
		// size() - 1 is safe only because the empty case has already returned null.
		return confirmedOrUnconfirmedReservationsForBoat.get(confirmedOrUnconfirmedReservationsForBoat.size() - 1);
	}
	
	private Rezervac getFirstConfirmedContractRezervacForBoatAndDate(Long idPlovila, Date date) {
		// Wraps the contract kind code in a one-element list to reuse the multi-kind date query.
		List<Rezervac> confirmedContractReservations = getAllConfirmedByDateRangeAndIdPlovila(Arrays.asList(new String[]{RezervacVrsta.POGODBA.getCode()}), date, idPlovila);
		return Utils.isNotNullOrEmpty(confirmedContractReservations) ? confirmedContractReservations.get(0) : null;
	}
	
	private Rezervac getFirstConfirmedContractRezervacForBoatBeforeDate(Long idPlovila, Date date) {
		// Same as the method above but for confirmed contract reservations before the date; the
		// first row of the query order wins.
		List<Rezervac> confirmedContractReservations = getAllConfirmedBeforeDateByIdPlovila(Arrays.asList(new String[]{RezervacVrsta.POGODBA.getCode()}), date, idPlovila);
		return Utils.isNotNullOrEmpty(confirmedContractReservations) ? confirmedContractReservations.get(0) : null;
	}

	@Override
	public Rezervac getRezervacByIdQuestionnaireAnswerMaster(Long idQuestionnaireAnswerMaster) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getAllByIdQuestionnaireAnswerMaster", Rezervac.class);
		query.setParameter("idQuestionnaireAnswerMaster", idQuestionnaireAnswerMaster);
		List<Rezervac> results = query.getResultList();
		// Several rows for one questionnaire answer are tolerated; only the first is returned.
		return Utils.isNullOrEmpty(results) ? null : results.get(0);
	}

	@Override
	public Rezervac getCheckinContractReservationForBoat(MarinaProxy marinaProxy, Long idPlovila) {
		Rezervac rezervac = null;
		try {
			// Passing false means the callee raises no CheckException here; the catch only
			// satisfies the checked declaration.
			rezervac = getUniqueCheckinRezervacFromBoat(marinaProxy, idPlovila, false);
		} catch (CheckException ce) {}
		// A checked-in reservation of any other kind is ignored, so null covers both "not checked
		// in" and "checked in but not under a contract".
		if(rezervac != null && isContractReservation(rezervac)) {
			return rezervac;
		}
		return null;
	}
	
	@Override
	public Rezervac getFirstRezervacForBoatInPeriod(Long idPlovila, Date dateFrom, Date dateTo) {
		// Returns the first row of the boat's reservations in the period, or null when there are
		// none; which row is first depends on the named query's order.
		List<Rezervac> allReservationsForBoat = getAllByBoatAndDateRange(idPlovila, dateFrom, dateTo);
		if(Utils.isNullOrEmpty(allReservationsForBoat)) {
			return null;
		}
		return allReservationsForBoat.get(0);
	}
	
	@Override
	public VRezervac getFirstVRezervacForBoatInPeriod(Long idPlovila, Date dateFrom, Date dateTo) {
		List<VRezervac> reservationsForBoat = getAllReservationsByBoatAndDateRange(idPlovila, dateFrom, dateTo);
		if(Utils.isNullOrEmpty(reservationsForBoat)) {
			return null;
		}
		return reservationsForBoat.get(0);
	}
	
	@Override
	public Rezervac getFirstActiveFutureOrLastActivePastRezervacForBoat(Long idPlovila) {
		// Prefers the first active reservation from today onward; only when none exists does it
		// fall back to the last active one, which may lie in the past.
		Rezervac rezervac = getFirstActiveFutureRezervacByIdPlovilaAndDate(idPlovila, utilsEJB.getCurrentDBLocalDate());
		if(Objects.isNull(rezervac)) {
			rezervac = getLastActiveRezervacByIdPlovila(idPlovila);
		}
		return rezervac;
	}

	private Rezervac getFirstActiveFutureRezervacByIdPlovilaAndDate(Long idPlovila, LocalDate date) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getFirstActiveInFutureByIdPlovilaAndDate", Rezervac.class);
		query.setParameter("idPlovila", idPlovila);
		// The LocalDate is converted to a Date because the query parameter is bound with
		// TemporalType.DATE.
		query.setParameter("date", DateUtils.convertLocalDateToDate(date), TemporalType.DATE);
		// QueryUtils.getFirstResultOrNull supplies the first row or null, so an empty result never
		// throws here.
		return QueryUtils.getFirstResultOrNull(query);
	}

	private Rezervac getLastActiveRezervacByIdPlovila(Long idPlovila) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getLastActiveByIdPlovila", Rezervac.class);
		query.setParameter("idPlovila", idPlovila);
		// "Last" depends on the named query's ordering, since only the first row of its result is
		// read.
		return QueryUtils.getFirstResultOrNull(query);
	}
	
}
