/*
 * Opens the vessel search window through the view shower, passing this view's bus and the filter.
 * It keeps the returned window so closeView can close it later.
 */
package si.galsavo.mmweb.views.plovila;

import com.google.common.eventbus.EventBus;
import com.vaadin.ui.Window;

import java.io.Serializable;
import java.util.Objects;

import si.galsavo.mm.entities.VPlovila;
import si.galsavo.mmweb.data.ProxyViewData;

/** The vessel search window, its clicks going to the choice's presenter. */
public class VesselSelectFormViewImpl implements VesselSelectFormView, Serializable {

	private static final long serialVersionUID = 1L;

	private final EventBus presenterEventBus;
	private final ProxyViewData proxy;
	/**
	 * Null until showVesselSearchView runs. Each later call replaces it with the newest window.
	 */
	private Window vesselSearchView;

	public VesselSelectFormViewImpl(EventBus presenterEventBus, ProxyViewData proxy) {
		this.presenterEventBus = presenterEventBus;
		this.proxy = proxy;
	}

	@Override
	public void setViewCaption(String caption) {
	}

	@Override
	public void showVesselSearchView(VPlovila plovilaFilterData) {
		vesselSearchView = proxy.getViewShower().showVesselSearchView(presenterEventBus, plovilaFilterData);
	}

	@Override
	public void closeView() {
		// Before any search has been shown the field is null, and closing does nothing.
		if (Objects.nonNull(vesselSearchView)) {
			vesselSearchView.close();
		}
	}
}
