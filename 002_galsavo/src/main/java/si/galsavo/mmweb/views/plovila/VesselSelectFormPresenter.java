/*
 * Opens the vessel search with the filter kept from construction. When a VPlovila row is clicked
 * there, it closes the search window and posts that vessel's id on the global bus as a
 * VesselSelectSuccessEvent. showVesselSearchView has to run first, because no search window exists
 * to post clicks before it.
 */
package si.galsavo.mmweb.views.plovila;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import si.galsavo.mm.entities.VPlovila;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.events.main.VesselEvents;
import si.galsavo.mmweb.views.base.BasePresenter;
import si.galsavo.webcommon.events.base.TableLeftClickEvent;

/** The choice of a vessel: the vessel clicked in the search is handed to the opener. */
public class VesselSelectFormPresenter extends BasePresenter {

	private final VesselSelectFormView view;
	private final VPlovila plovilaFilterData;

	public VesselSelectFormPresenter(EventBus globalEventBus, EventBus presenterEventBus, ProxyData proxy, VesselSelectFormView view, VPlovila plovilaFilterData) {
		super(globalEventBus, presenterEventBus, proxy, view);
		this.view = view;
		this.plovilaFilterData = plovilaFilterData;
	}

	public void showVesselSearchView() {
		view.showVesselSearchView(plovilaFilterData);
	}

	@Subscribe
	public void handleEvent(TableLeftClickEvent event) {
		// Left clicks on any other bean type are ignored, so only a clicked vessel ends the
		// choice.
		if (event.getSelectedBean() instanceof VPlovila) {
			view.closeView();
			// The window is closed before the event goes out, so whoever answers the event finds
			// the search already gone.
			getGlobalEventBus().post(new VesselEvents.VesselSelectSuccessEvent(((VPlovila) event.getSelectedBean()).getId()));
		}
	}
}
