/*
 * Window that shows VNcard rows in a lazy table and passes warnings and notifications to the
 * proxy's window manager. The table is built in the constructor and added to the window's layout,
 * so getLazyCustomTable returns a table that is already placed as soon as the view exists.
 */
package si.galsavo.mmweb.views.plovilakupci;

import com.google.common.eventbus.EventBus;

import si.galsavo.mm.entities.VNcard;
import si.galsavo.mmweb.data.ProxyViewData;
import si.galsavo.mmweb.views.base.BaseViewWindowImpl;
import si.galsavo.webcommon.components.base.LazyCustomTable;

/** Window with the table of the cards. */
public class CardManagerViewImpl extends BaseViewWindowImpl implements CardManagerView {

	private static final long serialVersionUID = 1L;

	private final LazyCustomTable<VNcard> lazyCustomTable;

	public CardManagerViewImpl(EventBus presenterEventBus, ProxyViewData proxy) {
		super(presenterEventBus, proxy, true, 900);
		// The table gets the same presenter bus as the window, with "ncard" as its name and null
		// as the last argument.
		lazyCustomTable = new LazyCustomTable<>(presenterEventBus, proxy.getTableProxyData(), VNcard.class, "ncard", null);
		getLayout().addComponent(lazyCustomTable);
	}

	@Override
	public void setViewCaption(String caption) {
		setCaption(caption);
	}

	@Override
	public LazyCustomTable<VNcard> getLazyCustomTable() {
		return lazyCustomTable;
	}

	@Override
	public void showWarning(String warning) {
		// Warnings are shown with the presenter bus, notifications without it.
		getProxy().getWindowManager().showWarning(getPresenterEventBus(), warning);
	}

	@Override
	public void showNotification(String notification) {
		getProxy().getWindowManager().showNotification(notification);
	}
}
