package si.galsavo.mmweb.views.contract;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import si.galsavo.mm.entities.VPogodbe;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.views.base.BasePresenter;
import si.galsavo.webcommon.components.base.LazyCustomTable;

/**
 * The results table of the extended contract search.
 * The table reads the filter object at every search, so changes in the window's form take effect
 * on the next one.
 */
public class ContractTablePresenter extends BasePresenter {

	private final LazyCustomTable<VPogodbe> table;

	public ContractTablePresenter(EventBus globalEventBus, EventBus presenterEventBus, ProxyData proxy, ContractTableViewImpl view, VPogodbe pogodbeFilterData) {
		super(globalEventBus, presenterEventBus, proxy, null);
		table = view.getLazyCustomTable();
		table.setDataSource(() -> getEjbProxy().getContract().getVPogodbeFilterResultsCount(getMarinaProxy(), pogodbeFilterData),
				(first, count, sortStates) -> getEjbProxy().getContract().getVPogodbeFilterResultList(getMarinaProxy(), first, count, pogodbeFilterData, sortStates));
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
