/*
 * Shows a mobile screen for managing owner accounts. It hosts a lazily loaded table driven by its
 * own table presenter, plus insert and edit buttons. Warnings, errors, questions, navigation and
 * the account form are all passed to managers reached through the proxy, each given the presenter
 * event bus. addButtons must run before either button-enabling setter, because both buttons stay
 * null until then.
 */
package si.galsavo.mmwebmobile.views.kupci;

import com.google.common.eventbus.EventBus;
import com.vaadin.ui.Component;
import com.vaadin.ui.HorizontalLayout;

import si.galsavo.common.data.FileByteData;
import si.galsavo.mm.entities.RacuniKupcev;
import si.galsavo.mm.entities.VRacuniKupcev;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.data.ProxyMobileViewData;
import si.galsavo.mmweb.events.main.OwnerAccountEvents;
import si.galsavo.mmweb.views.kupci.OwnerAccountManagerView;
import si.galsavo.mmweb.views.kupci.OwnerAccountTablePresenter;
import si.galsavo.mmwebmobile.views.base.BaseViewNavigationImplMobile;
import si.galsavo.webcommon.uiutils.button.EditButton;
import si.galsavo.webcommon.uiutils.button.InsertButton;

public class OwnerAccountManagerViewImplMobile extends BaseViewNavigationImplMobile implements OwnerAccountManagerView {

	/**
	 * Created in addButtons and null before it, so the enable setters below depend on that call
	 * having happened first.
	 */
	private InsertButton insertOwnerAccountButton;
	private EditButton editOwnerAccountButton;
	private OwnerAccountTableViewImplMobile ownerAccountTableViewImpl;
	
	public OwnerAccountManagerViewImplMobile(EventBus presenterEventBus, ProxyMobileViewData proxy) {
		super(presenterEventBus, proxy);
	}

	@Override
	public void setViewCaption(String caption) {
		setCaption(caption);
	}
	
	@Override
	public OwnerAccountTablePresenter addOwnerAccountTable(ProxyData proxyData, VRacuniKupcev racunKupcaFilterData) {
		// Each table gets a fresh bus. The table view talks to its presenter over this bus, while
		// the table presenter also holds the outer presenter bus for events meant for the manager.
		EventBus localEventBus = new EventBus();
		ownerAccountTableViewImpl = new OwnerAccountTableViewImplMobile(localEventBus, getProxy());
		OwnerAccountTablePresenter tablePresenter = new OwnerAccountTablePresenter(getPresenterEventBus(), 
																					   localEventBus, proxyData, ownerAccountTableViewImpl, racunKupcaFilterData);
		
		// Only the table's lazy component goes into this view's layout; the table view object
		// itself is kept in a field.
		getLayout().addComponent(ownerAccountTableViewImpl.getLazyCustomTable());
		return tablePresenter;
	}
	
	@Override
	public void addButtons() {
		HorizontalLayout buttonsLayout = new HorizontalLayout();
		buttonsLayout.setSpacing(true);
		// Both buttons have empty captions and are built with the presenter bus and a single event
		// instance each.
		insertOwnerAccountButton = new InsertButton(getPresenterEventBus(), "", new OwnerAccountEvents.InsertOwnerAccountEvent());
		editOwnerAccountButton = new EditButton(getPresenterEventBus(), "", new OwnerAccountEvents.EditOwnerAccountEvent());
		
		buttonsLayout.addComponents(insertOwnerAccountButton, editOwnerAccountButton);
		// The button row goes into the base view's right-hand component slot, not into the content
		// layout.
		setRightComponent(buttonsLayout);
	}

	@Override
	public void showWarning(String warning) {
		getProxy().getWindowManagerMobile().showWarning(getPresenterEventBus(), warning);
	}
	
	@Override
	public void showError(String error) {
		getProxy().getWindowManagerMobile().showError(getPresenterEventBus(), error);
	}

	@Override
	public void closeView() {
		// Closing means navigating back in the navigation manager, not removing this view's
		// components.
		getProxy().getNavigationViewManager().navigateBack();
	}

	@Override
	public void showQuestion(String senderId, String question, FileByteData fileByteData) {
		getProxy().getWindowManagerMobile().showQuestion(getPresenterEventBus(), senderId, question, fileByteData);
	}

	@Override
	public void showOwnerAccountQuickOptionsView(VRacuniKupcev racunKupca) {
	}

	@Override
	public void setInsertOwnerAccountButtonEnabled(boolean enabled) {
		// Throws NullPointerException if addButtons has not run yet.
		insertOwnerAccountButton.setEnabled(enabled);
	}

	@Override
	public void setEditOwnerAccountButtonEnabled(boolean enabled) {
		editOwnerAccountButton.setEnabled(enabled);
	}
	
	@Override
	public void showOwnerAccountFormView(RacuniKupcev racunKupca) {
		getProxy().getViewShowerMobile().showOwnerAccountFormView(getPresenterEventBus(), racunKupca);
	}

}
