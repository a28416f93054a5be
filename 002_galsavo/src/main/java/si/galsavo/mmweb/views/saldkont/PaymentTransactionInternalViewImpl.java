/*
 * Window that holds the records table with Cancel and Confirm buttons below it, serving
 * PaymentTransactionInternalPresenter.
 */
package si.galsavo.mmweb.views.saldkont;

import com.google.common.eventbus.EventBus;

import si.galsavo.mm.entities.VSaldkont;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.data.ProxyViewData;
import si.galsavo.mmweb.views.base.BaseViewWindowImpl;
import si.galsavo.webcommon.enums.CommonButtonType;
import si.galsavo.webcommon.uiutils.common.CommonButtonsLayout;

/** Window with the owner's records and the button that pays the one selected. */
public class PaymentTransactionInternalViewImpl extends BaseViewWindowImpl implements PaymentTransactionInternalView {

	private static final long serialVersionUID = 1L;

	public PaymentTransactionInternalViewImpl(EventBus presenterEventBus, ProxyViewData proxy) {
		super(presenterEventBus, proxy, true, 1000);
	}

	@Override
	public void setViewCaption(String caption) {
		setCaption(caption);
	}

	@Override
	public SaldkontTablePresenter addSaldkontTable(ProxyData proxyData, VSaldkont saldkontFilterData) {
		// The table's view and presenter share a new bus. The table presenter gets this window's
		// bus as its outer bus, which is where PaymentTransactionInternalPresenter handles
		// selection changes.
		EventBus localEventBus = new EventBus();
		SaldkontTableViewImpl saldkontTableViewImpl = new SaldkontTableViewImpl(localEventBus, getProxy());
		SaldkontTablePresenter saldkontTablePresenter = new SaldkontTablePresenter(getPresenterEventBus(), localEventBus, proxyData,
				saldkontTableViewImpl, saldkontFilterData);
		// Only the table component goes into the layout, above the buttons. The buttons post on
		// this window's bus, so Cancel and Confirm reach PaymentTransactionInternalPresenter. A
		// second call would add a second table and a second button row.
		getLayout().addComponents(saldkontTableViewImpl.getLazyCustomTable(),
				new CommonButtonsLayout(getPresenterEventBus(), getProxy().getLocale(), CommonButtonType.CANCEL, CommonButtonType.CONFIRM));
		return saldkontTablePresenter;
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
	public void closeView() {
		close();
	}
}
