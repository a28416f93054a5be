package si.galsavo.mmweb.uiutils.common;

import com.vaadin.server.VaadinSession;

import si.galsavo.mmweb.data.ProxyMobileViewData;
import si.galsavo.mmweb.data.ProxyViewData;

/**
 * Opens the windows that a mobile page asks for: the same windows as the back office's, opened
 * over the page. The mobile UI keeps its ProxyMobileViewData in the VaadinSession under that class.
 */
public class ViewShowerMobile extends ViewShower {

	private static final long serialVersionUID = 1L;

	@Override
	protected ProxyViewData getViewData() {
		return VaadinSession.getCurrent().getAttribute(ProxyMobileViewData.class);
	}
}
