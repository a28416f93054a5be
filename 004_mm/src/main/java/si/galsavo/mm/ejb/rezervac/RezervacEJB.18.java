/*
 * Creates, checks and updates reservations (Rezervac) and picks free berths (Nnprivez) for them.
 * Free-berth lookup builds one JPQL string and binds its parameters under the same conditions,
 * first looking for a berth flagged as the default and then for any berth that fits. The public
 * insert-or-update entry point runs a fixed sequence: an optional detail deletion, an optional
 * berth reassignment, validation, and then insert or update. After a new reservation is inserted,
 * its side effects run in order: periodic copies, group, services, offer or work order,
 * confirmation payment, waitlist, vessel note, files, statistics and feedback.
 */
package si.galsavo.mm.ejb.rezervac;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TemporalType;
import javax.persistence.TypedQuery;
import si.galsavo.common.data.UserDecisions;
import si.galsavo.common.enums.OperationType;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.file.DocumentFileEJBLocal;
import si.galsavo.mm.ejb.nnprivez.NnprivezEJBLocal;
import si.galsavo.mm.ejb.plovila.VesselFileEJBLocal;
import si.galsavo.mm.ejb.saldkont.PaymentLinkEJBLocal;
import si.galsavo.mm.ejb.service.ServiceTemplateEJBLocal;
import si.galsavo.mm.ejb.service.ServicesEJBLocal;
import si.galsavo.mm.ejb.statistics.StatisticsCallerEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.ejb.workorder.WorkOrderEJBLocal;
import si.galsavo.mm.ejb.workorder.WorkOrderTemplateEJBLocal;
import si.galsavo.mm.entities.DocumentFile;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Nntippriloge;
import si.galsavo.mm.entities.PaymentLink;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.RezervacDetail;
import si.galsavo.mm.entities.VNnprivez;
import si.galsavo.mm.entities.VReservation;
import si.galsavo.mm.entities.VRezervac;
import si.galsavo.mm.enums.ReservationsManagementCategoryType;
import si.galsavo.mm.enums.RezervacStatusRezervac;
import si.galsavo.mm.enums.RezervacStornoType;
import si.galsavo.mm.enums.RezervacVrsta;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.BerthWithVesselsSearchResultData;
import si.galsavo.mm.utils.data.FreeRezervacTimeData;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Stateless local bean that holds no state between calls; all shared data lives in the persistence
 * context and in the injected collaborator beans below.
 */
@Stateless
@LocalBean
public class RezervacEJB implements RezervacEJBLocal {

	/**
	 * Used directly only to create the typed free-berth queries; other entity reads and writes go
	 * through utilsEJB.
	 */
	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private NnprivezEJBLocal nnprivezEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private RezervacdetailEJB rezdetEJB;
	@EJB
	private StatisticsCallerEJBLocal statisticsEJB;
	@EJB
	private RezervacPeriodEJBLocal rezervacPeriodEJB;
	@EJB
	private ServicesEJBLocal servicesEJB;
	@EJB
	private ReservationsManagementEJBLocal reservationsManagementEJB;
	@EJB
	private DocumentFileEJBLocal documentFileEJB;
	@EJB
	private RezervacGroupEJBLocal rezervacGroupEJB;
	@EJB
	private WorkOrderEJBLocal workOrderEJB;
	@EJB
	private ServiceTemplateEJBLocal serviceTemplateEJB;
	@EJB
	private WorkOrderTemplateEJBLocal workOrderTemplateEJB;
	@EJB
	private PaymentLinkEJBLocal paymentLinkEJB;
	@EJB
	private VesselFileEJBLocal vesselFileEJB;
	
	/**
	 * Passes 0 and 100 as the paging arguments, keeps only active rows, then loads the currently
	 * present reservations for all remaining berths in one query instead of one query per berth.
	 */
	private List<BerthWithVesselsSearchResultData> getBerthWithVesselsSearchResultList(MarinaProxy marinaProxy, Nnprivez nnprivezFilterData,
			VRezervac rezervacFilterData, boolean checkBerthAndRezervacDimensions) {
		List<Nnprivez> nnprivezList = getNnprivezRezervacFilterResultList(marinaProxy, 0, 100, nnprivezFilterData, rezervacFilterData, 
				checkBerthAndRezervacDimensions);
		// A row is kept only when its active flag equals the English value of YesNoKey.YES; every
		// other value drops it.
		nnprivezList = nnprivezList.stream().filter(p -> p.getActive().equals(YesNoKey.YES.engVal())).collect(Collectors.toList());
		List<VReservation> reservations = getCurrentlyPresentReservationsByBerths(marinaProxy, nnprivezEJB.getIdPrivezListByNnprivezList(nnprivezList));
		List<BerthWithVesselsSearchResultData> resultList = new ArrayList<>();
		for (Nnprivez nnprivez : nnprivezList) {
			BerthWithVesselsSearchResultData berthWithVesselsSearchResultData = null;
			List<VReservation> reservationsOnBerth = getAllReservationsOnBerth(reservations, nnprivez);
			if (Utils.isNotNullOrEmpty(reservationsOnBerth)) {
				// Only the first reservation on the berth is shown. The row key combines both ids,
				// for example berth 12 with detail 345 gives "12_345", while an empty berth gives
				// just "12".
				VReservation reservation = reservationsOnBerth.get(0);
				berthWithVesselsSearchResultData = new BerthWithVesselsSearchResultData(
						nnprivez.getIdPrivez() + "_" + reservation.getRezervacDetailId(), nnprivez.getIdPrivez(), nnprivez.getNPriveza(),
						nnprivez.getDolzina(), nnprivez.getSirina(), reservation.getPlovilo(), reservation.getKupciPriimek(), reservation.getKupciIme());
			} else {
				berthWithVesselsSearchResultData = new BerthWithVesselsSearchResultData(
						nnprivez.getIdPrivez().toString(), nnprivez.getIdPrivez(), nnprivez.getNPriveza(),
						nnprivez.getDolzina(), nnprivez.getSirina());
			}
			resultList.add(berthWithVesselsSearchResultData);
		}
		return resultList;
	}
	
	private List<VReservation> getCurrentlyPresentReservationsByBerths(MarinaProxy marinaProxy, List<Long> idPrivezList) {
		// An empty id list returns a new empty list without calling the reservations-management
		// query.
		if (Utils.isNullOrEmpty(idPrivezList)) {
			return new ArrayList<>();
		}
		VReservation filterData = new VReservation();
		filterData.setCategory(ReservationsManagementCategoryType.CURRENT_PRESENT.name());
		filterData.setRezervacDetailIdPrivezList(idPrivezList);
		// The -1, -1 paging arguments are passed on together with the CURRENT_PRESENT category and
		// the berth id list.
		return reservationsManagementEJB.getReservationFilterResultList(marinaProxy, -1, -1, filterData, null);
	}
	
	private List<VReservation> getAllReservationsOnBerth(List<VReservation> reservations, Nnprivez berth) {
		// Matches on the berth id stored on the reservation detail, compared with
		// NumberUtils.isEqualTo rather than by reference.
		Predicate<VReservation> berthPredicate = r -> NumberUtils.isEqualTo(r.getRezervacDetailIdPrivez(), berth.getIdPrivez());
		return reservations.stream().filter(berthPredicate).collect(Collectors.toList());
	}
	
	/**
	 * A berth flagged as the reservation default wins outright, and length and width are not
	 * checked for it. Otherwise the first row of the fitting list is used, which is the shortest
	 * berth because of the query's ORDER BY. A CheckException with the translated
	 * NO_FREE_BERTHS_FOUND text is thrown when neither lookup finds anything.
	 */
	@Override
	public Nnprivez getFirstFreeBerthForReservation(MarinaProxy marinaProxy, Rezervac rezervac) throws CheckException {
		VNnprivez defaultBerth = getDefaultFreeBerthForReservation(rezervac);
		if (Objects.nonNull(defaultBerth)) {
			return utilsEJB.findEntity(Nnprivez.class, defaultBerth.getIdPrivez());
		}
		List<VNnprivez> availableBerthsForReservation = getAllFreeBerthsForReservation(rezervac);
		if (Utils.isNullOrEmpty(availableBerthsForReservation)) {
			throw new CheckException(marinaProxy.getTranslation("NO_FREE_BERTHS_FOUND"));
		}
		VNnprivez firstFreeBerth = availableBerthsForReservation.get(0);
		return utilsEJB.findEntity(Nnprivez.class, firstFreeBerth.getIdPrivez());
	}
	
	private VNnprivez getDefaultFreeBerthForReservation(Rezervac rezervac) {
		TypedQuery<VNnprivez> query = createQueryForFreeBerthsForReservation(rezervac, true);
		// Returns null rather than throwing when no default berth matches, so the caller falls
		// back to the full search.
		return QueryUtils.getFirstResultOrNull(query);
	}
	
	private List<VNnprivez> getAllFreeBerthsForReservation(Rezervac rezervac) {
		TypedQuery<VNnprivez> query = createQueryForFreeBerthsForReservation(rezervac, false);
		return query.getResultList();
	}
	
	/**
	 * The query string and its parameters are built from the same conditions. Any clause added in
	 * the string builder must also get its parameter bound in the setter, or the query fails when
	 * executed.
	 */
	private TypedQuery<VNnprivez> createQueryForFreeBerthsForReservation(Rezervac rezervac, boolean defaultBerth) {
		String queryStr = createQueryStringForFreeBerthsForReservation(rezervac, defaultBerth);
		TypedQuery<VNnprivez> query = em.createQuery(queryStr, VNnprivez.class);
		setParametersToQueryForFreeBerthsForReservation(query, rezervac, defaultBerth);
		return query;
	}
	
	private String createQueryStringForFreeBerthsForReservation(Rezervac rezervac, boolean defaultBerth) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("SELECT VP FROM VNnprivez VP WHERE VP.idPrivez IS NOT NULL ");
		// A null limit counts as 0, so only rows with a positive limit qualify.
		queryBuilder.append("AND NVL(VP.limit, 0) > 0 ");
		// Filters by location only when the locations module is on and the reservation carries a
		// location id; both checks are repeated when binding the parameter.
		if (settingsEJB.isMarinaLocationsModule(false) && Objects.nonNull(rezervac.getNnlocationId())) {
			queryBuilder.append("AND VP.nnlocationId = :nnlocationId ");
		}
		if (!StringUtils.isBlank(rezervac.getObjectFilter())) {
			queryBuilder.append("AND VP.objekt = :objekt ");
		}
		// In default mode only the reservationDefault flag is applied, together with the limit,
		// location and object filters. Dimension and overlap checks are skipped.
		if (defaultBerth) {
			queryBuilder.append("AND VP.reservationDefault = 'Y' ");
		} else {
			if (Objects.nonNull(rezervac.getDolzina())) {
				// A berth with no recorded length or width is treated as fitting. For a
				// reservation length of 12, berths of 12, 15 or null length stay and a berth of 11
				// is excluded.
				queryBuilder.append("AND (VP.dolzina IS NULL OR VP.dolzina >= :dolzinaMin) ");
			}
			if (Objects.nonNull(rezervac.getSirina())) {
				queryBuilder.append("AND (VP.sirina IS NULL OR VP.sirina >= :sirinaMin) ");
			}
			// The overlap exclusion applies only when the setting is on and both reservation dates
			// are present. Reservations with the listed status codes block a berth when their
			// truncated range touches the requested one. For a request from the 10th to the 15th,
			// an existing stay from the 15th to the 20th still blocks, because the bounds are
			// inclusive.
			if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.CHECK_RESERVATIONS_ON_FREE_BERTH_SELECTION)
					&& Objects.nonNull(rezervac.getDatumRezervacije()) && Objects.nonNull(rezervac.getDatumDo())) {
				queryBuilder.append("AND VP.idPrivez NOT IN (");
				// NVL maps a null detail berth to 0. Under SQL semantics a NULL inside a NOT IN
				// list makes the condition unknown and would drop every berth.
				queryBuilder.append("SELECT NVL(V.rdIdPrivez, 0) FROM VRezervac V WHERE (V.rdStatusRezervac IN (-10, 1, 3, 4)) ");
				queryBuilder.append(" AND (TRUNC(V.rdDateFrom) <= :dateTo AND TRUNC(V.rdDateTo) >= :dateFrom) ");
				queryBuilder.append(") ");
			}
		}
		queryBuilder.append("ORDER BY VP.dolzina ASC, VP.sort ASC ");
		return queryBuilder.toString();
	}
	
	private void setParametersToQueryForFreeBerthsForReservation(TypedQuery<VNnprivez> query, Rezervac rezervac, boolean defaultBerth) {
		if (settingsEJB.isMarinaLocationsModule(false) && Objects.nonNull(rezervac.getNnlocationId())) {
			query.setParameter("nnlocationId", rezervac.getNnlocationId());
		}
		if (!StringUtils.isBlank(rezervac.getObjectFilter())) {
			query.setParameter("objekt", rezervac.getObjectFilter());
		}
		if (!defaultBerth) {
			if (Objects.nonNull(rezervac.getDolzina())) {
				query.setParameter("dolzinaMin", rezervac.getDolzina());
			}
			if (Objects.nonNull(rezervac.getSirina())) {
				query.setParameter("sirinaMin", rezervac.getSirina());
			}
			if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.CHECK_RESERVATIONS_ON_FREE_BERTH_SELECTION)
					&& Objects.nonNull(rezervac.getDatumRezervacije()) && Objects.nonNull(rezervac.getDatumDo())) {
				// Binds the dates with TemporalType.DATE so that the comparison against the
				// TRUNC-ed reservation dates uses the date part only.
				query.setParameter("dateFrom", rezervac.getDatumRezervacije(), TemporalType.DATE);
				query.setParameter("dateTo", rezervac.getDatumDo(), TemporalType.DATE);
			}
		}
	}
	
	/**
	 * Overwrites any status and kind the caller set, so the result is always an unconfirmed
	 * reservation. The detail row is built from the inserted instance returned by insertRezervac.
	 */
	@Override
	public void insertUnconfirmedReservation(MarinaProxy marinaProxy, Rezervac rezervac) {
		rezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_NEPOTRJENA.getCode());
		rezervac.setVrsta(RezervacVrsta.REZERVACIJA.getCode());
		Rezervac rezervacNew = insertRezervac(marinaProxy, rezervac);
		rezdetEJB.createRezervacDetailFromRezervac(marinaProxy, rezervacNew);
	}
	
	@Override
	public void checkAndInsertOrUpdateRezervacWithDetailsFromBerthsWithFeedback(MarinaProxy marinaProxy, Rezervac rezervac,
			List<Long> idPrivezList, UserDecisions userDecisions) throws IrmException {
		// Runs first and flushes, so the removed detail no longer counts in the overlap checks
		// below.
		doActionBeforeCheckAndInsertOrUpdateReservation(marinaProxy, rezervac);
		// Reassignment happens before checkRezervac, so the checks validate the berth that will
		// actually be saved.
		if (Objects.nonNull(rezervac.getIdPrivez()) && isFreeReservationTimesSelectionMode(marinaProxy, rezervac)) {
			tryToReassignFreeBerthForFreeReservationTimesSelectionModeIfSelectedBerthIsAlreadyOccupied(marinaProxy, rezervac, idPrivezList);
		}
		checkRezervac(marinaProxy, rezervac, idPrivezList, userDecisions);
		// A null id means a new reservation; any other id updates the existing one together with
		// its details.
		if (Objects.isNull(rezervac.getId())) {
			insertRezervacWithDetailsFromBerthsWithFeedback(marinaProxy, rezervac, idPrivezList);
		} else {
			updateRezervacAndDetailsFromBerthsWithFeedback(marinaProxy, rezervac, idPrivezList);
		}
	}
	
	/**
	 * Silently does nothing when the detail or its parent reservation cannot be found. If the
	 * parent has one detail or none, the whole reservation is reversed with the REGULAR storno
	 * type instead of leaving it with no details.
	 */
	private void doActionBeforeCheckAndInsertOrUpdateReservation(MarinaProxy marinaProxy, Rezervac rezervac) throws CheckException {
		if (Objects.nonNull(rezervac.getIdRezervacDetailToDelete())) {
			RezervacDetail rezervacDetailToDelete = utilsEJB.findEntity(RezervacDetail.class, rezervac.getIdRezervacDetailToDelete());
			if (Objects.isNull(rezervacDetailToDelete)) {
				return;
			}
			Rezervac rezervacToDeleteFrom = utilsEJB.findEntity(Rezervac.class, rezervacDetailToDelete.getIdRezervac());
			if (Objects.isNull(rezervacToDeleteFrom)) {
				return;
			}
			if (rezdetEJB.countRezervacDetailsByIdRezervac(rezervacToDeleteFrom.getId()) <= 1L) {
				doReversalOnRezervac(marinaProxy, rezervacToDeleteFrom, RezervacStornoType.REGULAR.getCode(), null);
			} else {
				utilsEJB.deleteEntity(marinaProxy, rezervacDetailToDelete);
			}
			utilsEJB.flush();
		}
	}
	
	/**
	 * Mutates both the caller's idPrivezList and the reservation. The occupied berth id is swapped
	 * for the first berth that is free in the selected time range. When no such berth exists,
	 * nothing changes and checkRezervac later reports the conflict.
	 */
	private void tryToReassignFreeBerthForFreeReservationTimesSelectionModeIfSelectedBerthIsAlreadyOccupied(MarinaProxy marinaProxy, 
			Rezervac rezervac, List<Long> idPrivezList) {
		String warningMessage = checkForOneReservationPerBerthInDateRangeAndReturnWarningMessage(marinaProxy, rezervac, idPrivezList);
		if (StringUtils.isNotBlank(warningMessage)) {
			List<FreeRezervacTimeData> newFreeReservationTimes = getFreeReservationTimesForReservation(marinaProxy, rezervac);
			List<Nnprivez> newFreeBerthsForSelectedTimeSlot = getFreeReservationBerthsFromFreeTimesByTimeRange(newFreeReservationTimes, rezervac.getTimeRange());
			if (Utils.isNotNullOrEmpty(newFreeBerthsForSelectedTimeSlot)) {
				idPrivezList.remove(rezervac.getIdPrivez());
				idPrivezList.add(newFreeBerthsForSelectedTimeSlot.get(0).getIdPrivez());
				fillRezervacWithBerthData(rezervac, newFreeBerthsForSelectedTimeSlot.get(0));
			}
		}
	}
	
	/**
	 * Turns the berth-or-boat conflict check into a value: null means no conflict, and otherwise
	 * the CheckException message is returned. The reservation's own id is passed in a
	 * single-element list.
	 */
	private String checkForOneReservationPerBerthInDateRangeAndReturnWarningMessage(MarinaProxy marinaProxy, Rezervac rezervac, List<Long> idPrivezList) {
		try {
			checkForOneReservationPerBerthOrBoatInDateRange(marinaProxy, rezervac.getDatumRezervacije(), rezervac.getDatumDo(), Arrays.asList(rezervac.getId()), idPrivezList, rezervac.getIdPlovila());
			return null;
		} catch (CheckException e) {
			return e.getMessage();
		}
	}
	
	private void insertRezervacWithDetailsFromBerthsWithFeedback(MarinaProxy marinaProxy, Rezervac rezervac, List<Long> idPrivezList)
			throws IrmException {
		// The periodic copies are created from the returned, inserted instance; every step after
		// that reads from the caller's rezervac.
		Rezervac rezervacNew = insertRezervacWithDetailsFromBerths(marinaProxy, rezervac, idPrivezList, false);
		// A null periodic flag counts as false.
		if (rezervac.getPeriodic() != null && rezervac.getPeriodic()) {
			rezervacPeriodEJB.createPeriodicReservations(marinaProxy, rezervacNew, rezervac.getPeriodDateFrom(), rezervac.getPeriodDateTo());
		}
		if (rezervac.isItGroupReservation()) {
			rezervacGroupEJB.insertReservationGroupFromReservation(marinaProxy, rezervac, idPrivezList);
		}
		// Services are generated only when the setting is on and a service group template is
		// selected.
		if (settingsEJB.isAutoServiceOnReservation(false) && rezervac.getIdServiceGroupTemplate() != null) {
			MStoritve serviceParam = serviceTemplateEJB.getServiceParamForTemplateFromRezervac(rezervac);
			servicesEJB.createServicesFromServiceGroupTemplate(marinaProxy, rezervac.getIdServiceGroupTemplate(), serviceParam, null);
		}
		// An offer template takes precedence, and the work-order update runs only when no template
		// is selected.
		if (rezervac.getIdOfferTemplate() != null) {
			doActionOnReservationOfferTemplateSelected(marinaProxy, rezervac);
		} else if (Objects.nonNull(rezervac.getIdDn())) {
			updateMDeNaFromReservation(marinaProxy, rezervac);
		} 
		// Runs after the offer step so that a newly created offer and its payment link can already
		// be found.
		if (RezervacStatusRezervac.fromCode(rezervac.getStatusRezervac()) == RezervacStatusRezervac.REZERVACIJA_POTRJENA) {
			doActionOnReservationConfirmedStatus(marinaProxy, rezervac);
		}
		updateWaitlistStatusFromReservation(marinaProxy, rezervac);
		insertOrUpdateVesselNoteFromReservation(marinaProxy, rezervac, true);
		if (Objects.nonNull(rezervac.getBoatInsuranceFileData())) {
			saveBoatInsuranceFromReservation(marinaProxy, rezervac);
		}
		if (Objects.nonNull(rezervac.getReservationFiles())) {
			saveReservationFiles(marinaProxy, rezervac);
		}
		// Statistics and feedback come last, after all dependent records have been written.
		statisticsEJB.addRezervationToIncome(marinaProxy, rezervac.getId(), true);
		sendReservationFeedback(marinaProxy, rezervac, OperationType.INSERT);
	}
	
	private void doActionOnReservationOfferTemplateSelected(MarinaProxy marinaProxy, Rezervac rezervac) throws IrmException {
		MDeNa offerParam = workOrderTemplateEJB.getOfferParamForTemplateFromRezervac(rezervac);
		offerParam.setIdKupciCc(rezervac.getIdKupciCc());
		// The customer id is copied onto the template parameters before the work order is created
		// from them.
		MDeNa offer = workOrderEJB.createWorkOrderWithServicesAndIssuesFromTemplate(marinaProxy, rezervac.getIdOfferTemplate(), offerParam);
		if (marinaProxy.isMarinaMasterPortal()) {
			PaymentLink paymentLink = paymentLinkEJB.createPaymentLinkForWorkOrder(marinaProxy, offer.getIdDn(), 
					Utils.getPrimitiveFromBoolean(rezervac.getCaptureFunds()));
			// A null payment link leaves the reservation with a null payment link id; links are
			// created only on the master portal.
			rezervac.setIdPaymentLink(paymentLink == null ? null : paymentLink.getId());
		}
	}
	
	private void doActionOnReservationConfirmedStatus(MarinaProxy marinaProxy, Rezervac rezervac) throws IrmException {
		// Crane-type reservations and reservations without an offer skip all confirmation
		// handling.
		if (rezervac.getReservationType().isCrane()) {
			return;
		}
		MDeNa offer = getOfferForReservation(rezervac);
		if (offer == null) {
			return;
		}
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.CLOSE_OFFER_ON_RESERVATION_CONFIRMATION)) {
			workOrderEJB.closeOffer(marinaProxy, offer.getIdDn());
		}
		PaymentLink paymentLink = paymentLinkEJB.getPaymentLinkForWorkOrder(offer.getIdDn());
		// Only a link whose capture flag is not a true English boolean string is processed. A
		// payment is recorded against the offer with the configured record type, and then the
		// transaction is captured.
		if (paymentLink != null && !StringUtils.getBoolFromEngStr(paymentLink.getCapture())) {
			String paymentRecordType = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.RESERVATION_OFFER_PAYMENT_RECORD_TYPE);
			workOrderEJB.createPaymentForOffer(marinaProxy, offer, paymentRecordType, 
					paymentLink.getIdCards(), paymentLink.getAmount(), paymentLink.getCommissionAmount(), paymentLink.getId(), 
					false);
			paymentLinkEJB.captureTransaction(marinaProxy, paymentLink.getTransactionId());
		}
	}
	
	private void saveBoatInsuranceFromReservation(MarinaProxy marinaProxy, Rezervac rezervac) throws IrmException {
		// With a known vessel, the insurance is stored as a vessel file of type INSURANCE.
		// Otherwise it is stored as a document file keyed by "REZERVAC" and the reservation id.
		if (rezervac.isVesselKnown()) {
			vesselFileEJB.insertDatotekePlovilFromFileByteData(marinaProxy, null, rezervac.getIdPlovila(), null, Nntippriloge.TipPrilogeType.INSURANCE, 
					rezervac.getBoatInsuranceFileData(), null);
		} else {
			documentFileEJB.insertDocumentFileAndSaveItToFileSystem(marinaProxy, "REZERVAC", rezervac.getId(), 
					DocumentFile.IdType.BOAT_INSURANCE.getCode(), DocumentFile.Type.REGULAR, rezervac.getBoatInsuranceFileData());
		}
	}
	
	private void saveReservationFiles(MarinaProxy marinaProxy, Rezervac rezervac) {
		for (DocumentFile documentFile : rezervac.getReservationFiles()) {
			// Every file's master id is overwritten with the reservation id before it is inserted,
			// so any id the file already held is replaced.
			documentFile.setIdMaster(rezervac.getId());
			documentFileEJB.insertDocumentFileAndSaveItToFileSystemIfNeeded(marinaProxy, documentFile);
		}
	}

}
