/*
 * Shows the crane plans found by the filter in a paged table, and builds, checks and saves a new
 * plan. Each table search calls the data source lambdas, which read the filter object at that
 * moment. An InsertCranePlanEvent builds a new Najave and opens its form. The confirm button saves
 * that same object, and cancel only closes the form. newNajave is the state these handlers share,
 * so confirm saves the plan built by the latest insert event.
 */
package si.galsavo.mmweb.views.najave;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import si.galsavo.common.data.ListDataSource;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.Najave;
import si.galsavo.mm.entities.VNajave;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.views.base.BasePresenter;
import si.galsavo.webcommon.components.base.LazyCustomTable;
import si.galsavo.webcommon.events.base.ButtonCancelClickedEvent;
import si.galsavo.webcommon.events.base.ButtonConfirmClickedEvent;

/**
 * The crane plans that the filter finds, on the filter's day. A new plan is made for the owner,
 * vessel and waitlist entry of the params, checked and saved as every crane plan is.
 */
public class CranePlanningPresenter extends BasePresenter {

	private final CranePlanningView view;
	private final VNajave najaveFilterData;
	private final VNajave najaveParamData;
	private final LazyCustomTable<VNajave> table;
	/**
	 * Set by the insert handler and read by confirm. A second insert replaces it with a fresh plan
	 * and drops what was entered before.
	 */
	private Najave newNajave;

	public CranePlanningPresenter(EventBus globalEventBus, EventBus presenterEventBus, ProxyData proxy, CranePlanningView view,
			VNajave najaveFilterData, VNajave najaveParamData) {
		super(globalEventBus, presenterEventBus, proxy, view);
		this.view = view;
		this.najaveFilterData = najaveFilterData;
		this.najaveParamData = najaveParamData;
		view.setViewCaption(getProxy().getTranslation("CRANE_PLANNING"));
		table = view.getLazyCustomTable();
		table.setDataSource(() -> getEjbProxy().getNajave().getVNajaveFilterResultsCount(getMarinaProxy(), najaveFilterData),
				(first, count, sortStates) -> getEjbProxy().getNajave().getVNajaveFilterResultList(getMarinaProxy(), first, count, najaveFilterData,
						sortStates));
		table.goToFirstPageAndSearch();
	}

	@Subscribe
	public void handleEvent(CranePlanningView.InsertCranePlanEvent event) {
		newNajave = new Najave();
		newNajave.setIdLastnika(najaveParamData.getIdLastnika());
		newNajave.setIdPlovila(najaveParamData.getIdPlovila());
		newNajave.setIdWaitlist(najaveParamData.getIdWaitlist());
		// The day comes from the filter's timeline date. When none is set, the database's current
		// date is used instead.
		newNajave.setDatum(Objects.nonNull(najaveFilterData.getTimelineDateFilter()) ? najaveFilterData.getTimelineDateFilter()
				: getEjbProxy().getUtils().getCurrentDBLocalDate());
		Map<String, ListDataSource<?>> dataSourceMap = new HashMap<>();
		// The services to choose from are asked for with the new plan, after its owner, vessel,
		// waitlist entry and date are already set.
		dataSourceMap.put(Najave.SIFRA_STORITVE, new ListDataSource<>(getEjbProxy().getNajave().getServicesForSelection(getMarinaProxy(), newNajave),
				MNnstomar.class));
		view.showCranePlanForm(newNajave, dataSourceMap);
	}

	@Subscribe
	public void handleEvent(ButtonConfirmClickedEvent event) {
		try {
			// On IrmException the form stays open with the entered values, so the user can correct
			// them and confirm again.
			getEjbProxy().getNajave().checkAndInsertOrUpdateNajave(getMarinaProxy(), newNajave);
			view.closeCranePlanForm();
			view.showNotification(getProxy().getTranslation("SUCCESSFULLY_SAVED_TO_DB"));
			// Reloads the table so the saved plan appears when the filter finds it.
			table.search();
		} catch (IrmException e) {
			view.showWarning(e.getMessage());
		}
	}

	@Subscribe
	public void handleEvent(ButtonCancelClickedEvent event) {
		view.closeCranePlanForm();
	}
}
