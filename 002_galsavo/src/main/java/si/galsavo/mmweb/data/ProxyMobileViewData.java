package si.galsavo.mmweb.data;

import java.util.Locale;

import si.galsavo.mmweb.uiutils.common.ViewShowerMobile;
import si.galsavo.mmweb.uiutils.common.WindowManager;
import si.galsavo.mmwebmobile.views.base.NavigationViewManager;

/** What a mobile view knows of its UI: besides the desktop helpers, the stack of pages it navigates. */
public class ProxyMobileViewData extends ProxyViewData {

	private static final long serialVersionUID = 1L;

	private final NavigationViewManager navigationViewManager;
	private final ViewShowerMobile viewShowerMobile = new ViewShowerMobile();

	public ProxyMobileViewData(Locale locale, boolean internalUser, NavigationViewManager navigationViewManager) {
		super(locale, internalUser);
		this.navigationViewManager = navigationViewManager;
	}

	public NavigationViewManager getNavigationViewManager() {
		return navigationViewManager;
	}

	public ViewShowerMobile getViewShowerMobile() {
		return viewShowerMobile;
	}

	/** A mobile page's dialogs are the same windows, opened over the page. */
	public WindowManager getWindowManagerMobile() {
		return getWindowManager();
	}
}
