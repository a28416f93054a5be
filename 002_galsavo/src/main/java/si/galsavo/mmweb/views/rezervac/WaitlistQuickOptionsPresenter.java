/*
 * Drives a small options window opened for one waitlist entry, and turns its button clicks into
 * other views. The constructor stores the entry and looks up its offer work order, then sets the
 * caption and button visibility. Each @Subscribe handler receives one button event posted by the
 * view. Every handler except the write-success one first closes this window and then opens the
 * next view. For a reservation, the waitlist's vessel, owner, area, berth, location, comment,
 * offer and dates are copied into a new Rezervac, which is shown in either a timeline or a form
 * depending on a marina setting.
 */
package si.galsavo.mmweb.views.rezervac;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Objects;

import si.galsavo.common.data.RangeData;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.VAct;
import si.galsavo.mm.entities.VRezervac;
import si.galsavo.mm.entities.VWaitlist;
import si.galsavo.mm.enums.RightsPravica;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.events.main.ActEvents;
import si.galsavo.mmweb.events.main.ReservationEvents;
import si.galsavo.mmweb.events.main.VesselOwnerEvents;
import si.galsavo.mmweb.events.main.WaitlistEvents;
import si.galsavo.mmweb.views.base.BasePresenter;

public class WaitlistQuickOptionsPresenter extends BasePresenter {
	
	private WaitlistQuickOptionsView view;
	
	private VWaitlist waitlist;
	private MDeNa offer;

	public WaitlistQuickOptionsPresenter(EventBus eventBus, EventBus viewEventBus, ProxyData proxy,
			WaitlistQuickOptionsView view, VWaitlist waitlist) {
		super(eventBus, viewEventBus, proxy, view);
		this.view = view;
		this.waitlist = waitlist;
		// Looked up once, at construction, so that later reservation building can attach the
		// offer's work-order id; the lookup may yield null, which the reservation code checks for.
		this.offer = getEjbProxy().getWorkOrder().
				getWorkOrderByTypeAndIdWaitlist(MDeNa.WorkOrderType.OFFER, waitlist.getIdWaitlist());
		init();
	}

	private void init() {
		view.setViewCaption(getProxy().getTranslation("OPTION_NP") + " - " + getProxy().getTranslation("WAITLIST_NS"));
		setFieldsVisibility();
	}

	private void setFieldsVisibility() {
		// The info button appears when either a vessel id or an owner id is set, matching the two
		// branches in showVesselOwnerInfoView.
		view.setShowVesselOwnerInfoButtonVisible(NumberUtils.isNotEmptyOrZero(waitlist.getIdPlovila())
				|| NumberUtils.isNotEmptyOrZero(waitlist.getIdLastnika()));
		// A reservation can only be made from an entry whose status is open or follow-up, and only
		// by a user holding the insert-reservations right.
		view.setMakeReservationButtonVisible(waitlist.getStatusType().isOpenOrFollowUp()
				&& getProxy().doesUserHaveRight(RightsPravica.INSERT_RESERVATIONS));
		view.setShowLogButtonVisible(true);
	}

	@Subscribe
	public void handleEvent(VesselOwnerEvents.ShowVesselOwnerInfoViewEvent event) {
		view.closeView();
		showVesselOwnerOrOwnerInfoView();
	}
	
	private void showVesselOwnerOrOwnerInfoView() {
		// The vessel id is checked first, so when both ids are set the vessel-and-owner view wins
		// over the owner-only view. When neither id is set, nothing opens, but the window has
		// already been closed.
		if(NumberUtils.zeroIfNull(waitlist.getIdPlovila()) > 0) {
			view.showVesselOwnerInfoView(waitlist.getIdPlovila());
		}else if(NumberUtils.zeroIfNull(waitlist.getIdLastnika()) > 0) {
			view.showOwnerInfoView(waitlist.getIdLastnika());
		}
	}
	
	@Subscribe
	public void handleEvent(ActEvents.ShowActManagerViewEvent event) {
		view.closeView();
		// The table name comes from the event the log button was built with, and the row key is
		// the waitlist id as text.
		view.showActManagerView(new VAct(event.getTableName(), waitlist.getIdWaitlist().toString()));
	}
	
	@Subscribe
	public void handleEvent(ReservationEvents.InsertReservationEvent event) {
		view.closeView();
		showReservationFormOrTimelineView();
	}
	
	private void showReservationFormOrTimelineView() {
		// When this marina setting is on, the user picks a berth on the timeline, pre-filtered by
		// dates and boat size. Otherwise a plain reservation form opens, already filled in.
		if(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(
				SNastavitveNaziv.WAITLIST_RESERVATION_VIA_BERTH_RESERVATION_SYSTEM)) {
			view.showReservationTimelineView(createRezervacFilterDataFromWaitlist(), 
					createNnprivezFilterDataFromWaitlist(), createReservationFromWaitlist());
		}else {
			view.showReservationFormView(createReservationFromWaitlist());
		}		
	}
	
	private VRezervac createRezervacFilterDataFromWaitlist() {
		VRezervac filterData = new VRezervac();
		filterData.setRdDateFrom(DateUtils.convertLocalDateToDate(waitlist.getDateFrom()));
		filterData.setRdDateTo(DateUtils.convertLocalDateToDate(waitlist.getDateTo()));
		// The day count is set only when both dates exist. An end date seven days after the start
		// gives 7, so the end day itself is not counted.
		if(Objects.nonNull(waitlist.getDateFrom()) && Objects.nonNull(waitlist.getDateTo())) {
			filterData.setNumberOfDays((int) ChronoUnit.DAYS.between(waitlist.getDateFrom(), waitlist.getDateTo()));
		}
		return filterData;
	}
	
	private Nnprivez createNnprivezFilterDataFromWaitlist() {
		// When the vessel is found, its length and width become the minimum berth size filter.
		// When it is not found, only the area filters the berths.
		Plovila boat = getEjbProxy().getUtils().findEntity(Plovila.class, waitlist.getIdPlovila());
		Nnprivez filterData = new Nnprivez();
		filterData.setObjekt(waitlist.getArea());
		if(Objects.nonNull(boat)) {
			filterData.setDolzinaMin(boat.getDolzina());
			filterData.setSirinaMin(boat.getSirina());
		}
		return filterData;
	}
	
	private Rezervac createReservationFromWaitlist() {
		Rezervac rezervac = new Rezervac();
		rezervac.setIdWaitlist(waitlist.getIdWaitlist());
		rezervac.setIdPlovila(waitlist.getIdPlovila());
		rezervac.setIdLastnika(waitlist.getIdLastnika());
		rezervac.setNobjekt(waitlist.getArea());
		rezervac.setIdPrivez(waitlist.getIdPrivez());
		rezervac.setNnlocationId(waitlist.getNnlocationId());
		rezervac.setKomentar(waitlist.getUserComment());		
		if(Objects.nonNull(offer)) {
			rezervac.setIdDn(offer.getIdDn());
		}
		// Both times must be present to build exact date-times. When either is missing, the
		// backend supplies the reservation range derived from the waitlist dates alone.
		if(Objects.nonNull(waitlist.getTimeFrom()) && Objects.nonNull(waitlist.getTimeTo())) {
			LocalDateTime dateFrom = DateUtils.getLocalDateTimeFromDateAnd24HourTimeString(waitlist.getDateFrom(), waitlist.getTimeFrom());
			LocalDateTime dateTo = DateUtils.getLocalDateTimeFromDateAnd24HourTimeString(waitlist.getDateTo(), waitlist.getTimeTo());
			rezervac.setDatumRezervacije(DateUtils.convertLocalDateTimeToDate(dateFrom));
			rezervac.setDatumDo(DateUtils.convertLocalDateTimeToDate(dateTo));
		}else {
			RangeData rezervacDateRange = getEjbProxy().getRezervac().
					getDateRangeDataForReservation(null, DateUtils.convertLocalDateToDate(waitlist.getDateFrom()), 
							DateUtils.convertLocalDateToDate(waitlist.getDateTo()));
			rezervac.setDatumRezervacije(rezervacDateRange.getDateFrom());
			rezervac.setDatumDo(rezervacDateRange.getDateTo());
		}		
		return rezervac;
	}
	
	@Subscribe
	public void handleEvent(ReservationEvents.RezervacWriteToDBSuccessEvent event) {
		// The write-success event arrives on this presenter's bus and is re-posted on the global
		// bus, so that subscribers beyond this window also receive it.
		getGlobalEventBus().post(event);
	}
	
	@Subscribe
	public void handleEvent(WaitlistEvents.UpdateWaitlistStatusesEvent event) {
		view.closeView();
		view.showWaitlistStatusFormView();
	}
}
