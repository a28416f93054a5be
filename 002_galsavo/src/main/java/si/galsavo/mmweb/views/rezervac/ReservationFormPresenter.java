/*
 * Drives the form of one Rezervac. The constructor builds the caption and two dropdowns, makes a
 * new reservation without a status confirmed, and hides delete for a new entry. Confirm checks the
 * reservation, then inserts or updates it; delete removes it by id; cancel only closes. Each of
 * the three closes the view before posting its event on the global bus, and confirm and delete
 * post nothing when they fail. The waitlist button opens a picker that has this presenter's bus as
 * its outer bus. A selection copies owner and vessel into the reservation and refreshes the
 * fields.
 */
package si.galsavo.mmweb.views.rezervac;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import si.galsavo.common.data.ListDataSource;
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.data.UserDecisions;
import si.galsavo.mm.entities.NtipRezervac;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.VWaitlist;
import si.galsavo.mm.entities.WaitlistStatus;
import si.galsavo.mm.enums.RezervacStatusRezervac;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.events.main.ReservationEvents;
import si.galsavo.mmweb.events.main.WaitlistEvents;
import si.galsavo.mmweb.views.base.BasePresenter;
import si.galsavo.webcommon.events.base.ButtonCancelClickedEvent;
import si.galsavo.webcommon.events.base.ButtonConfirmClickedEvent;
import si.galsavo.webcommon.events.base.ButtonDeleteClickedEvent;

/**
 * The form of one reservation. It is checked and saved as every reservation is; the opener hears
 * of the save, the deletion or the closing on its bus. An open waitlist entry may give the
 * reservation its owner and vessel.
 */
public class ReservationFormPresenter extends BasePresenter {

	private final ReservationFormView view;
	private final Rezervac rezervac;
	/**
	 * The same instance goes to every checkRezervac call while this form is open.
	 */
	private final UserDecisions userDecisions = new UserDecisions();

	public ReservationFormPresenter(EventBus globalEventBus, EventBus presenterEventBus, ProxyData proxy, ReservationFormView view, Rezervac rezervac) {
		super(globalEventBus, presenterEventBus, proxy, view);
		this.view = view;
		this.rezervac = rezervac;
		// The caption ends in INSERT_V for a new entry and EDIT_V otherwise.
		view.setViewCaption(getProxy().getTranslation("RESERVATION_NS") + " - " + getProxy().getTranslation(rezervac.isNewEntry() ? "INSERT_V" : "EDIT_V"));
		Map<String, ListDataSource<?>> dataSourceMap = new HashMap<>();
		dataSourceMap.put(Rezervac.TIP_REZERVAC, new ListDataSource<>(getEjbProxy().getSifranti().getAllEntries(NtipRezervac.class), NtipRezervac.class));
		// A reservation still to come is confirmed or unconfirmed, as the timeline's legend tells them; one made here is confirmed.
		dataSourceMap.put(Rezervac.STATUS_REZERVAC, new ListDataSource<>(Arrays.asList(
				new NameValueData(getProxy().getTranslation("CONFIRMED_A_1SF"), RezervacStatusRezervac.REZERVACIJA_POTRJENA.getCode()),
				new NameValueData(getProxy().getTranslation("UNCONFIRMED_A_1SF"), RezervacStatusRezervac.REZERVACIJA_NEPOTRJENA.getCode())), NameValueData.class));
		// Only a new entry without a status is set to confirmed. An existing reservation keeps its
		// status, even when that status is neither of the two codes offered.
		if (rezervac.isNewEntry() && Objects.isNull(rezervac.getStatusRezervac())) {
			rezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_POTRJENA.getCode());
		}
		// The status is set before init, so the form shows it.
		view.init(rezervac, dataSourceMap);
		// Delete is hidden for a new entry, because its handler deletes by the reservation's id.
		view.setDeleteButtonVisible(!rezervac.isNewEntry());
	}

	@Subscribe
	public void handleEvent(ButtonConfirmClickedEvent event) {
		try {
			// The check runs before any write. An IrmException from the check or from the write
			// shows its message and returns early, so the window stays open with the edits.
			getEjbProxy().getRezervac().checkRezervac(getMarinaProxy(), rezervac, null, userDecisions);
			// isNewEntry decides between insert and update.
			if (rezervac.isNewEntry()) {
				getEjbProxy().getRezervac().insertRezervac(getMarinaProxy(), rezervac);
			} else {
				getEjbProxy().getRezervac().updateRezervac(getMarinaProxy(), rezervac);
			}
		} catch (IrmException e) {
			view.showWarning(e.getMessage());
			return;
		}
		// The notification comes first, then the close, then the event carrying the saved
		// reservation.
		view.showNotification(getProxy().getTranslation("SUCCESSFULLY_SAVED_TO_DB"));
		view.closeView();
		getGlobalEventBus().post(new ReservationEvents.RezervacWriteToDBSuccessEvent().setEntity(rezervac));
	}

	@Subscribe
	public void handleEvent(ButtonDeleteClickedEvent event) {
		try {
			// Only CheckException is caught here; its message is shown and the window stays open.
			getEjbProxy().getRezervac().deleteRezervac(getMarinaProxy(), rezervac.getId());
		} catch (CheckException e) {
			view.showWarning(e.getMessage());
			return;
		}
		view.closeView();
		getGlobalEventBus().post(new ReservationEvents.RezervacDeleteFromDBSuccessEvent().setEntity(rezervac));
	}

	@Subscribe
	public void handleEvent(ButtonCancelClickedEvent event) {
		// Nothing is written; the event only tells the opener that the form was closed.
		view.closeView();
		getGlobalEventBus().post(new ReservationEvents.ReservationFormViewCloseEvent());
	}

	/** Only open entries of the reservation's location are offered. */
	@Subscribe
	public void handleEvent(ReservationEvents.WaitlistEvent event) {
		// The returned picker's status field is disabled after it opens, so the open-status filter
		// cannot be changed there. An empty VWaitlist goes in as the second argument.
		VWaitlist waitlistFilterData = new VWaitlist();
		waitlistFilterData.setNnlocationId(rezervac.getNnlocationId());
		waitlistFilterData.setStatus(WaitlistStatus.Status.OPEN.getCode());
		waitlistFilterData.setReturnSelection(true);
		view.showWaitlistManagerView(getProxy(), waitlistFilterData, new VWaitlist()).getView().setFieldEnabledById(VWaitlist.STATUS, false);
	}

	@Subscribe
	public void handleEvent(WaitlistEvents.WaitlistSelectionSuccessEvent event) {
		// The entity is cast to VWaitlist. The waitlist, owner and vessel ids are copied, together
		// with the owner and boat names that fill NAZIV and PLOVILO. refreshFields then shows
		// them, since they were written into the bean directly.
		VWaitlist waitlist = (VWaitlist) event.getEntity();
		rezervac.setIdWaitlist(waitlist.getIdWaitlist());
		rezervac.setIdLastnika(waitlist.getIdLastnika());
		rezervac.setIdPlovila(waitlist.getIdPlovila());
		rezervac.setNaziv(waitlist.getOwner());
		rezervac.setPlovilo(waitlist.getBoatName());
		view.refreshFields();
	}
}
