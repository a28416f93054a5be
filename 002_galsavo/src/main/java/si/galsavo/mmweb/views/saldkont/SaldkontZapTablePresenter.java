package si.galsavo.mmweb.views.saldkont;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import si.galsavo.mm.entities.VSaldkontZap;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.views.base.BasePresenter;
import si.galsavo.webcommon.components.base.LazyCustomTable;

/**
 * The line table beside the statement of account.
 * The table reads the filter object at every search, so changes in the window's form take effect
 * on the next one.
 */
public class SaldkontZapTablePresenter extends BasePresenter {

	private final LazyCustomTable<VSaldkontZap> table;

	public SaldkontZapTablePresenter(EventBus globalEventBus, EventBus presenterEventBus, ProxyData proxy, SaldkontZapTableViewImpl view, VSaldkontZap saldkontZapFilterData) {
		super(globalEventBus, presenterEventBus, proxy, null);
		table = view.getLazyCustomTable();
		table.setDataSource(() -> getEjbProxy().getSaldkont().getSaldkontZapFilterResultsCount(getMarinaProxy(), saldkontZapFilterData),
				(first, count, sortStates) -> getEjbProxy().getSaldkont().getSaldkontZapFilterResultList(getMarinaProxy(), first, count, saldkontZapFilterData, sortStates));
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
