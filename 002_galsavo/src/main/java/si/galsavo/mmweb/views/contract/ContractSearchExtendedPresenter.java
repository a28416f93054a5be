/*
 * Sets up the extended contract search window and answers its buttons and table clicks. The
 * constructor fills in a default location, hands the form its code-list data, shows or hides
 * fields according to the settings, and adds the results table. It then runs the first search. The
 * same VPogodbe object is passed to the form and to the table, so the table searches with whatever
 * the form last wrote into it. Search reloads from the first page; clear empties the form and, on
 * the PC version, searches again; a table click opens the full contract.
 */
package si.galsavo.mmweb.views.contract;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import si.galsavo.common.data.ListDataSource;
import si.galsavo.mm.entities.ContractType;
import si.galsavo.mm.entities.MNnkateg;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.entities.Nnobjekt;
import si.galsavo.mm.entities.Nnpomol;
import si.galsavo.mm.entities.Nnstatpog;
import si.galsavo.mm.entities.Nnvrskup;
import si.galsavo.mm.entities.VPogodbe;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.views.base.BasePresenter;
import si.galsavo.webcommon.events.base.ButtonClearClickedEvent;
import si.galsavo.webcommon.events.base.ButtonSearchClickedEvent;
import si.galsavo.webcommon.events.base.TableLeftClickEvent;

/**
 * The extended contract search. The filter is bound to the form and read by the table at every
 * search. The approval filters by user show only where approvals come from several users.
 */
public class ContractSearchExtendedPresenter extends BasePresenter {

	private final ContractSearchExtendedView view;
	private final ContractTablePresenter contractTablePresenter;

	public ContractSearchExtendedPresenter(EventBus globalEventBus, EventBus presenterEventBus, ProxyData proxy, ContractSearchExtendedView view,
			VPogodbe pogodbeFilterData) {
		super(globalEventBus, presenterEventBus, proxy, view);
		this.view = view;
		view.setViewCaption(getProxy().getTranslation("CONTRACTS_NS"));
		// The user's location is filled in only when the caller left it empty, so a location set
		// by the caller is kept. This has to happen before init so the form shows it and the first
		// search uses it.
		if (Objects.isNull(pogodbeFilterData.getNnlocationId())) {
			pogodbeFilterData.setNnlocationId(getProxy().getLocationId());
		}
		// The data sources are keyed by VPogodbe property ids, which tell the view which field
		// each list fills.
		view.init(pogodbeFilterData, getDataSourceMap());
		// The location field shows only when the locations module setting is on; the false passed
		// with it is the default.
		view.setFieldVisibleById(VPogodbe.NNLOCATION_ID, getEjbProxy().getSettings().isMarinaLocationsModule(false));
		view.setKupciLoyaltyFieldVisible(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.LOYALTY, false));
		// One setting drives both approval-by-user checkboxes, so they are always shown or hidden
		// together.
		boolean approvalsByUser = getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.ENABLE_CONTRACT_APPROVALS_FROM_MULTIPLE_USERS, false);
		view.setListOnlyUnapprovedByUserFieldVisible(approvalsByUser);
		view.setListOnlyApprovedByUserFieldVisible(approvalsByUser);
		// The table gets the same filter instance as the form. The first search runs last, after
		// the location default and the field setup are done.
		contractTablePresenter = view.addContractTable(getProxy(), pogodbeFilterData);
		contractTablePresenter.goToFirstPageAndSearch();
	}

	/**
	 * Six code-list fields get every entry of their class through putAll. Service codes are
	 * limited to the active ones, and locations to those active for the current user. Each
	 * property id is put only once.
	 */
	private Map<String, ListDataSource<?>> getDataSourceMap() {
		Map<String, ListDataSource<?>> dataSourceMap = new HashMap<>();
		putAll(dataSourceMap, VPogodbe.STATUS, Nnstatpog.class);
		putAll(dataSourceMap, VPogodbe.TIP_POGODBE, ContractType.class);
		putAll(dataSourceMap, VPogodbe.NNPRIVEZ_OBJEKT, Nnobjekt.class);
		putAll(dataSourceMap, VPogodbe.NNPRIVEZ_KATEGORIJA, Nnpomol.class);
		putAll(dataSourceMap, VPogodbe.KUPCI_VRSTA, Nnvrskup.class);
		putAll(dataSourceMap, VPogodbe.SAMPLE_TIME_CATEGORY, MNnkateg.class);
		dataSourceMap.put(VPogodbe.SAMPLE_SERVICE_CODE, new ListDataSource<>(getEjbProxy().getServiceCode().getAllActiveServiceCodes(), MNnstomar.class));
		dataSourceMap.put(VPogodbe.NNLOCATION_ID, new ListDataSource<>(getEjbProxy().getLocation().getActiveLocationsForUser(getProxy().getNuser()),
				Nnlocation.class));
		return dataSourceMap;
	}

	/**
	 * Adds one entry: all rows of the given code-list class, wrapped with that class so the field
	 * knows what type its items are.
	 */
	private <T> void putAll(Map<String, ListDataSource<?>> dataSourceMap, String propertyId, Class<T> beanClass) {
		dataSourceMap.put(propertyId, new ListDataSource<>(getEjbProxy().getSifranti().getAllEntries(beanClass), beanClass));
	}

	@Subscribe
	public void handleEvent(ButtonSearchClickedEvent event) {
		// The search restarts from the first page, because a changed filter can return fewer rows
		// than the page the table was on.
		contractTablePresenter.goToFirstPageAndSearch();
		view.showResultsOnSearch();
	}

	@Subscribe
	public void handleEvent(ButtonClearClickedEvent event) {
		view.clearAllFormFields();
		// Only the PC version searches again with the emptied filter. Elsewhere the table keeps
		// its old rows until the next search.
		if (getProxy().isPcVersion()) {
			contractTablePresenter.goToFirstPageAndSearch();
		}
	}

	/** A click on a found contract opens it in the contract form. */
	@Subscribe
	public void handleEvent(TableLeftClickEvent event) {
		// Beans of any other type are ignored. The table row only gives the id, so the full
		// MPogodbe entity is loaded by that id before the form opens.
		if (event.getSelectedBean() instanceof VPogodbe) {
			view.showContractFormView(getEjbProxy().getUtils().findEntity(MPogodbe.class, ((VPogodbe) event.getSelectedBean()).getIdPogodbe()));
		}
	}
}
