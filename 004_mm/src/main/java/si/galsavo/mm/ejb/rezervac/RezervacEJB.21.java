/*
 * Handles marina reservations: it finds the offer work order that belongs to a reservation,
 * carries vessel or contract owner changes over to reservations, and builds the free time slots
 * per berth for one day. It also runs portal check-in and check-out. Free-slot search gathers the
 * day's active reservations, the candidate berths and berth maintenance, then tests each berth's
 * time slots against them. Check-in and check-out first update the reservation's status and time,
 * then trigger, in fixed order, the optional boat reception or departure, service updates and
 * invoicing, emails, SMS and an alarm.
 */
package si.galsavo.mm.ejb.rezervac;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.email.EmailTemplateCallerEJBLocal;
import si.galsavo.mm.ejb.location.LocationEJBLocal;
import si.galsavo.mm.ejb.nnprivez.BerthMaintenanceEJBLocal;
import si.galsavo.mm.ejb.nnprivez.NnprivezEJBLocal;
import si.galsavo.mm.ejb.service.ServicesEJBLocal;
import si.galsavo.mm.ejb.sms.SmsTemplateEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.ejb.workorder.WorkOrderEJBLocal;
import si.galsavo.mm.entities.AlarmCheck;
import si.galsavo.mm.entities.BerthMaintenance;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Nnobjekt;
import si.galsavo.mm.entities.Nnpomol;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.NnsmsTemplateType;
import si.galsavo.mm.entities.Nntopic;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.VRezervac;
import si.galsavo.mm.enums.EmailTemplateType;
import si.galsavo.mm.enums.NnstatdnType;
import si.galsavo.mm.enums.RezervacStatusRezervac;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.ChangeVesselOwnerData;
import si.galsavo.mm.utils.data.FreeRezervacTimeData;
import si.galsavo.mm.utils.data.MarinaProxy;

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
	@EJB
	private EmailTemplateCallerEJBLocal emailTemplateCallerEJB;
	@EJB
	private ServicesEJBLocal servicesEJB;
	@EJB
	private BerthMaintenanceEJBLocal berthMaintenanceEJB;
	@EJB
	private SmsTemplateEJBLocal smsTemplateEJB;
	@EJB
	private WorkOrderEJBLocal workOrderEJB;
	@EJB
	private LocationEJBLocal locationEJB;
	
	/**
	 * Returns null for a null reservation or one without an id. The work order referenced by idDn
	 * wins when it is an offer. Otherwise the first work order in OFFER or CLOSED_OFFER status
	 * linked to the reservation id is returned, or null if there is none.
	 */
	@Override
	public MDeNa getOfferForReservation(Rezervac rezervac) {
		if(Objects.isNull(rezervac) || Objects.isNull(rezervac.getId())) {
			return null;
		}
		MDeNa mDeNa = utilsEJB.findEntity(MDeNa.class, rezervac.getIdDn());
		if(Objects.nonNull(mDeNa) && mDeNa.getWorkOrderType().isOffer()) {
			return mDeNa;
		}
		
		List<MDeNa> offers = 
				workOrderEJB.getWorkOrdersByStatusListAndIdRezervac(
						Arrays.asList(NnstatdnType.OFFER.getCode(), NnstatdnType.CLOSED_OFFER.getCode()), rezervac.getId());
		return Utils.isNullOrEmpty(offers) ? null : offers.get(0);
	}
	
	@Override
	public void assignOwnerAndBoatToReservationOffer(MarinaProxy marinaProxy, Rezervac rezervac) {
		// Both owner and boat must be set and non-zero, because the assignment below needs both
		// ids.
		if(NumberUtils.isEmptyOrZero(rezervac.getIdLastnika()) || NumberUtils.isEmptyOrZero(rezervac.getIdPlovila())) {
			return;
		}
		MDeNa offer = getOfferForReservation(rezervac);
		// An offer is only filled when it has neither owner nor boat, so an offer that already
		// carries either one is never overwritten.
		if(Objects.nonNull(offer) && offer.getIdLastnika() == null && offer.getIdPlovila() == null) {
			workOrderEJB.assignOwnerAndBoatToWorkOrderAndItsDependants(marinaProxy, offer.getIdDn(), rezervac.getIdLastnika(), rezervac.getIdPlovila());
		}
	}
	
	/**
	 * Nothing happens when the named query finds no reservations for the boat at the current
	 * database date, or when the new owner id does not resolve to a customer. Otherwise each
	 * reservation is refilled with the new owner's data and updated one at a time.
	 */
	@Override
	public void updateReservationsOnVesselOwnerChange(MarinaProxy marinaProxy, ChangeVesselOwnerData changeVesselOwnerData) {
		List<Rezervac> reservations = getAllReservationsForVesselOnOwnerChange(changeVesselOwnerData.getIdPlovila(), utilsEJB.getCurrentDBLocalDate());
		if(Utils.isNullOrEmpty(reservations)) {
			return;
		}
		Kupci newOwner = utilsEJB.findEntity(Kupci.class, changeVesselOwnerData.getIdLastnikaNew());
		if(Objects.isNull(newOwner)) {
			return;
		}
		changeOwnerOnReservations(marinaProxy, reservations, newOwner);
	}
	
	private List<Rezervac> getAllReservationsForVesselOnOwnerChange(Long idPlovila, LocalDate date) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getAllByIdPlovilaOnOwnerChange", Rezervac.class);
		query.setParameter("idPlovila", idPlovila);
		// The named query takes a java.util.Date, so the LocalDate is converted here.
		query.setParameter("date", DateUtils.convertLocalDateToDate(date));
		return query.getResultList();
	}
	
	private void changeOwnerOnReservations(MarinaProxy marinaProxy, List<Rezervac> reservations, Kupci newOwner) {
		for(Rezervac rezervac : reservations) {
			changeOwnerOnReservation(marinaProxy, rezervac, newOwner);
		}
		
	}

	private void changeOwnerOnReservation(MarinaProxy marinaProxy, Rezervac rezervac, Kupci newOwner) {
		// Owner data must be copied in before the update so that the update stores the new owner.
		fillRezervacWithOwnerData(rezervac, newOwner);
		updateRezervac(marinaProxy, rezervac);
	}
	
	/**
	 * Applies the same per-reservation owner refill and update to every active reservation of the
	 * given contract.
	 */
	@Override
	public void changeOwnerOnContractReservations(MarinaProxy marinaProxy, Long idPogodbe, Kupci newOwner) {
		List<Rezervac> contractReservations = getAllActiveRezervacByIdPogodbe(idPogodbe);
		changeOwnerOnReservations(marinaProxy, contractReservations, newOwner);
	}	
	
	@Override
	public List<FreeRezervacTimeData> getFreeReservationTimesForReservation(MarinaProxy marinaProxy, Rezervac rezervac) {
		Nnobjekt berthLocation = utilsEJB.findEntity(Nnobjekt.class, rezervac.getNobjekt());
		if(Objects.isNull(berthLocation) || Objects.isNull(rezervac.getDate())) {
			return Collections.emptyList();
		}
		Rezervac.TimeUnit timeUnit = Rezervac.TimeUnit.fromCode(berthLocation.getRezervacTimeUnit());
		if(timeUnit.isUnknown()) {
			return Collections.emptyList();
		}
				
				
		LocalDate dateFrom = rezervac.getDate();
		// The search window runs from the reservation date to the following day.
		LocalDate dateTo = dateFrom.plusDays(1);
		// Blank operating hours on the location fall back to 08:00 and 16:00.
		LocalTime operatingTimeFrom = DateUtils.getLocalTimeFrom24HourTimeString(
				StringUtils.isNotBlank(berthLocation.getRezervacOperatingTimeFrom()) 
						? berthLocation.getRezervacOperatingTimeFrom() : "08:00"); 
		LocalTime operatingTimeTo =  DateUtils.getLocalTimeFrom24HourTimeString(
				StringUtils.isNotBlank(berthLocation.getRezervacOperatingTimeTo()) 
						? berthLocation.getRezervacOperatingTimeTo() : "16:00"); 
		
		List<VRezervac> reservations = getAllActiveReservationsOnBerthLocationAndDateRange(marinaProxy, rezervac.getNnlocationId(), 
				berthLocation.getSifra(), dateFrom, dateTo);
		List<Nnprivez> berths = getAllBerthsForReservationOnFreeReservationTimesRetrieval(marinaProxy, rezervac);
		List<BerthMaintenance> berthMaintenance = berthMaintenanceEJB.getAllActiveBerthMaintenanceByDateRange(dateFrom, dateTo);
		List<FreeRezervacTimeData> freeReservationTimes = new ArrayList<>();
		// One counter is shared across all berths, so slot ids are unique in the whole result, not
		// just per berth.
		long idCounter = 0L;
		for(Nnprivez berth : berths) {
			// Maintenance is matched by berth id only. Any active maintenance in the date range
			// removes the berth from the result entirely, whatever its hours.
			boolean berthInMaintenance = berthMaintenance.stream()
					.anyMatch(bm -> NumberUtils.isEqualTo(bm.getIdPrivez(), berth.getIdPrivez()));
			if(berthInMaintenance) {
				continue;
			}
			// Split the operating hours into slots of one time unit each
			for(LocalTime timeFrom = operatingTimeFrom; timeFrom.isBefore(operatingTimeTo); 
					timeFrom = timeFrom.plusMinutes(timeUnit.getMinutes())) {
				LocalTime timeTo = timeFrom.plusMinutes(timeUnit.getMinutes());
				
				boolean reservationExistsAtFromToTime = doAnyTimeFromReservationsDatesOverlapWithSpecifiedTimesOnBerth(
						reservations, timeFrom, timeTo, berth.getIdPrivez());
				if(!reservationExistsAtFromToTime) {
					freeReservationTimes.add(new FreeRezervacTimeData(idCounter++, timeFrom, timeTo, berth));
				}
			}
		}
		return freeReservationTimes;
	}

	/**
	 * The reservations are filtered by the date range, the berth location code and the registered,
	 * confirmed or unconfirmed status. They are narrowed to a location only when an id is given
	 * and the locations module is enabled.
	 */
	private List<VRezervac> getAllActiveReservationsOnBerthLocationAndDateRange(MarinaProxy marinaProxy, 
			Long nnlocationId, String berthLocationCode, LocalDate dateFrom, LocalDate dateTo) {
		VRezervac rezervacFilterData = new VRezervac();
		rezervacFilterData.setRdDateFrom(DateUtils.convertLocalDateToDate(dateFrom));
		rezervacFilterData.setRdDateTo(DateUtils.convertLocalDateToDate(dateTo));
		rezervacFilterData.setRdObjekt(berthLocationCode);
		rezervacFilterData.setStatusRezervacList(Arrays.asList(
				RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode(),
				RezervacStatusRezervac.REZERVACIJA_POTRJENA.getCode(),
				RezervacStatusRezervac.REZERVACIJA_NEPOTRJENA.getCode()));
		if(Objects.nonNull(nnlocationId) && settingsEJB.isMarinaLocationsModule(false)) {
			rezervacFilterData.setRdIdLocation(nnlocationId);
		}
		return getAllVRezervacByFilter(marinaProxy, rezervacFilterData);
	}
	
	/**
	 * Berths are limited to the reservation's berth location. The boat's length, width and draught
	 * become minimum berth dimensions only when the matching setting is enabled, so with all
	 * settings off every berth of the location is a candidate.
	 */
	private List<Nnprivez> getAllBerthsForReservationOnFreeReservationTimesRetrieval(MarinaProxy marinaProxy,
			Rezervac rezervac) {
		Nnprivez berthFilterData = new Nnprivez();
		berthFilterData.setObjekt(rezervac.getNobjekt());
		if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.BERTH_CHECK_BOAT_DIMENSIONS_BY_LENGTH, false)) {
			berthFilterData.setDolzinaMin(rezervac.getDolzina());
		}
		if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.BERTH_CHECK_BOAT_DIMENSIONS_BY_WIDTH, false)) {
			berthFilterData.setSirinaMin(rezervac.getSirina());
		}
		if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.BERTH_CHECK_BOAT_DIMENSIONS_BY_DRAUGHT, false)) {
			berthFilterData.setGlobinaMin(rezervac.getGrez());
		}
		
		Nnpomol pierFilterData = new Nnpomol();
		// As with the reservation query, a location limits the piers only when the locations
		// module is on.
		if(Objects.nonNull(rezervac.getNnlocationId()) && settingsEJB.isMarinaLocationsModule(false)) {
			pierFilterData.setNnlocationId(rezervac.getNnlocationId());
		}
		return nnprivezEJB.getFilterResultList(marinaProxy, -1, -1, berthFilterData, pierFilterData, null);
	}
	
	/**
	 * Returns true on the first reservation on the same berth that blocks the slot, and false when
	 * none does.
	 */
	private boolean doAnyTimeFromReservationsDatesOverlapWithSpecifiedTimesOnBerth(List<VRezervac> reservations,
			LocalTime timeFrom, LocalTime timeTo, Long berthId) {
		for(VRezervac rezervac : reservations) {
			if(NumberUtils.isEqualTo(rezervac.getRdIdPrivez(), berthId) 
					&& doTimesFromReservationDatesOverlapWithSpecifiedTimes(rezervac, timeFrom, timeTo)) {
				return true;
			}
		}
		return false;
	}

	private boolean doTimesFromReservationDatesOverlapWithSpecifiedTimes(VRezervac rezervac, 
			LocalTime timeFrom, LocalTime timeTo) {
		// A reservation that is checked in blocks every slot on its berth, whatever its times.
		if(RezervacStatusRezervac.fromCode(rezervac.getrStatusRezervac()).isCheckin()) {
			return true;
		}
		
		// Only the time of day is compared and the dates are dropped, since all reservations
		// passed in are already limited to the one-day window.
		LocalTime rezervacTimeFrom = DateUtils.convertDateToLocalDateTime(rezervac.getRdDateFrom()).toLocalTime();
		LocalTime rezervacTimeTo = DateUtils.convertDateToLocalDateTime(rezervac.getRdDateTo()).toLocalTime();
		// Touching edges do not overlap. For example, a reservation from 09:00 to 10:00 and a slot
		// from 10:00 to 11:00 give 09:00 before 11:00 true and 10:00 after 10:00 false, so the
		// slot stays free.
		if(rezervacTimeFrom.isBefore(timeTo) && rezervacTimeTo.isAfter(timeFrom)) {
			return true;
		}
		return false;
	}
	
	@Override
	public List<Nnprivez> getFreeReservationBerthsFromFreeTimesByTimeRange(List<FreeRezervacTimeData> freeReservationTimes,
			String timeRange) {
		List<Long> berthIds = new ArrayList<>();
		for(FreeRezervacTimeData freeTime : freeReservationTimes) {
			if(StringUtils.isNotBlank(timeRange)) {
				LocalTime rezervacTimeFrom = DateUtils
						.getLocalTimeFrom24HourTimeString(timeRange.split("-")[0].trim());
				if(!freeTime.getTimeFrom().equals(rezervacTimeFrom)){
					continue;
				}
			}
			berthIds.add(freeTime.getBerth().getIdPrivez());
		}
		// distinct keeps the order in which berths were first seen, and each berth object is then
		// taken from its first slot.
		List<Long> distinctBerthsIds = berthIds.stream().distinct().collect(Collectors.toList());
		List<Nnprivez> freeBerths = new ArrayList<>(distinctBerthsIds.size());
		for(Long berthId : distinctBerthsIds) {
			Optional<FreeRezervacTimeData> freeTimeData = freeReservationTimes.stream()
					.filter(fdt -> NumberUtils.isEqualTo(fdt.getBerth().getIdPrivez(), berthId))
					.findFirst();
			if(freeTimeData.isPresent()) {
				freeBerths.add(freeTimeData.get().getBerth());
			}
		}
		// A missing length counts as zero, so such berths sort first. Stream sorting is stable, so
		// berths of equal length keep their first-seen order.
		Comparator<Nnprivez> berthLengthComparator = 
				(b1, b2) -> NumberUtils.zeroIfNull(b1.getDolzina()).compareTo(NumberUtils.zeroIfNull(b2.getDolzina()));
		return freeBerths.stream().sorted(berthLengthComparator).collect(Collectors.toList());
	}
	
	/**
	 * Fills the proxy's missing location, owner and user values from the reservation, with the
	 * location taken from the reservation's berth. It does nothing for a null reservation.
	 */
	private void setUnknownMarinaProxyValuesFromReservation(MarinaProxy marinaProxy, Rezervac reservation) {
		if(Objects.nonNull(reservation)) {
			Long nnlocationId = locationEJB.getLocationIdForBerth(reservation.getIdPrivez());
			utilsEJB.setUnknownMarinaProxyValues(marinaProxy, nnlocationId, 
					reservation.getIdLastnika(), reservation.getUserKreiranja());
		}
	}
	
	@Override
	public Rezervac performReservationCheckinFromIdHash(MarinaProxy marinaProxy, String idHash) throws IrmException {
		Rezervac reservation = getRezervacByIdHash(idHash);
		if(Objects.isNull(reservation)) {
			throw new IrmException(marinaProxy.getTranslation("RESERVATION_DOES_NOT_EXIST"));
		}
		setUnknownMarinaProxyValuesFromReservation(marinaProxy, reservation);
		performReservationCheckin(marinaProxy, reservation);	
		return reservation;
	}
	
	private void performReservationCheckin(MarinaProxy marinaProxy, Rezervac reservation) throws CheckException {
		// A reservation that is already checked in is left as it is, so calling this again sends
		// no second set of emails, SMS messages or alarms.
		if(reservation.getCheckinStatusType().isCheckin()) {
			return;
		}
		// Status and time are saved before any of the follow-up actions run.
		reservation.setCheckinStatus(Rezervac.CheckinStatus.CHECK_IN.getCode());
		reservation.setCheckinTime(utilsEJB.getCurrentDBLocalDateTime());
		updateRezervac(marinaProxy, reservation);
		if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.PORTAL_BOAT_RECEPTION_ON_RESERVATION_CHECKIN)) {
			receiveBoatFromReservation(marinaProxy, reservation);
		}
		emailTemplateCallerEJB.insertEmailsToSendOnUserExecution(marinaProxy, 
				EmailTemplateType.PORTAL_RESERVATION_CHECKIN.getCode(), reservation.getId());
		smsTemplateEJB.createAndInsertSmsMessagesOnUserExecution(marinaProxy, 
				NnsmsTemplateType.SmsTemplateType.PORTAL_RESERVATION_CHECKIN.getCode(), reservation.getId());
		insertAlarmFromCheckReceiveForReservation(marinaProxy, reservation, 
				AlarmCheck.AlarmCheckType.RESERVATION_PORTAL_CHECKIN, Nntopic.TopicType.RESERVATION_PORTAL_CHECKIN);
	}

	@Override
	public Rezervac performReservationCheckoutFromIdHash(MarinaProxy marinaProxy, String idHash) throws IrmException {
		Rezervac reservation = getRezervacByIdHash(idHash);
		performReservationCheckout(marinaProxy, reservation);
		return reservation;
	}

	@Override
	public Rezervac performReservationCheckoutFromOwner(MarinaProxy marinaProxy, Long idKupca) throws IrmException {
		// Uses the first result of the owner's hourly checked-in reservations. When there is none
		// the result is null, and checkout then raises the does-not-exist error.
		Rezervac checkinReservation = getLatestHourlyCheckingReservationForOwner(idKupca);
		performReservationCheckout(marinaProxy, checkinReservation);
		return checkinReservation;
	}
	
	private Rezervac getLatestHourlyCheckingReservationForOwner(Long idLastnika) {
		TypedQuery<Rezervac> query = em.createNamedQuery("Rezervac.getAllCheckinHourlyByIdLastnika", Rezervac.class);
		query.setParameter("idLastnika", idLastnika);
		return QueryUtils.getFirstResultOrNull(query);
	}

	private void performReservationCheckout(MarinaProxy marinaProxy, Rezervac reservation) throws IrmException {
		// An already checked-out reservation returns before the proxy is filled or anything is
		// saved, which keeps checkout repeatable without side effects.
		if(Objects.isNull(reservation)) {
			throw new IrmException(marinaProxy.getTranslation("RESERVATION_DOES_NOT_EXIST"));
		}
		if(reservation.getCheckinStatusType().isCheckout()) {
			return;
		}
		setUnknownMarinaProxyValuesFromReservation(marinaProxy, reservation);
		// One timestamp is taken and stored as the checkout time. Service handling later reads it
		// back from the reservation, so it must be set before that step.
		LocalDateTime dateTimeNow = utilsEJB.getCurrentDBLocalDateTime();
		reservation.setCheckinStatus(Rezervac.CheckinStatus.CHECK_OUT.getCode());
		reservation.setCheckoutTime(dateTimeNow);
		updateRezervac(marinaProxy, reservation);
		// Departing the boat happens only when this setting is enabled, using the current database
		// date and a translated checkout note.
		if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.PORTAL_BOAT_DEPARTURE_ON_RESERVATION_CHECKOUT)) {
			finalDepartureFromBoat(marinaProxy, reservation.getIdPlovila(), utilsEJB.getCurrentDBDate(), 
					marinaProxy.getTranslation("CHECKOUT_NS"));
		}
		performActionsOnServicesOnReservationCheckout(marinaProxy, reservation);
		emailTemplateCallerEJB.insertEmailsToSendOnUserExecution(marinaProxy, 
				EmailTemplateType.PORTAL_RESERVATION_CHECKOUT.getCode(), reservation.getId());
		smsTemplateEJB.createAndInsertSmsMessagesOnUserExecution(marinaProxy, 
				NnsmsTemplateType.SmsTemplateType.PORTAL_RESERVATION_CHECKOUT.getCode(), reservation.getId());
		insertAlarmFromCheckReceiveForReservation(marinaProxy, reservation, 
				AlarmCheck.AlarmCheckType.RESERVATION_PORTAL_CHECKOUT, Nntopic.TopicType.RESERVATION_PORTAL_CHECKOUT);
	}
	
	/**
	 * For hourly reservations this returns the open regular services attached to the reservation.
	 * For other reservations it returns all of the owner's open services before the checkout date,
	 * which requires the checkout time to be set already.
	 */
	private List<MStoritve> getServicesForReservation(MarinaProxy marinaProxy, Rezervac reservation) {
		if(reservation.isHourlyReservation()) {
			return getOpenServicesForReservation(reservation.getId());
		}
		return servicesEJB.getAllOpenServicesForOwnerBeforeDate(
				reservation.getIdLastnika(), reservation.getCheckoutTime().toLocalDate());
	}
	
	private void performActionsOnServicesOnReservationCheckout(MarinaProxy marinaProxy, Rezervac reservation) throws IrmException {
		List<MStoritve> reservationServices = getServicesForReservation(marinaProxy, reservation);
		if(Utils.isNullOrEmpty(reservationServices)) {
			return;
		}
		for(MStoritve service : reservationServices) {
			// Only hourly reservations extend a service's end time. For example, a service ending
			// 12:00 with checkout at 12:30 is moved to 12:30, while checkout at 11:45 leaves it as
			// it is.
			if(reservation.isHourlyReservation() && Objects.nonNull(service.getDatumCasDo()) 
					&& reservation.getCheckoutTime().isAfter(service.getDatumCasDo())) {
				servicesEJB.updateDateTimeToOnService(marinaProxy, service, reservation.getCheckoutTime());
			}
		}
		// Invoicing and payments are optional by setting and run after the end times are adjusted,
		// so the invoice sees the updated services.
		if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.PORTAL_INVOICE_ON_RESERVATION_CHECKOUT)) {
			createInvoiceByPostFromReservationServicesAndPerformPayments(marinaProxy, reservation, reservationServices);
		}
		// Flushing writes the pending changes to the database now, so persistence errors show up
		// inside checkout rather than later.
		em.flush();
	}

	/**
	 * Keeps only the services attached to the reservation that are both regular and open.
	 */
	private List<MStoritve> getOpenServicesForReservation(Long idRezervac) {
		List<MStoritve> reservationServices = servicesEJB.getAllServicesForReservation(idRezervac);
		reservationServices = reservationServices.stream()
				.filter(s -> s.isRegularService())
				.filter(s -> s.isOpen())
				.collect(Collectors.toList());
		return reservationServices;
	}

}
