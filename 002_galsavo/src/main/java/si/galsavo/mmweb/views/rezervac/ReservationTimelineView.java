/*
 * What the reservation timeline's presenter asks of its view: adding the filter row and the
 * timeline component, showing messages, and opening the windows reached from the timeline. Two
 * methods return presenters, the filter's and the reservation form's, so the caller can keep
 * working with what it opened.
 */
package si.galsavo.mmweb.views.rezervac;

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
import si.galsavo.mmweb.js.timeline.ExportConfig;
import si.galsavo.mmweb.js.timeline.TimelineComponentJS;
import si.galsavo.mmweb.views.base.BaseView;
import si.galsavo.mmweb.views.rezervac.ReservationLegendPresenter.ReservationLegendParam;

/** The reservation timeline: the berths' reservations over the filter's days, and the screens it opens. */
public interface ReservationTimelineView extends BaseView {

	/**
	 * Takes the two filter objects and returns the presenter built over them; through its getters
	 * they and the row count stay reachable.
	 */
	ReservationFilterFormPresenter addReservationFilterFormView(ProxyData proxyData, VRezervac rezervacFilterData, Nnprivez nnprivezFilterData);
	void addTimelineView(TimelineComponentJS timelineComponent);
	void showWarning(String warning);
	void showNotification(String notification);
	void showNotificationWithDelay(String notification, int delayMsec);
	void showContextClickOptionsView();
	void showUserShortcutFormView(UserShortcut userShortcut);
	void showReservationFilterFormView();
	void showBerthInfoView(Long idPrivez);
	void showOwnerInfoView(Long idLastnika);
	void showVesselOwnerInfoView(Long idPlovila);
	/**
	 * Returns the form's presenter, unlike the overload below, which also takes a reservation to
	 * compare and returns nothing.
	 */
	ReservationFormPresenter showReservationFormView(Rezervac rezervac);
	void showReservationFormView(Rezervac rezervac, Rezervac rezervacToCompare);
	void showReservationLegendView(ReservationLegendParam reservationLegendParam);
	void showReservationQuickOptionsView(Long idRezervac, Long idRezervacDetail);
	void showReservationTimelineClickOptionsView(Long idPrivez, LocalDate date);
	void showReservationsManagementView(Class<?> callerClass, VReservation reservationFilterData, boolean selectionMode);
	void showTimelineExportFormView(ExportConfig exportConfig);
	void showVesselMoveProxyView(Long idPlovila, List<Long> idPrivezList);
	void showVesselOwnerManagerView(VKupciPlovila kupciPlovilaFilterData, Class<?> callerClass);
	void showWaitlistManagerView(VWaitlist waitlistFilterData);
}
