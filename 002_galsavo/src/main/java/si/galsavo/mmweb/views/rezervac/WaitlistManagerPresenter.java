/*
 * Lists waitlist entries page by page in a lazy table. The table's count and page queries both
 * read the shared filter object at each search, so values typed into the filter form take effect
 * on the next search. Search starts again at page one. Clear empties the owner and boat name and
 * then searches. A saved entry refreshes the page being viewed. A left click acts on the entry as
 * the filter's return-selection flag decides, and a right click opens its quick options.
 */
package si.galsavo.mmweb.views.rezervac;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import si.galsavo.common.data.ListDataSource;
import si.galsavo.mm.entities.VWaitlist;
import si.galsavo.mm.entities.Waitlist;
import si.galsavo.mm.entities.WaitlistStatus;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.events.main.WaitlistEvents;
import si.galsavo.mmweb.views.base.BasePresenter;
import si.galsavo.webcommon.components.base.LazyCustomTable;
import si.galsavo.webcommon.events.base.ButtonClearClickedEvent;
import si.galsavo.webcommon.events.base.ButtonSearchClickedEvent;
import si.galsavo.webcommon.events.base.TableLeftClickEvent;
import si.galsavo.webcommon.events.base.TableRightClickEvent;

/**
 * The waitlist. Opened to choose an entry, a click hands the entry to the opener and closes the
 * window; otherwise the entry opens in its form.
 */
public class WaitlistManagerPresenter extends BasePresenter {

	private final WaitlistManagerView view;
	private final VWaitlist waitlistFilterData;
	private final LazyCustomTable<VWaitlist> table;

	public WaitlistManagerPresenter(EventBus globalEventBus, EventBus presenterEventBus, ProxyData proxy, WaitlistManagerView view,
			VWaitlist waitlistFilterData, VWaitlist waitlistParamData) {
		super(globalEventBus, presenterEventBus, proxy, view);
		this.view = view;
		this.waitlistFilterData = waitlistFilterData;
		view.setViewCaption(getProxy().getTranslation("WAITLIST_NS"));
		Map<String, ListDataSource<?>> dataSourceMap = new HashMap<>();
		// The status choice offers every stored WaitlistStatus.
		dataSourceMap.put(VWaitlist.STATUS, new ListDataSource<>(getEjbProxy().getSifranti().getAllEntries(WaitlistStatus.class), WaitlistStatus.class));
		view.init(waitlistFilterData, dataSourceMap);
		table = view.getLazyCustomTable();
		// Both lambdas run on each search and read waitlistFilterData as it is then, not as it was
		// when they were set here.
		table.setDataSource(() -> getEjbProxy().getWaitlist().getWaitlistFilterResultsCount(getMarinaProxy(), waitlistFilterData),
				(first, count, sortStates) -> getEjbProxy().getWaitlist().getWaitlistFilterResultList(getMarinaProxy(), first, count, waitlistFilterData,
						sortStates));
		table.goToFirstPageAndSearch();
	}

	public WaitlistManagerView getView() {
		return view;
	}

	@Subscribe
	public void handleEvent(ButtonSearchClickedEvent event) {
		table.goToFirstPageAndSearch();
	}

	@Subscribe
	public void handleEvent(ButtonClearClickedEvent event) {
		// Only owner and boat name are reset; status and the date range keep their values.
		waitlistFilterData.setOwner(null);
		waitlistFilterData.setBoatName(null);
		table.goToFirstPageAndSearch();
	}

	@Subscribe
	public void handleEvent(TableLeftClickEvent event) {
		VWaitlist selected = (VWaitlist) event.getSelectedBean();
		// A click that selects nothing is ignored.
		if (Objects.isNull(selected)) {
			return;
		}
		if (waitlistFilterData.isReturnSelection()) {
			view.closeView();
			getGlobalEventBus().post(new WaitlistEvents.WaitlistSelectionSuccessEvent().setEntity(selected));
		} else {
			// The row holds a view record, so the full Waitlist is loaded by its id for the form.
			view.showWaitlistFormView(getProxy(), getEjbProxy().getUtils().findEntity(Waitlist.class, selected.getIdWaitlist()));
		}
	}

	/** A right click on an entry opens its quick options. */
	@Subscribe
	public void handleEvent(TableRightClickEvent event) {
		if (event.getSelectedBean() instanceof VWaitlist) {
			view.showWaitlistQuickOptionsView(getProxy(), (VWaitlist) event.getSelectedBean());
		}
	}

	/** A saved entry shows in the list at once. */
	@Subscribe
	public void handleEvent(WaitlistEvents.WaitlistWriteToDBSuccessEvent event) {
		// Uses search() rather than goToFirstPageAndSearch(), so the user stays on the page being
		// viewed.
		table.search();
	}
}
