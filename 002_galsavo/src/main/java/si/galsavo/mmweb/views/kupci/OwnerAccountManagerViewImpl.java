/*
 * Implements the manager window as a Vaadin window. Message, question and form calls are forwarded
 * to the shared window manager or view shower along with the presenter event bus.
 * addOwnerAccountTable must run before addButtons, because the buttons go into the table's
 * navigation component and the table field is read there.
 */
package si.galsavo.mmweb.views.kupci;

import com.google.common.eventbus.EventBus;
import com.vaadin.ui.HorizontalLayout;

import si.galsavo.common.data.FileByteData;
import si.galsavo.mm.entities.RacuniKupcev;
import si.galsavo.mm.entities.VRacuniKupcev;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.data.ProxyViewData;
import si.galsavo.mmweb.events.main.OwnerAccountEvents;
import si.galsavo.mmweb.views.base.BaseViewWindowImpl;
import si.galsavo.webcommon.uiutils.button.EditButton;
import si.galsavo.webcommon.uiutils.button.InsertButton;

public class OwnerAccountManagerViewImpl extends BaseViewWindowImpl implements OwnerAccountManagerView {

	private InsertButton insertOwnerAccountButton;
	private EditButton editOwnerAccountButton;
	
	private OwnerAccountTableViewImpl ownerAccountTableViewImpl;
	
	public OwnerAccountManagerViewImpl(EventBus eventBus, ProxyViewData proxy) {
		super(eventBus, proxy, true);
	}
	
	@Override
	public void setViewCaption(String caption) {
		super.setCaption(caption);
	}

	@Override
	public OwnerAccountTablePresenter addOwnerAccountTable(ProxyData proxy, VRacuniKupcev racuniKupcevFilterData) {
		// The table view gets its own new bus. The table presenter receives both that bus and this
		// window's presenter bus.
		EventBus ownerAccountTableEventBus = new EventBus();
		ownerAccountTableViewImpl = new OwnerAccountTableViewImpl(ownerAccountTableEventBus, getProxy());
		OwnerAccountTablePresenter ownerAccountPresenter = new OwnerAccountTablePresenter(getPresenterEventBus(), 
				ownerAccountTableEventBus, proxy, ownerAccountTableViewImpl, racuniKupcevFilterData);
		// The table component is the only item added to the window's layout here; the buttons are
		// not added to it directly.
		getLayout().addComponent(ownerAccountTableViewImpl.getLazyCustomTable());
		return ownerAccountPresenter;
	}

	/**
	 * Each button receives the presenter bus and the insert or edit event object it stands for.
	 * These are the events the manager presenter subscribes to.
	 */
	@Override
	public void addButtons() {
		HorizontalLayout buttonsLayout = new HorizontalLayout();
		buttonsLayout.setSpacing(true);

		insertOwnerAccountButton = new InsertButton(getPresenterEventBus(), getProxy().getLocale(), new OwnerAccountEvents.InsertOwnerAccountEvent());
		editOwnerAccountButton = new EditButton(getPresenterEventBus(), getProxy().getLocale(), new OwnerAccountEvents.EditOwnerAccountEvent());
		
		buttonsLayout.addComponents(insertOwnerAccountButton, editOwnerAccountButton);
		
		ownerAccountTableViewImpl.getLazyCustomTable().getPageNavigationComponent().addComponentBeforeNavigation(buttonsLayout);
	}

	@Override
	public void showWarning(String warningMessage) {
		getProxy().getWindowManager().showWarning(getPresenterEventBus(), warningMessage);
	}

	@Override
	public void showError(String errorMessage) {
		getProxy().getWindowManager().showError(getPresenterEventBus(), errorMessage);
	}

	@Override
	public void closeView() {
		super.close();
	}

	@Override
	public void showQuestion(String questionSenderId, String question, FileByteData fileToDownload) {
		getProxy().getWindowManager().showQuestion(getPresenterEventBus(), questionSenderId, question, fileToDownload);
	}

	/**
	 * Both button setters depend on addButtons having created the buttons; before that, the fields
	 * are null.
	 */
	@Override
	public void setInsertOwnerAccountButtonEnabled(boolean enabled) {
		insertOwnerAccountButton.setEnabled(enabled);
	}

	@Override
	public void setEditOwnerAccountButtonEnabled(boolean enabled) {
		editOwnerAccountButton.setEnabled(enabled);
	}

	/**
	 * Passes the presenter bus to the view shower, which the form's events can reach the manager
	 * through.
	 */
	@Override
	public void showOwnerAccountFormView(RacuniKupcev racuniKupcev) {
		getProxy().getViewShower().showOwnerAccountFormView(getPresenterEventBus(), racuniKupcev);
		
	}

	@Override
	public void showOwnerAccountQuickOptionsView(VRacuniKupcev racuniKupcev) {
		getProxy().getViewShower().showOwnerAccountQuickOptionsView(getPresenterEventBus(), racuniKupcev);
	}
}
