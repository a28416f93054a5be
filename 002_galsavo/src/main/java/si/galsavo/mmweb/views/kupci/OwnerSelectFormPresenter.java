/*
 * Opens the owner search with the filter kept from construction. When a Kupci row is clicked
 * there, it closes the search window and posts that owner's id on the global bus as an
 * OwnerSelectSuccessEvent. showOwnerSearchView has to run first, because no search window exists
 * to post clicks before it.
 */
package si.galsavo.mmweb.views.kupci;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import si.galsavo.mm.entities.Kupci;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.events.main.OwnerEvents;
import si.galsavo.mmweb.views.base.BasePresenter;
import si.galsavo.webcommon.events.base.TableLeftClickEvent;

/** The choice of an owner: the owner clicked in the search is handed to the opener. */
public class OwnerSelectFormPresenter extends BasePresenter {

	private final OwnerSelectFormView view;
	private final Kupci kupciFilterData;

	public OwnerSelectFormPresenter(EventBus globalEventBus, EventBus presenterEventBus, ProxyData proxy, OwnerSelectFormView view, Kupci kupciFilterData) {
		super(globalEventBus, presenterEventBus, proxy, view);
		this.view = view;
		this.kupciFilterData = kupciFilterData;
	}

	public void showOwnerSearchView() {
		view.showOwnerSearchView(kupciFilterData);
	}

	@Subscribe
	public void handleEvent(TableLeftClickEvent event) {
		// Left clicks on any other bean type are ignored, so only a clicked owner ends the choice.
		if (event.getSelectedBean() instanceof Kupci) {
			view.closeView();
			// The window is closed before the event goes out, so whoever answers the event finds
			// the search already gone.
			getGlobalEventBus().post(new OwnerEvents.OwnerSelectSuccessEvent(((Kupci) event.getSelectedBean()).getId()));
		}
	}
}
