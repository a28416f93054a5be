/*
 * Builds the waitlist options window as a vertical set of four equal-width buttons, placing the
 * status button below a horizontal rule. Each button is constructed with the presenter event bus
 * and the event object its presenter handler subscribes to, so clicks travel to the presenter as
 * events rather than through listeners here. The presenter calls back through the interface
 * methods to toggle visibility and to open follow-up views. Each show method hands the presenter
 * event bus to the shared view shower.
 */
package si.galsavo.mmweb.views.rezervac;

import com.google.common.eventbus.EventBus;
import com.vaadin.server.Sizeable;

import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.VAct;
import si.galsavo.mm.entities.VRezervac;
import si.galsavo.mmweb.data.ProxyViewData;
import si.galsavo.mmweb.events.main.ActEvents;
import si.galsavo.mmweb.events.main.ReservationEvents;
import si.galsavo.mmweb.events.main.VesselOwnerEvents;
import si.galsavo.mmweb.events.main.WaitlistEvents;
import si.galsavo.mmweb.views.base.BaseViewWindowImpl;
import si.galsavo.webcommon.uiutils.button.EditButton;
import si.galsavo.webcommon.uiutils.button.InfoButton;
import si.galsavo.webcommon.uiutils.button.InsertButton;
import si.galsavo.webcommon.uiutils.button.TableButton;

public class WaitlistQuickOptionsViewImpl extends BaseViewWindowImpl implements WaitlistQuickOptionsView {

	private InfoButton showVesselOwnerInfoButton;
	private TableButton showLogButton;
	private InsertButton makeReservationButton;
	private EditButton updateWaitlistStatusButton;
    
    public WaitlistQuickOptionsViewImpl(EventBus viewEventBus, ProxyViewData proxy) {
		// The caption stays empty here; the presenter sets it later through setViewCaption.
		super(viewEventBus, proxy, true, -1);
		initLayout();
	}
    
    @Override
    public void setViewCaption(String caption) {
		setCaption(caption);
	}
    
    private void initLayout() {
		showVesselOwnerInfoButton = new InfoButton(getPresenterEventBus(), getProxy().getTranslation("SHOW_VESSEL_OWNER_INFORMATION"), new VesselOwnerEvents.ShowVesselOwnerInfoViewEvent());
		showVesselOwnerInfoButton.setWidth(200, Sizeable.Unit.POINTS);
		getProxy().getWebUtilityManager().alignButtonIconAndCaptionLeft(showVesselOwnerInfoButton, getProxy().getStyleGenerator());
		
		// The log event carries the table name, which the presenter copies into the VAct filter
		// together with the waitlist id.
		showLogButton = new TableButton(getPresenterEventBus(), getProxy().getTranslation("SHOW_LOG"), new ActEvents.ShowActManagerViewEvent("WAITLIST"));
		showLogButton.setWidth(200, Sizeable.Unit.POINTS);
		getProxy().getWebUtilityManager().alignButtonIconAndCaptionLeft(showLogButton, getProxy().getStyleGenerator());
		
		makeReservationButton = new InsertButton(getPresenterEventBus(), getProxy().getTranslation("MAKE_RESERVATION"), new ReservationEvents.InsertReservationEvent());
 		makeReservationButton.setWidth(200, Sizeable.Unit.POINTS);
 		getProxy().getWebUtilityManager().alignButtonIconAndCaptionLeft(makeReservationButton, getProxy().getStyleGenerator());
 		
 		// The caption is two translations joined by a single space.
 		updateWaitlistStatusButton = new EditButton(getPresenterEventBus(), 
 				new StringBuilder(String.valueOf(getProxy().getTranslation("UPDATE_V"))).append(" ").append(getProxy().getTranslation("STATUS_NP")).toString(), 
 				new WaitlistEvents.UpdateWaitlistStatusesEvent());
 		updateWaitlistStatusButton.setWidth(200, Sizeable.Unit.POINTS);
 		getProxy().getWebUtilityManager().alignButtonIconAndCaptionLeft(updateWaitlistStatusButton, getProxy().getStyleGenerator());
 		
		// Component order fixes the on-screen order. The status button has no visibility setter on
		// the interface, so it is always shown.
		getLayout().addComponents(showVesselOwnerInfoButton, showLogButton, makeReservationButton, 
				getProxy().getWebUtilityManager().createHorizontalRuleLabel(), updateWaitlistStatusButton);
	}

	@Override
	public void closeView() {
		// Every presenter handler except the write-success one calls this before opening its next
		// view, so the options window never stays open behind it.
		close();
	}

	@Override
	public void setShowVesselOwnerInfoButtonVisible(boolean visible) {
		showVesselOwnerInfoButton.setVisible(visible);
	}

	@Override
	public void setShowLogButtonVisible(boolean visible) {
		showLogButton.setVisible(visible);
	}

	@Override
	public void setMakeReservationButtonVisible(boolean visible) {
		makeReservationButton.setVisible(visible);
	}

	@Override
	public void showVesselOwnerInfoView(Long idPlovila) {
		getProxy().getViewShower().showVesselOwnerInfoView(getPresenterEventBus(), idPlovila);
	}

	@Override
	public void showOwnerInfoView(Long idLastnika) {
		getProxy().getViewShower().showOwnerInfoView(getPresenterEventBus(), idLastnika);
	}

	@Override
	public void showActManagerView(VAct actFilterData) {
		getProxy().getViewShower().showActManagerView(getPresenterEventBus(), actFilterData);
	}

	@Override
	public void showReservationTimelineView(VRezervac rezervacFilterData, Nnprivez nnprivezFilterData,
			Rezervac reservationParamData) {
		// The three filter and parameter objects built by the presenter are passed through
		// unchanged.
		getProxy().getViewShower().showReservationTimelineView(getPresenterEventBus(), rezervacFilterData, 
				nnprivezFilterData, reservationParamData);
	}

	@Override
	public void showReservationFormView(Rezervac rezervac) {
		getProxy().getViewShower().showReservationFormView(getPresenterEventBus(), rezervac);
	}
	
	@Override
	public void showWaitlistStatusFormView() {
		getProxy().getViewShower().showWaitlistStatusFormView(getPresenterEventBus());
	}
}
