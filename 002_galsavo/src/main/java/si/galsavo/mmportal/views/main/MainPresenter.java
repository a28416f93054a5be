/*
 * Builds the logged-in owner's page. The caption comes from the owner's name, and a statement
 * table is filtered to the owner's id with the portal's column set. The formatted outstanding
 * balance is computed from that table's rows.
 */
package si.galsavo.mmportal.views.main;

import com.google.common.eventbus.EventBus;

import si.galsavo.common.utils.FormatUtils;
import si.galsavo.mm.entities.VSaldkont;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.views.base.BasePresenter;
import si.galsavo.mmweb.views.saldkont.SaldkontTablePresenter;

/** The logged-in owner's page. The balance is what the owner's records leave outstanding. */
public class MainPresenter extends BasePresenter {

	private final MainView view;
	private final SaldkontTablePresenter saldkontTablePresenter;

	public MainPresenter(EventBus globalEventBus, EventBus presenterEventBus, ProxyData proxy, MainView view) {
		super(globalEventBus, presenterEventBus, proxy, view);
		this.view = view;
		view.setViewCaption(getProxy().getKupci().getName());
		VSaldkont saldkontFilterData = new VSaldkont();
		saldkontFilterData.setSaldkontIdKupca(getProxy().getKupci().getId());
		saldkontFilterData.setTablePropertySetId(VSaldkont.PROPERTY_SET_ID_SALDKONT_PORTAL);
		// The view creates the table and its presenter, and the filter limits the rows to this
		// owner and picks the portal's property set.
		saldkontTablePresenter = view.addSaldkontTable(getProxy(), saldkontFilterData);
		saldkontTablePresenter.setColumnsVisibility();
		refreshOwnerBalance();
	}

	/** Reads the records again, as after a payment. */
	public void refreshOwnerBalance() {
		// The search runs first, so the sum reads the fresh result list and not the one loaded
		// earlier.
		saldkontTablePresenter.goToFirstPageAndSearch();
		view.setOwnerBalance(FormatUtils.formatNumberByLocale(
				CommonUtils.getTotalOutstandingAmountFromSaldkontList(saldkontTablePresenter.getAllResultList()), getProxy().getLocale()));
	}
}
