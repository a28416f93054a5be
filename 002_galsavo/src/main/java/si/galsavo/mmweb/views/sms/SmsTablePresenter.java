package si.galsavo.mmweb.views.sms;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import si.galsavo.mm.entities.VSms;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.views.base.BasePresenter;
import si.galsavo.webcommon.components.base.LazyCustomTable;

/**
 * The SMS results table of the SMS search window.
 * The table reads the filter object at every search, so changes in the window's form take effect
 * on the next one.
 */
public class SmsTablePresenter extends BasePresenter {

	private final LazyCustomTable<VSms> table;

	public SmsTablePresenter(EventBus globalEventBus, EventBus presenterEventBus, ProxyData proxy, SmsTableViewImpl view, Class<?> callerClass, VSms smsFilterData) {
		super(globalEventBus, presenterEventBus, proxy, null);
		table = view.getLazyCustomTable();
		table.setDataSource(() -> getEjbProxy().getSms().getSmsFilterResultsCount(getMarinaProxy(), smsFilterData),
				(first, count, sortStates) -> getEjbProxy().getSms().getSmsFilterResultList(getMarinaProxy(), first, count, smsFilterData, sortStates));
	}

	public void goToFirstPageAndSearch() {
		table.goToFirstPageAndSearch();
	}

	/** The table's selection and clicks are for the window that holds it to answer. */
	@Subscribe
	public void handleEvent(Object event) {
		getGlobalEventBus().post(event);
	}
}
