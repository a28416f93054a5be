package si.galsavo.mmweb.views.kupci;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import si.galsavo.mm.entities.VRacuniKupcev;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.views.base.BasePresenter;
import si.galsavo.webcommon.components.base.LazyCustomTable;

/**
 * The account table of the owner account manager.
 * The table reads the filter object at every search, so changes in the window's form take effect
 * on the next one.
 */
public class OwnerAccountTablePresenter extends BasePresenter {

	private final LazyCustomTable<VRacuniKupcev> table;

	public OwnerAccountTablePresenter(EventBus globalEventBus, EventBus presenterEventBus, ProxyData proxy, OwnerAccountTableViewImpl view, VRacuniKupcev racuniKupcevFilterData) {
		super(globalEventBus, presenterEventBus, proxy, null);
		table = view.getLazyCustomTable();
		table.setDataSource(() -> getEjbProxy().getOwnerAccount().getRacuniKupcevFilterResultsCount(getMarinaProxy(), racuniKupcevFilterData),
				(first, count, sortStates) -> getEjbProxy().getOwnerAccount().getRacuniKupcevFilterResultList(getMarinaProxy(), first, count, racuniKupcevFilterData, sortStates));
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
