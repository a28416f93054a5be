/*
 * Opens the owner search window through the view shower, passing this view's bus and the filter.
 * It keeps the returned window so closeView can close it later.
 */
package si.galsavo.mmweb.views.kupci;

import com.google.common.eventbus.EventBus;
import com.vaadin.ui.Window;

import java.io.Serializable;
import java.util.Objects;

import si.galsavo.mm.entities.Kupci;
import si.galsavo.mmweb.data.ProxyViewData;

/** The owner search window, its clicks going to the choice's presenter. */
public class OwnerSelectFormViewImpl implements OwnerSelectFormView, Serializable {

	private static final long serialVersionUID = 1L;

	private final EventBus presenterEventBus;
	private final ProxyViewData proxy;
	/**
	 * Null until showOwnerSearchView runs. Each later call replaces it with the newest window.
	 */
	private Window ownerSearchView;

	public OwnerSelectFormViewImpl(EventBus presenterEventBus, ProxyViewData proxy) {
		this.presenterEventBus = presenterEventBus;
		this.proxy = proxy;
	}

	@Override
	public void setViewCaption(String caption) {
	}

	@Override
	public void showOwnerSearchView(Kupci kupciFilterData) {
		ownerSearchView = proxy.getViewShower().showOwnerSearchView(presenterEventBus, kupciFilterData);
	}

	@Override
	public void closeView() {
		// Before any search has been shown the field is null, and closing does nothing.
		if (Objects.nonNull(ownerSearchView)) {
			ownerSearchView.close();
		}
	}
}
