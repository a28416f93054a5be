package si.galsavo.mmweb.views.nnprivez;

import com.google.common.eventbus.EventBus;

import si.galsavo.mm.entities.VBerthOwner;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.views.base.BasePresenter;

/** The owners of the berth that the filter names, in the filter's period. */
public class BerthOwnerInfoPresenter extends BasePresenter {

	private final BerthOwnerInfoView view;
	private final VBerthOwner berthOwnerFilterData;

	public BerthOwnerInfoPresenter(EventBus globalEventBus, EventBus presenterEventBus, ProxyData proxy, BerthOwnerInfoView view,
			VBerthOwner berthOwnerFilterData) {
		super(globalEventBus, presenterEventBus, proxy, view);
		this.view = view;
		this.berthOwnerFilterData = berthOwnerFilterData;
		view.setViewCaption(getProxy().getTranslation("BERTH_OWNERS"));
		view.getLazyCustomTable().setDataSource(() -> getEjbProxy().getBerthOwner().getBerthOwnerFilterResultsCount(getMarinaProxy(), berthOwnerFilterData),
				(first, count, sortStates) -> getEjbProxy().getBerthOwner().getBerthOwnerFilterResultList(getMarinaProxy(), first, count,
						berthOwnerFilterData, sortStates));
		refreshData();
	}

	/** The filter is the screen's to change; the owners are read again when it says so. */
	public VBerthOwner getBerthOwnerFilterData() {
		return berthOwnerFilterData;
	}

	public void refreshData() {
		view.getLazyCustomTable().goToFirstPageAndSearch();
	}
}
