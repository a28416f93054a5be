/*
 * Runs the window that lists one owner's accounts. It builds the table presenter and the insert
 * and edit buttons, tracks the selected row, and opens the account form for insert, edit or a
 * selection. Success events from the form refresh the table from its first page and are passed on
 * to the global bus. Edit is enabled only when a row is selected and the user holds
 * EDIT_BANK_ACCOUNT.
 */
package si.galsavo.mmweb.views.kupci;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.util.Objects;

import si.galsavo.mm.entities.RacuniKupcev;
import si.galsavo.mm.entities.VRacuniKupcev;
import si.galsavo.mm.enums.RightsPravica;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.events.main.OwnerAccountEvents;
import si.galsavo.mmweb.views.base.BasePresenter;
import si.galsavo.webcommon.events.base.TableRightClickEvent;
import si.galsavo.webcommon.events.base.TableSelectionChangedEvent;

public class OwnerAccountManagerPresenter extends BasePresenter{

	private OwnerAccountManagerView view;
	
	private VRacuniKupcev racuniKupcevFilterData;
	private OwnerAccountTablePresenter ownerAccountTablePresenter;
	/**
	 * The last selected or right-clicked row; null means no selection, which disables edit.
	 */
	private VRacuniKupcev selectedRacuniKupcev;
	
	public OwnerAccountManagerPresenter(EventBus eventBus, EventBus viewEventBus, ProxyData proxy,
			OwnerAccountManagerView view, VRacuniKupcev racuniKupcevFilterData) {
		super(eventBus, viewEventBus, proxy, view);
		this.view = view;
		this.racuniKupcevFilterData = racuniKupcevFilterData;
		init();
	}

	private void init() {
		view.setViewCaption(getProxy().getTranslation("ACCOUNT_NP"));		
		addOrRemoveComponents();
		setFieldsEnabledOrDisabled();
	}
	
	/**
	 * The table is created and searched before addButtons, which places the buttons inside the
	 * table's navigation component.
	 */
	private void addOrRemoveComponents() {
		ownerAccountTablePresenter = view.addOwnerAccountTable(getProxy(), racuniKupcevFilterData);
		ownerAccountTablePresenter.goToFirstPageAndSearch();
		view.addButtons();
	}
	
	private void setFieldsEnabledOrDisabled(){
		view.setInsertOwnerAccountButtonEnabled(true);
		view.setEditOwnerAccountButtonEnabled(isEditOperationEnabled());
	}
		
	private boolean isEditOperationEnabled(){
		if(Objects.nonNull(selectedRacuniKupcev) 
				&& getProxy().doesUserHaveRight(RightsPravica.EDIT_BANK_ACCOUNT)){
			return true;
		}
		return false;
	}
	
	@Subscribe
	public void handleEvent(OwnerAccountEvents.InsertOwnerAccountEvent event) {
		// Only the owner id is copied from the filter; the record's null id makes the form open in
		// insert mode.
		RacuniKupcev racuniKupcev = new RacuniKupcev();
		racuniKupcev.setIdLastnika(racuniKupcevFilterData.getIdLastnika());
		showOwnerAccountFormView(racuniKupcev);
	}
	
	public void showOwnerAccountFormView(RacuniKupcev racuniKupcev) {
		view.showOwnerAccountFormView(racuniKupcev);
	}
	
	@Subscribe
	public void handleEvent(OwnerAccountEvents.EditOwnerAccountEvent event) {
		showOwnerAccountFormViewFromSelectedObject();
	}
	
	/**
	 * Reloads the full entity by the row's id. It needs a non-null selection, which the edit
	 * button's enabled state depends on.
	 */
	private void showOwnerAccountFormViewFromSelectedObject() {
		RacuniKupcev racuniKupcev = (RacuniKupcev)getEjbProxy().getUtils().findEntity(RacuniKupcev.class, selectedRacuniKupcev.getIdRacuna());
		view.showOwnerAccountFormView(racuniKupcev);
	}
	
	@Subscribe
	public void handleEvent(OwnerAccountEvents.OwnerAccountWriteToDBSuccessEvent event) {
		ownerAccountTablePresenter.goToFirstPageAndSearch();
		getGlobalEventBus().post(event);
	}

	/**
	 * Clears the selection and disables edit. It then posts a write-success event with no entity
	 * instead of the delete event.
	 */
	@Subscribe
	public void handleEvent(OwnerAccountEvents.OwnerAccountDeleteFromDBSuccessEvent event) {
		ownerAccountTablePresenter.goToFirstPageAndSearch();
		selectedRacuniKupcev = null;
		setFieldsEnabledOrDisabled();
		getGlobalEventBus().post(new OwnerAccountEvents.OwnerAccountWriteToDBSuccessEvent());
	}

	/**
	 * A non-null VRacuniKupcev row becomes the selection, and any other bean clears it. With the
	 * edit right, a selection opens the form at once.
	 */
	@Subscribe
	public void handleEvent(TableSelectionChangedEvent event) {
		if(event.getSelectedBean() != null && event.getTargetClass().isAssignableFrom(VRacuniKupcev.class)){
			selectedRacuniKupcev = (VRacuniKupcev) event.getSelectedBean();
		}else{
			selectedRacuniKupcev = null;
		}
		setFieldsEnabledOrDisabled();
		if(isEditOperationEnabled()){
			showOwnerAccountFormViewFromSelectedObject();
		}
	}
	
	/**
	 * Non-matching clicks leave the selection unchanged, and button states are not recomputed
	 * here.
	 */
	@Subscribe
	public void handleEvent(TableRightClickEvent event) {
		if(event.getSelectedBean() != null && event.getTargetClass().isAssignableFrom(VRacuniKupcev.class)){
			// The options act on the row clicked, which need not be the one selected before.
			selectedRacuniKupcev = (VRacuniKupcev) event.getSelectedBean();
			view.showOwnerAccountQuickOptionsView(selectedRacuniKupcev);
		}
	}
}
