package si.galsavo.mmweb.views.service;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.util.List;

import si.galsavo.mm.entities.VMVzorciPs;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.views.base.BasePresenter;
import si.galsavo.webcommon.components.base.LazyCustomTable;

/**
 * The sample table of the contract form.
 * The table reads the filter object at every search, so changes in the window's form take effect
 * on the next one.
 */
public class SampleTablePresenter extends BasePresenter {

	private final LazyCustomTable<VMVzorciPs> table;

	public SampleTablePresenter(EventBus globalEventBus, EventBus presenterEventBus, ProxyData proxy, SampleTableViewImpl view, VMVzorciPs sampleFilterData) {
		super(globalEventBus, presenterEventBus, proxy, null);
		table = view.getLazyCustomTable();
		table.setDataSource(() -> getEjbProxy().getSample().getMVzorciPsFilterResultsCount(getMarinaProxy(), sampleFilterData),
				(first, count, sortStates) -> getEjbProxy().getSample().getMVzorciPsResultList(getMarinaProxy(), first, count, sampleFilterData, sortStates));
	}

	public void goToFirstPageAndSearch() {
		table.goToFirstPageAndSearch();
	}

	/** Reads the page on show again, as after a sample was changed. */
	public void search() {
		table.search();
	}

	public List<VMVzorciPs> getLastResultList() {
		return table.getLastResultList();
	}

	public List<VMVzorciPs> getAllResultList() {
		return table.getAllResultList();
	}

	/** The table's selection and clicks are for the window that holds it to answer. */
	@Subscribe
	public void handleEvent(Object event) {
		getGlobalEventBus().post(event);
	}
}
