package si.galsavo.mmweb.views.saldkont;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.util.List;

import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.entities.VSaldkont;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.events.main.InvoiceEvents.DeleteSaldkontSuccessEvent;
import si.galsavo.mmweb.events.main.InvoiceEvents.SaldkontWriteToDBSuccessEvent;
import si.galsavo.mmweb.views.base.BasePresenter;
import si.galsavo.webcommon.components.base.LazyCustomTable;

/**
 * The invoice and payment table of the statement of account.
 * The table reads the filter object at every search, so changes in the window's form take effect
 * on the next one.
 */
public class SaldkontTablePresenter extends BasePresenter {

	private final LazyCustomTable<VSaldkont> table;
	private final VSaldkont saldkontFilterData;

	public SaldkontTablePresenter(EventBus globalEventBus, EventBus presenterEventBus, ProxyData proxy, SaldkontTableViewImpl view, VSaldkont saldkontFilterData) {
		super(globalEventBus, presenterEventBus, proxy, null);
		this.saldkontFilterData = saldkontFilterData;
		table = view.getLazyCustomTable();
		table.setDataSource(() -> getEjbProxy().getSaldkont().getSaldkontFilterResultsCount(getMarinaProxy(), saldkontFilterData),
				(first, count, sortStates) -> getEjbProxy().getSaldkont().getSaldkontFilterResultList(getMarinaProxy(), first, count, saldkontFilterData, sortStates));
		// A record's options tell the window's bus what they wrote or deleted, and the list is read again.
		globalEventBus.register(new Object() {
			@Subscribe
			public void handleEvent(SaldkontWriteToDBSuccessEvent event) {
				table.goToFirstPageAndSearch();
			}

			@Subscribe
			public void handleEvent(DeleteSaldkontSuccessEvent event) {
				table.goToFirstPageAndSearch();
			}
		});
	}

	public void goToFirstPageAndSearch() {
		table.goToFirstPageAndSearch();
	}

	public List<VSaldkont> getLastResultList() {
		return table.getLastResultList();
	}

	public List<VSaldkont> getAllResultList() {
		return table.getAllResultList();
	}

	/**
	 * Without a known owner the rows belong to many owners, so the owner's columns are shown; a
	 * set named on the filter goes first.
	 */
	public void setColumnsVisibility() {
		table.getCustomTable().updateTablePropertySetId(StringUtils.isNotBlank(saldkontFilterData.getTablePropertySetId())
				? saldkontFilterData.getTablePropertySetId()
				: saldkontFilterData.isOwnerUnknown() ? VSaldkont.PROPERTY_SET_ID_SALDKONT_UNKNOWN_OWNER : VSaldkont.PROPERTY_SET_ID_SALDKONT);
	}

	/** The table's selection and clicks are for the window that holds it to answer. */
	@Subscribe
	public void handleEvent(Object event) {
		getGlobalEventBus().post(event);
	}
}
