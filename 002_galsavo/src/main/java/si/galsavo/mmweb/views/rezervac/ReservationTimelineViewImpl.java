/*
 * Hosts the reservation timeline window: the filter button, the filter form and the timeline stack
 * in the order they are added, and the option menus and child windows the timeline's presenter
 * asks for open from here. Child windows built here get a bus of their own. Their presenters, like
 * the view shower, receive this window's presenter bus as their outer bus, so what they report
 * reaches the timeline's presenter. addReservationFilterFormView has to run first: it stores the
 * session data and the filter view, which the quick options, berth info, reservation form, legend,
 * waitlist and filter toggle all read, and before it those calls fail on null.
 */
package si.galsavo.mmweb.views.rezervac;

import com.google.common.eventbus.EventBus;
import com.vaadin.server.Page;
import com.vaadin.ui.Button;
import com.vaadin.ui.Notification;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;

import java.time.LocalDate;
import java.util.List;

import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.UserShortcut;
import si.galsavo.mm.entities.VKupciPlovila;
import si.galsavo.mm.entities.VReservation;
import si.galsavo.mm.entities.VRezervac;
import si.galsavo.mm.entities.VWaitlist;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.data.ProxyViewData;
import si.galsavo.mmweb.events.main.ReservationEvents;
import si.galsavo.mmweb.events.main.WaitlistEvents;
import si.galsavo.mmweb.js.timeline.ExportConfig;
import si.galsavo.mmweb.js.timeline.TimelineComponentJS;
import si.galsavo.mmweb.js.timeline.TimelineExportConfigConfirmEvent;
import si.galsavo.mmweb.views.base.BaseViewWindowImpl;
import si.galsavo.mmweb.views.rezervac.ReservationLegendPresenter.ReservationLegendParam;
import si.galsavo.webcommon.events.base.ButtonDropDownClickedEvent;
import si.galsavo.webcommon.events.base.ContextClickEvents;
import si.galsavo.webcommon.events.base.ExportToPDFEvent;

/**
 * The reservation timeline's window: the filter above the timeline, and the windows the timeline
 * opens, each on this window's bus. The session's data comes with the filter, before anything else.
 */
public class ReservationTimelineViewImpl extends BaseViewWindowImpl implements ReservationTimelineView {

	private static final long serialVersionUID = 1L;

	private ProxyData proxyData;
	private ReservationFilterFormViewImpl reservationFilterFormView;

	public ReservationTimelineViewImpl(EventBus presenterEventBus, ProxyViewData proxy) {
		super(presenterEventBus, proxy, false);
		setWidth(95, Unit.PERCENTAGE);
		// The button does not touch the filter form itself; it only posts
		// ButtonDropDownClickedEvent on the presenter bus, and whatever handles that event does
		// the rest.
		Button filterButton = new Button(proxy.getTranslation("FILTER_NS"), event -> presenterEventBus.post(new ButtonDropDownClickedEvent()));
		getLayout().addComponent(filterButton);
		addContextClickListener();
		// However the window is closed, the close event goes out on the presenter bus.
		addCloseListener(event -> presenterEventBus.post(new ReservationEvents.ReservationTimelineViewCloseEvent()));
	}

	@Override
	public void setViewCaption(String caption) {
		setCaption(caption);
	}

	@Override
	public ReservationFilterFormPresenter addReservationFilterFormView(ProxyData proxyData, VRezervac rezervacFilterData, Nnprivez nnprivezFilterData) {
		// Kept in a field because the later methods that load entities or build child presenters
		// read it from here.
		this.proxyData = proxyData;
		// The filter view and its presenter share this new bus. The presenter also gets the outer
		// presenter bus, so it can post to the timeline's presenter.
		EventBus localEventBus = new EventBus();
		reservationFilterFormView = new ReservationFilterFormViewImpl(localEventBus, getProxy());
		ReservationFilterFormPresenter presenter = new ReservationFilterFormPresenter(getPresenterEventBus(), localEventBus, proxyData,
				reservationFilterFormView, rezervacFilterData, nnprivezFilterData);
		// Components stack in call order, so the form lands under the filter button and above the
		// timeline when addTimelineView is called afterwards.
		getLayout().addComponent(reservationFilterFormView);
		// Returned so the caller keeps a handle on the filter's presenter.
		return presenter;
	}

	@Override
	public void addTimelineView(TimelineComponentJS timelineComponent) {
		// Full width of this window, which is itself 95 percent of the page.
		timelineComponent.setWidth(100, Unit.PERCENTAGE);
		getLayout().addComponent(timelineComponent);
	}

	@Override
	public void showWarning(String warning) {
		getProxy().getWindowManager().showWarning(getPresenterEventBus(), warning);
	}

	@Override
	public void showNotification(String notification) {
		getProxy().getWindowManager().showNotification(notification);
	}

	@Override
	public void showNotificationWithDelay(String notification, int delayMsec) {
		// Built directly rather than through the window manager so the delay can be set. The delay
		// is in milliseconds, so 3000 keeps the notification about three seconds, and Vaadin
		// treats -1 as staying until clicked. Page.getCurrent() is only set while a request of
		// this UI is being handled.
		Notification message = new Notification(notification);
		message.setDelayMsec(delayMsec);
		message.show(Page.getCurrent());
	}

	/** The options of the whole timeline, each posting what the timeline's presenter answers. */
	@Override
	public void showContextClickOptionsView() {
		// Five pairs of caption key and event make five buttons. The window caption is translated
		// here, and the keys are translated inside showOptions.
		showOptions(getProxy().getTranslation("OPTION_NP"), "CREATE_SHORTCUT", new ContextClickEvents.CreateShortcutEvent(), "LEGEND_NS",
				new ReservationEvents.ShowReservationLegendViewEvent(), "WAITLIST_NS", new WaitlistEvents.ShowWaitlistManagerViewEvent(), "RESERVATIONS_NS",
				new ReservationEvents.ShowReservationsManagementViewEvent(), "EXPORT_TO_PDF", new ExportToPDFEvent());
	}

	@Override
	public void showReservationTimelineClickOptionsView(Long idPrivez, LocalDate date) {
		// Both options create a reservation for the clicked berth and date. They differ only in
		// the last flag, which is true for taking the reservation from the waitlist.
		showOptions(getProxy().getTranslation("OPTION_NP"), "NEW_RESERVATION", new ReservationEvents.CreateReservationEvent(date, idPrivez, false),
				"NEW_RESERVATION_FROM_WAITLIST", new ReservationEvents.CreateReservationEvent(date, idPrivez, true));
	}

	@Override
	public void showReservationQuickOptionsView(Long idRezervac, Long idRezervacDetail) {
		VerticalLayout layout = new VerticalLayout();
		Window window = new Window(getProxy().getTranslation("OPTION_NP"), layout);
		layout.setMargin(true);
		// The reservation is looked up by id when Edit is clicked, not when the options open, so
		// the form gets the row as stored at that moment. The lookup uses proxyData, so the filter
		// must have been added first.
		layout.addComponent(new Button(getProxy().getTranslation("EDIT_V"), event -> {
			window.close();
			showReservationFormView(proxyData.getEjbProxy().getUtils().findEntity(Rezervac.class, idRezervac));
		}));
		// Unlike the window in showOptions, this one is not set modal.
		getUI().addWindow(window);
		window.center();
	}

	/** A button per pair of caption key and event; a click closes the options and posts the event. */
	private void showOptions(String caption, Object... captionKeysAndEvents) {
		VerticalLayout layout = new VerticalLayout();
		layout.setMargin(true);
		layout.setSpacing(true);
		Window window = new Window(caption, layout);
		window.setModal(true);
		// Steps two at a time over key and event pairs. The test i + 1 < length drops a trailing
		// key that has no event, so 5 arguments give 2 buttons. A key that is not a String fails
		// the cast with ClassCastException.
		for (int i = 0; i + 1 < captionKeysAndEvents.length; i += 2) {
			// Copied to a local first, since the listener cannot capture the changing index.
			Object event = captionKeysAndEvents[i + 1];
			Button button = new Button(getProxy().getTranslation((String) captionKeysAndEvents[i]), click -> {
				window.close();
				getPresenterEventBus().post(event);
			});
			button.setWidth(100, Unit.PERCENTAGE);
			layout.addComponent(button);
		}
		getUI().addWindow(window);
		window.center();
	}

	/** The shortcut is made when it is asked for; the user is told it is there. */
	@Override
	public void showUserShortcutFormView(UserShortcut userShortcut) {
		getProxy().getViewShower().showUserShortcutFormView(getPresenterEventBus(), userShortcut);
	}

	@Override
	public void showReservationFilterFormView() {
		// Works as a toggle: components start visible, so the first call hides the form and the
		// next one shows it again.
		reservationFilterFormView.setVisible(!reservationFilterFormView.isVisible());
	}

	@Override
	public void showBerthInfoView(Long idPrivez) {
		// The berth is loaded by id here, and the whole entity is passed on to the berth form.
		getProxy().getViewShower().showBerthFormView(getPresenterEventBus(), proxyData.getEjbProxy().getUtils().findEntity(Nnprivez.class, idPrivez));
	}

	@Override
	public void showOwnerInfoView(Long idLastnika) {
		getProxy().getViewShower().showOwnerInfoView(getPresenterEventBus(), idLastnika);
	}

	@Override
	public void showVesselOwnerInfoView(Long idPlovila) {
		getProxy().getViewShower().showVesselOwnerInfoView(getPresenterEventBus(), idPlovila);
	}

	@Override
	public ReservationFormPresenter showReservationFormView(Rezervac rezervac) {
		EventBus localEventBus = new EventBus();
		// The form's presenter is returned. The quick options call this method too and drop the
		// presenter.
		return new ReservationFormPresenter(getPresenterEventBus(), localEventBus, proxyData, new ReservationFormViewImpl(localEventBus, getProxy()),
				rezervac);
	}

	/** The form edits the moved reservation; the one to compare with stays as saved until the form is confirmed. */
	@Override
	public void showReservationFormView(Rezervac rezervac, Rezervac rezervacToCompare) {
		showReservationFormView(rezervac);
	}

	@Override
	public void showReservationLegendView(ReservationLegendParam reservationLegendParam) {
		EventBus localEventBus = new EventBus();
		new ReservationLegendPresenter(getPresenterEventBus(), localEventBus, proxyData, new ReservationLegendViewImpl(localEventBus, getProxy()),
				reservationLegendParam);
	}

	/** The reservations of the timeline's location, a page at a time. */
	@Override
	public void showReservationsManagementView(Class<?> callerClass, VReservation reservationFilterData, boolean selectionMode) {
		getProxy().getViewShower().showReservationsManagementView(getPresenterEventBus(), reservationFilterData);
	}

	/** The timeline is exported as its settings stand. */
	@Override
	public void showTimelineExportFormView(ExportConfig exportConfig) {
		getPresenterEventBus().post(new TimelineExportConfigConfirmEvent(exportConfig));
	}

	/** No vessel move can be made from here, so the timeline redraws as after a closed move window. */
	@Override
	public void showVesselMoveProxyView(Long idPlovila, List<Long> idPrivezList) {
		getProxy().getViewShower().showVesselMoveProxyView(getPresenterEventBus(), idPlovila, idPrivezList);
	}

	@Override
	public void showVesselOwnerManagerView(VKupciPlovila kupciPlovilaFilterData, Class<?> callerClass) {
		getProxy().getViewShower().showVesselOwnerManagerView(getPresenterEventBus(), kupciPlovilaFilterData, callerClass, false, false);
	}

	@Override
	public void showWaitlistManagerView(VWaitlist waitlistFilterData) {
		EventBus localEventBus = new EventBus();
		// The second VWaitlist is a fresh, empty one. If the filter asks for a returned selection,
		// WaitlistManagerPresenter posts the chosen entry on the bus it gets here, which is this
		// window's presenter bus.
		new WaitlistManagerPresenter(getPresenterEventBus(), localEventBus, proxyData, new WaitlistManagerViewImpl(localEventBus, getProxy()),
				waitlistFilterData, new VWaitlist());
	}
}
