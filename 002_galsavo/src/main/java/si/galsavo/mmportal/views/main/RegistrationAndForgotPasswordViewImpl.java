/*
 * Shows two password fields and a confirm button that posts both values to the presenter's bus as
 * a SavePasswordEvent; all checking is done by the presenter. After a save the presenter calls
 * showFirstView. That method builds the login view with a fresh bus, wires its presenter and sets
 * the view as the parent container's content in place of this one. Messages go to the window
 * manager.
 */
package si.galsavo.mmportal.views.main;

import com.google.common.eventbus.EventBus;
import com.vaadin.ui.Button;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.FormLayout;
import com.vaadin.ui.PasswordField;
import com.vaadin.ui.SingleComponentContainer;

import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.data.ProxyViewData;

/** The password typed twice and the button that saves it. */
public class RegistrationAndForgotPasswordViewImpl extends CustomComponent implements RegistrationAndForgotPasswordView {

	private static final long serialVersionUID = 1L;

	private final EventBus presenterEventBus;
	private final ProxyViewData proxy;

	public RegistrationAndForgotPasswordViewImpl(EventBus presenterEventBus, ProxyViewData proxy) {
		this.presenterEventBus = presenterEventBus;
		this.proxy = proxy;
		PasswordField passwordField = new PasswordField(proxy.getTranslation("PASSWORD"));
		PasswordField repeatedPasswordField = new PasswordField(proxy.getTranslation("REPEAT_PASSWORD"));
		// The values are read when the click happens and passed on without any check here.
		Button confirmButton = new Button(proxy.getTranslation("CONFIRM_V"),
				event -> presenterEventBus.post(new SavePasswordEvent(passwordField.getValue(), repeatedPasswordField.getValue())));
		FormLayout layout = new FormLayout(passwordField, repeatedPasswordField, confirmButton);
		layout.setMargin(true);
		setCompositionRoot(layout);
	}

	@Override
	public void setViewCaption(String caption) {
		// The caption is set on the component itself, for its container to show.
		setCaption(caption);
	}

	@Override
	public void showWarning(String warning) {
		proxy.getWindowManager().showWarning(presenterEventBus, warning);
	}

	@Override
	public void showNotification(String notification) {
		proxy.getWindowManager().showNotification(notification);
	}

	@Override
	public void showFirstView(EventBus globalEventBus, ProxyData proxyData) {
		// The login view gets its own new bus, and its presenter is wired before the view replaces
		// this one in the parent.
		EventBus localEventBus = new EventBus();
		FirstViewImpl firstView = new FirstViewImpl(localEventBus, proxy);
		new FirstPresenter(globalEventBus, localEventBus, proxyData, firstView);
		((SingleComponentContainer) getParent()).setContent(firstView);
	}
}
