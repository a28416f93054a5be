/*
 * Manages the lifecycle of marina reservations (Rezervac) and keeps their detail rows, services,
 * loyalty, waitlist, offers, payment links and income statistics in step. Inserts fill defaults
 * and a counter-based reservation number before persisting, then have the detail bean build detail
 * rows for the chosen berths. Reversal (storno), undo of reversal, cancellation (odpoved) and
 * deletion each change the header status, mirror that status onto the details, save through
 * updateRezervac and then refresh income statistics for the reservation. Read methods find
 * reservations by id, hash, generating id or owner, and fill a loaded reservation with owner,
 * vessel, berth and period data.
 */
package si.galsavo.mm.ejb.rezervac;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import si.galsavo.common.enums.OperationType;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.SKljuciEJBLocal;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.location.LocationEJBLocal;
import si.galsavo.mm.ejb.loyalty.LoyaltyEJBLocal;
import si.galsavo.mm.ejb.nnprivez.NnprivezEJBLocal;
import si.galsavo.mm.ejb.saldkont.PaymentLinkEJBLocal;
import si.galsavo.mm.ejb.saldkont.PaymentSystemEJBLocal;
import si.galsavo.mm.ejb.service.ServicesEJBLocal;
import si.galsavo.mm.ejb.statistics.StatisticsCallerEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.ejb.workorder.WorkOrderEJBLocal;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.PaymentLink;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.RezervacDetail;
import si.galsavo.mm.entities.VRezervac;
import si.galsavo.mm.entities.WaitlistStatus;
import si.galsavo.mm.enums.RezervacOdpovedType;
import si.galsavo.mm.enums.RezervacStatusRezervac;
import si.galsavo.mm.enums.RezervacStornoType;
import si.galsavo.mm.enums.SKljuciIdkljuc;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;

@Stateless
@LocalBean
public class RezervacEJB implements RezervacEJBLocal {
	
	/**
	 * Entities loaded through em.find are managed, so setter calls on them are written with the
	 * surrounding container transaction even without an explicit save.
	 */
	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private NnprivezEJBLocal nnprivezEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	/**
	 * Injected as the concrete bean class rather than a local interface; every change to detail
	 * rows in this bean goes through it.
	 */
	@EJB
	private RezervacdetailEJB rezdetEJB;
	@EJB
	private StatisticsCallerEJBLocal statisticsEJB;
	@EJB
	private RezervacPeriodEJBLocal rezervacPeriodEJB;
	@EJB
	private ServicesEJBLocal servicesEJB;
	@EJB
	private WorkOrderEJBLocal workOrderEJB;
	@EJB
	private PaymentLinkEJBLocal paymentLinkEJB;
	@EJB
	private PaymentSystemEJBLocal paymentSystemEJB;
	@EJB
	private LocationEJBLocal locationEJB;
	@EJB
	private LoyaltyEJBLocal loyaltyEJB;
	@EJB
	private WaitlistEJBLocal waitlistEJB;
	@EJB
	private SKljuciEJBLocal sKljuciEJB;
	

	/**
	 * The header is updated before the details, which are then rebuilt from the reservation and
	 * the listed berth ids; updateServices reaches only updateRezervac.
	 */
	public void updateRezervacAndDetailsFromBerths(MarinaProxy marinaProxy, Rezervac rezervac, 
			List<Long> idPrivezList, boolean updateServices) {
		updateRezervac(marinaProxy, rezervac, updateServices);
		rezdetEJB.updateRezervacDetailFromRezervacAndBerths(marinaProxy, rezervac, idPrivezList);
	}

	@Override
	public Rezervac insertRezervac(MarinaProxy marinaProxy, Rezervac rezervac) {
		setDefaultRezervacValues(marinaProxy, rezervac);
		// The creation stamp uses the database clock, and the user falls back to a default when
		// the proxy has none.
		rezervac.setDatumKreiranja(utilsEJB.getCurrentDBDate());
		rezervac.setUserKreiranja(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
		utilsEJB.insertEntity(marinaProxy, rezervac);
		// Loyalty runs after insertEntity so that it receives the id generated for the new row.
		loyaltyEJB.insertOrUpdateLoyaltyForReservation(rezervac.getId(), rezervac, true);
		return rezervac;
	}

	/**
	 * Fills only unset fields, so values supplied by the caller always win. Null owner and vessel
	 * ids become 0, which getRezervac treats as "none" through its greater-than-zero checks.
	 */
	private void setDefaultRezervacValues(MarinaProxy marinaProxy, Rezervac rezervac) {
		if (Objects.isNull(rezervac.getIdPlovila())) {
			rezervac.setIdPlovila(0L);
		}
		if (Objects.isNull(rezervac.getIdLastnika())) {
			rezervac.setIdLastnika(0L);
		}
		// A location is assigned only when the locations module is on: the berth's location when a
		// berth is set, otherwise the proxy's location or its default.
		if (Objects.isNull(rezervac.getNnlocationId()) && settingsEJB.isMarinaLocationsModule(false)) {
			if (Objects.nonNull(rezervac.getIdPrivez())) {
				rezervac.setNnlocationId(locationEJB.getLocationIdForBerth(rezervac.getIdPrivez()));
			} else {
				rezervac.setNnlocationId(CommonUtils.getLocationIdFromProxyOrDefault(marinaProxy));
			}
		}
		// The original end date starts equal to DatumDo; contract end-date recalculation falls
		// back to it when the contract has no end date.
		if (Objects.isNull(rezervac.getDatumDoOrg())) {
			rezervac.setDatumDoOrg(rezervac.getDatumDo());
		}
		// Time range defaults to the reservation's own date range when not given.
		if (Objects.isNull(rezervac.getTimeFrom())) {
			rezervac.setTimeFrom(rezervac.getDatumRezervacije());
		}
		if (Objects.isNull(rezervac.getTimeTo())) {
			rezervac.setTimeTo(rezervac.getDatumDo());
		}
		// Portal is stored as the string form of whether the request came from the master portal.
		if (StringUtils.isBlank(rezervac.getPortal())) {
			rezervac.setPortal(StringUtils.getStringFromBoolean(marinaProxy.isMarinaMasterPortal()));
		}
		// Only regular reservations without a number get one, and the counter is advanced, so each
		// such insert uses up one counter value.
		if (StringUtils.isBlank(rezervac.getReservationNumber()) && rezervac.isRegular()) {
			rezervac.setReservationNumber(getReservationNumber(marinaProxy, rezervac, true));
		}
	}

	/**
	 * The counter is read on the reservation date when set, otherwise on the current database
	 * date. updateCounter is passed straight to the key service.
	 */
	private String getReservationNumber(MarinaProxy marinaProxy, Rezervac rezervac, boolean updateCounter) {
		Date counterDate = Objects.nonNull(rezervac.getDatumRezervacije()) ? rezervac.getDatumRezervacije() : utilsEJB.getCurrentDBDate();
		return sKljuciEJB.getCounterOnDate(marinaProxy, SKljuciIdkljuc.RESERVATION.getCode(), counterDate, updateCounter, null).getCounterFormattedValue();
	}

	/**
	 * Inserts the header with its defaults and number, then creates detail rows; complete is
	 * forwarded to detail creation.
	 */
	public Rezervac insertRezervacWithDetailsFromBerths(MarinaProxy marinaProxy, Rezervac rezervac, List<Long> idPrivezList,
			boolean complete) {
		Rezervac rezervacNew = insertRezervac(marinaProxy, rezervac);
		// For a group reservation, unless the marina prompts for each reservation in the group,
		// only the first selected berth gets a detail row. Example: berths [12, 15, 20] with the
		// setting off give one detail for berth 12. The list must hold at least one id, or get(0)
		// throws.
		if (rezervac.isItGroupReservation() 
				&& !settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.PROMPT_FOR_EACH_RESERVATION_IN_GROUP)) {
			rezdetEJB.createRezervacDetailFromSelectedBerths(marinaProxy, rezervacNew, Arrays.asList(idPrivezList.get(0)), complete);
		} else {
			rezdetEJB.createRezervacDetailFromSelectedBerths(marinaProxy, rezervacNew, idPrivezList, complete);
		}
		return rezervacNew;
	}

	@Override
	public void deleteRezervac(MarinaProxy marinaProxy, Long idRezervac) throws CheckException {
		Rezervac rezervac = utilsEJB.findEntity(Rezervac.class, idRezervac);
		if (rezervac == null) {
			return;
		}
		checkRezervacBeforeDelete(marinaProxy, rezervac);
		cancelRezervac(marinaProxy, rezervac, RezervacOdpovedType.DELETE_REZERVAC.getCode(), null);
	}
	
	/**
	 * Deletion is allowed only when the status code is at most that of REZERVACIJA_ODJAVLJENA. A
	 * code that fromCode cannot map gives null and is rejected like an active reservation. The
	 * message is translated through the proxy.
	 */
	private void checkRezervacBeforeDelete(MarinaProxy marinaProxy, Rezervac rezervac) throws CheckException {
		RezervacStatusRezervac status = RezervacStatusRezervac.fromCode(rezervac.getStatusRezervac());
		if (status != null && status.getCode() <= RezervacStatusRezervac.REZERVACIJA_ODJAVLJENA.getCode()) {
			return;
		} else {
			throw new CheckException(marinaProxy.getTranslation("ACTIVE_RESERVATIONS_CANNOT_BE_DELETED"));
		}
	}

	private void checkReversalOnReservation(MarinaProxy marinaProxy, Rezervac rezervac) throws CheckException {
		if (!isConfirmedOrUnconfirmedRezervac(rezervac)) {
			throw new CheckException(marinaProxy.getTranslation("REVERSAL_FOR_RESERVATION_STATUS_NOT_ALLOWED"));
		}
	}

	/**
	 * A disallowed status throws CheckException before anything changes. The offer handling runs
	 * only after the reversal, which is done as a user reversal so services and the waitlist
	 * follow it.
	 */
	@Override
	public void doRegularReversalOnRezervacWithOfferCheck(MarinaProxy marinaProxy, Long idRezervac, String komentar)
			throws IrmException {
		Rezervac rezervac = utilsEJB.findEntity(Rezervac.class, idRezervac);
		doReversalOnRezervac(marinaProxy, rezervac, RezervacStornoType.REGULAR.getCode(), komentar, true);
		checkReservationOfferAndPerformActionsOnReversal(marinaProxy, rezervac);
	}

	/**
	 * Without a linked offer nothing happens. Offer reversal depends on a setting, but voiding
	 * does not: any payment link for the offer's work order that is not yet voided is voided by
	 * its request id.
	 */
	private void checkReservationOfferAndPerformActionsOnReversal(MarinaProxy marinaProxy, Rezervac rezervac) throws IrmException {
		MDeNa offer = getOfferForReservation(rezervac);
		if (Objects.isNull(offer)) {
			return;
		}
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.REVERSE_OFFER_ON_RESERVATION_REVERSAL)) {
			workOrderEJB.reverseMDeNa(marinaProxy, offer);
		}
		PaymentLink paymentLink = paymentLinkEJB.getPaymentLinkForWorkOrder(offer.getIdDn());
		if (Objects.nonNull(paymentLink) && paymentLink.isNotAlreadyVoided()) {
			PaymentData paymentData = new PaymentData();
			paymentData.setRequestId(paymentLink.getRequestId());
			paymentSystemEJB.voidPayment(marinaProxy, paymentData);
		}
	}

	@Override
	public void doReversalOnRezervac(MarinaProxy marinaProxy, Long id, String storno, String komentar) throws CheckException {
		doReversalOnRezervac(marinaProxy, em.find(Rezervac.class, id), storno, komentar, false);
	}

	private void doReversalOnRezervac(MarinaProxy marinaProxy, Rezervac rezervac, String storno, String komentar)
			throws CheckException {
		doReversalOnRezervac(marinaProxy, rezervac, storno, komentar, false);
	}

	/**
	 * The check runs first so that a disallowed status throws instead of returning quietly, as the
	 * unchecked variant does.
	 */
	private void doReversalOnRezervac(MarinaProxy marinaProxy, Rezervac rezervac, String storno, String komentar,
			boolean userReversal) throws CheckException {
		checkReversalOnReservation(marinaProxy, rezervac);
		doReversalOnRezervacWithoutCheck(marinaProxy, rezervac, storno, komentar, userReversal);
	}
	
	@Override
	public void doReversalOnRezervacWithoutCheck(MarinaProxy marinaProxy, Long idRezervac) {
		Rezervac rezervac = utilsEJB.findEntity(Rezervac.class, idRezervac);
		doReversalOnRezervacWithoutCheck(marinaProxy, rezervac, RezervacStornoType.REGULAR.getCode(), null, true);
	}
	
	@Override
	public void doReversalOnRezervacWithoutCheck(MarinaProxy marinaProxy, Rezervac rezervac, String storno, String komentar,
			boolean userReversal) {
		// Returns without change for null input or for any status other than confirmed or
		// unconfirmed.
		if (Objects.isNull(rezervac) || !isConfirmedOrUnconfirmedRezervac(rezervac)) {
			return;
		}
		// The comment is overwritten even when null, which the id-only overload always passes.
		rezervac.setKomentar(komentar);
		rezervac.setStorno(storno);
		rezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_STORNO.getCode());
		updateRezervac(marinaProxy, rezervac, false);
		// The header is saved before its details are reversed.
		rezdetEJB.stornoRezervacDetail(rezervac);
		// Only user reversals reverse services (when automatic service update is on) and set a
		// linked waitlist entry to CANCELLED_RESERVATION.
		if (userReversal) {
			if (settingsEJB.isAutoServiceUpdateOnReservationChange(false)) {
				servicesEJB.doReversalOnServicesForReservation(marinaProxy, rezervac.getId());
			}
			if (Objects.nonNull(rezervac.getIdWaitlist())) {
				waitlistEJB.updateWaitlistStatus(marinaProxy, rezervac.getIdWaitlist(), WaitlistStatus.Status.CANCELLED_RESERVATION);
			}
		}
		// Feedback as a DELETE operation and the statistics refresh happen for every reversal,
		// user or not.
		sendReservationFeedback(marinaProxy, rezervac, OperationType.DELETE);
		statisticsEJB.addRezervationToIncome(marinaProxy, rezervac.getId(), true);
	}

	@Override
	public void undoReversalRezervac(MarinaProxy marinaProxy,Long idRezervac) {
		undoReversalRezervac(marinaProxy, utilsEJB.findEntity(Rezervac.class, idRezervac));
	}
	
	@Override
	public void undoReversalRezervac(MarinaProxy marinaProxy, Rezervac rezervac) {
		if (Objects.isNull(rezervac) || !isReversedRezervac(rezervac)) {
			return;
		}
		rezervac.setStorno(null);
		if (isContractReservation(rezervac) || isTransitReservation(rezervac)) {
			rezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_POTRJENA.getCode());
			rezdetEJB.potrjenaRezervacDetail(rezervac);
		} else {
			rezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_NEPOTRJENA.getCode());
			rezdetEJB.nepotrjenaRezervacDetail(rezervac);
		}
		updateRezervac(marinaProxy, rezervac, false);
		if (settingsEJB.isAutoServiceUpdateOnReservationChange(false)) {
			servicesEJB.undoReversalOnServicesForReservation(marinaProxy, rezervac.getId());
		}
		if (rezervac != null) {
			statisticsEJB.addRezervationToIncome(marinaProxy, rezervac.getId(), true);
		}
	}

	@Override
	public void cancelRezervac(MarinaProxy marinaProxy, Rezervac rezervac, String odpoved, String komentar) {
		rezdetEJB.odpovedRezervacDetail(rezervac, !rezervac.isConfirmedOrUnconfirmed());
		rezervac.setKomentar(komentar);
		rezervac.setOdpoved(odpoved);
		rezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_ODPOVED.getCode());
		updateRezervac(marinaProxy, rezervac, false);
		statisticsEJB.addRezervationToIncome(marinaProxy, rezervac.getId(), true);
	}

	@Override
	public void markReservationAsReadByOwner(Long idRezervac) {
		Rezervac rezervac = utilsEJB.findEntity(Rezervac.class, idRezervac);
		if (Objects.nonNull(rezervac)) {
			rezervac.setOwnerNotified(YesNoKey.YES.engVal());
		}
	}

	@Override
	public Rezervac getRezervac(MarinaProxy marinaProxy, Long id) {
		Rezervac rezervac = em.find(Rezervac.class, id);
		if (rezervac.getIdLastnika() > 0L) {
			Kupci kupci = em.find(Kupci.class, rezervac.getIdLastnika());
			if (kupci != null) {
				fillRezervacWithOwnerData(rezervac, kupci);
			}
		}
		if (rezervac.getIdPlovila() > 0L) {
			Plovila plovila = em.find(Plovila.class, rezervac.getIdPlovila());
			if (plovila != null) {
				fillRezervacWithVesselData(rezervac, plovila);
			}
		}
		Nnprivez nnprivez = utilsEJB.findEntity(Nnprivez.class, rezervac.getIdPrivez());
		if (Objects.nonNull(nnprivez)) {
			rezervac.setBerthDimensions(nnprivezEJB.getBerthDimensionsInString(marinaProxy, nnprivez));
		}
		// The period is loaded by the same id that was passed in.
		rezervac.setRezervacPeriod(rezervacPeriodEJB.getRezervacPeriodForRezervac(id));
		return rezervac;
	}

	@Override
	public Rezervac getRezervacByIdHash(String idHash) {
		if (StringUtils.isBlank(idHash)) {
			return null;
		}
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getAllByIdHash", Rezervac.class);
		query.setParameter("idHash", idHash);
		return QueryUtils.getSingleResultOrNull(query);
	}

	public Rezervac getRezervacByIdRezervacGen(Long idRezervacGen) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getAllByIdRezervacGen", Rezervac.class);
		query.setParameter("idRezervacGen", idRezervacGen);
		return QueryUtils.getSingleResultOrNull(query);
	}

	@Override
	public VRezervac getVRezervacByIdRezervacDetail(Long idRezervacDetail) {
		TypedQuery<VRezervac> query = em.createNamedQuery("VRezervac.getAllByIdRezervacDetail", VRezervac.class);
		query.setParameter("idRezervacDetail", idRezervacDetail);
		return QueryUtils.getFirstResultOrNull(query);
	}

	@Override
	public VRezervac getVRezervacByIdRezervac(Long idRezervac) {
		TypedQuery<VRezervac> query = em.createNamedQuery("VRezervac.getAllByIdRezervac", VRezervac.class);
		query.setParameter("idRezervac", idRezervac);
		return QueryUtils.getFirstResultOrNull(query);
	}

	@Override
	public Long countReservationsForOwner(Long idLastnika) {
		TypedQuery<Long> query = em.createNamedQuery("Rezervac.countByIdLastnika", Long.class);
		query.setParameter("idLastnika", idLastnika);
		return NumberUtils.zeroIfNull(QueryUtils.getSingleResultOrNull(query));
	}
	
	/**
	 * Reopens a cancelled reservation. Details are checked in first, then the header takes the
	 * status of the first of the last completed details, so that list must not be empty or get(0)
	 * throws. Contract reservations also take their end date from the contract.
	 */
	private void checkinCancelledRezervac(MarinaProxy marinaProxy, Rezervac cancelledRezervac) {
		rezdetEJB.checkinCancelledRezervacDetailsForRezervac(cancelledRezervac);
		List<RezervacDetail> lastCompletedRds = rezdetEJB.getLastCompletedRezervacDetailsByIdRezervac(cancelledRezervac.getId());
		cancelledRezervac.setOdpoved(null);
		cancelledRezervac.setStorno(null);
		cancelledRezervac.setStatusRezervac(lastCompletedRds.get(0).getStatusRezervac());
		if (cancelledRezervac.isContract()) {
			updateContractReservationAndDetailsDateToFromContract(cancelledRezervac, lastCompletedRds);
		}
		updateRezervac(marinaProxy, cancelledRezervac, false);
		if (Objects.nonNull(cancelledRezervac)) {
			statisticsEJB.addRezervationToIncome(marinaProxy, cancelledRezervac.getId(), true);
		}
	}
	
	/**
	 * Undoes a checkout made for re-checkin. Details checked out with odpoved RECHECKIN_REZERVAC
	 * go back to checked in, with odpoved cleared, before the last completed details are read.
	 * Non-contract reservations take their end date from the first of those details; contract
	 * reservations recompute it from the contract.
	 */
	private void checkinCheckoutRezervac(MarinaProxy marinaProxy, Rezervac checkoutRezervac) {
		List<RezervacDetail> lastCheckoutRds = 
				rezdetEJB.getRezervacDetailsByIdRezervacStatusAndOdpoved(checkoutRezervac.getId(),
						RezervacStatusRezervac.REZERVACIJA_ODJAVLJENA.getCode(), 
						RezervacOdpovedType.RECHECKIN_REZERVAC.getCode());
		for (RezervacDetail lastCheckoutRd : lastCheckoutRds) {
			lastCheckoutRd.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode());
			lastCheckoutRd.setOdpoved(null);
		}
		List<RezervacDetail> lastCompletedRds = rezdetEJB.getLastCompletedRezervacDetailsByIdRezervac(checkoutRezervac.getId());
		checkoutRezervac.setOdpoved(null);
		checkoutRezervac.setStorno(null);
		checkoutRezervac.setStatusRezervac(lastCompletedRds.get(0).getStatusRezervac());
		if (checkoutRezervac.isContract()) {
			updateContractReservationAndDetailsDateToFromContract(checkoutRezervac, lastCompletedRds);
		} else {
			checkoutRezervac.setDatumDo(lastCompletedRds.get(0).getDatumDo());
		}
		updateRezervac(marinaProxy, checkoutRezervac, false);
		if (checkoutRezervac != null) {
			statisticsEJB.addRezervationToIncome(marinaProxy, checkoutRezervac.getId(), true);
		}
	}

	/**
	 * Order matters: the header end date is computed first, then the same date is copied to the
	 * given details.
	 */
	private void updateContractReservationAndDetailsDateToFromContract(Rezervac contractRezervac, List<RezervacDetail> rezervacDetails) {
		updateContractReservationDateToFromContract(contractRezervac);
		rezdetEJB.updateRezervacDetailsDateTo(rezervacDetails, contractRezervac.getDatumDo());
	}

	/**
	 * The end date is the contract end plus one day, so a contract ending on day 30 gives DatumDo
	 * on day 31. With no contract or no contract end date, the original end date DatumDoOrg is
	 * restored.
	 */
	private void updateContractReservationDateToFromContract(Rezervac contractRezervac) {
		MPogodbe contract = utilsEJB.findEntity(MPogodbe.class, contractRezervac.getIdPogodbe());
		if (Objects.nonNull(contract) && Objects.nonNull(contract.getDatumKonca())) {
			contractRezervac.setDatumDo(DateUtils.convertLocalDateToDate(contract.getDatumKonca().plusDays(1L)));
		} else {
			contractRezervac.setDatumDo(contractRezervac.getDatumDoOrg());
		}
	}
	
	private List<Rezervac> getAllRezervacByIdList(List<Long> idList) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getAllByIdList", Rezervac.class);
		query.setParameter("idList", idList);
		return query.getResultList();
	}

	public List<Rezervac> getAllRezervacWithoutRezervacDetailConnection() {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getAllWithoutDetailConnection", Rezervac.class);
		return query.getResultList();
	}

	@Override
	public List<Rezervac> getAllRezervacCheckinByIdPlovila(Long idPlovila) {
		return em.createNamedQuery("Rezervac.findPrijavljeniByIdPlovila", Rezervac.class).setParameter("id", idPlovila)
				.getResultList();
	}

	@Override
	public List<Rezervac> getAllRezervacCheckinPresentByIdPlovila(Long idPlovila) {
		return em.createNamedQuery("Rezervac.getAllCheckinPresentByIdPlovila", Rezervac.class)
				.setParameter("id", idPlovila).getResultList();
	}
}
