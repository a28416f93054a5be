/*
 * Shows the portal's login form and, when the presenter asks, puts another page in its own place
 * inside the parent container. The form posts login and temporary-password requests to the
 * presenter's bus. Each show method either hands its message to the window manager, the view
 * shower or the cookie manager, or builds a new view with a fresh event bus, wires its presenter
 * and sets that view as the container's content. The parent is captured at attach, so link pages
 * can still be placed after this view has been swapped out.
 */
package si.galsavo.mmportal.views.main;

import com.google.common.eventbus.EventBus;
import com.vaadin.event.ShortcutAction.KeyCode;
import com.vaadin.ui.Button;
import com.vaadin.ui.CheckBox;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.FormLayout;
import com.vaadin.ui.PasswordField;
import com.vaadin.ui.SingleComponentContainer;
import com.vaadin.ui.TextField;

import java.util.function.Consumer;

import si.galsavo.mm.entities.QuestionnaireAnswerMaster;
import si.galsavo.mm.entities.RacuniKupcev;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.data.ProxyViewData;

/** The login form of the portal, with the request for a temporary password below it. */
public class FirstViewImpl extends CustomComponent implements FirstView {

	private static final long serialVersionUID = 1L;

	/**
	 * The form's buttons post to this bus, and the window manager and view shower receive it for
	 * this page.
	 */
	private final EventBus presenterEventBus;
	private final ProxyViewData proxy;
	private final FormLayout layout = new FormLayout();
	/**
	 * Holds the parent container from the last attach and is null until then, so showPage needs
	 * this view to have been attached once.
	 */
	private SingleComponentContainer container;

	public FirstViewImpl(EventBus presenterEventBus, ProxyViewData proxy) {
		this.presenterEventBus = presenterEventBus;
		this.proxy = proxy;
		layout.setMargin(true);
		setCompositionRoot(layout);
	}

	/** A remembered owner's main page may already stand in this page's place when a link's page opens. */
	@Override
	public void attach() {
		super.attach();
		// Kept because getParent returns null once this view has been replaced, while showPage
		// still needs the container.
		container = (SingleComponentContainer) getParent();
	}

	@Override
	public void setViewCaption(String caption) {
		setCaption(caption);
	}

	@Override
	public void init() {
		// Builds the form in order; calling this again adds a second set of fields.
		TextField usernameField = new TextField(proxy.getTranslation("USERNAME"));
		PasswordField passwordField = new PasswordField(proxy.getTranslation("PASSWORD"));
		CheckBox rememberMeField = new CheckBox(proxy.getTranslation("REMEMBER_ME"));
		// All three values are read when the click happens, so the event carries whatever is typed
		// at that moment.
		Button loginButton = new Button(proxy.getTranslation("LOGIN"), event -> presenterEventBus.post(
				new LoginEvent(usernameField.getValue(), passwordField.getValue(), rememberMeField.getValue())));
		// Pressing Enter clicks login.
		loginButton.setClickShortcut(KeyCode.ENTER);
		// The username field's text is sent as the address, so the owner types the address there
		// before asking.
		Button forgotPasswordButton = new Button(proxy.getTranslation("FORGOT_PASSWORD"),
				event -> presenterEventBus.post(new ForgotPasswordEvent(usernameField.getValue())));
		layout.addComponents(usernameField, passwordField, rememberMeField, loginButton, forgotPasswordButton);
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
	public void showHtmlContent(String caption, String content) {
		proxy.getViewShower().showHtmlShowerView(presenterEventBus, caption, content);
	}

	@Override
	public void setValueToCookie(String name, String value) {
		proxy.getCookieManager().setValueToCookie(name, value);
	}

	@Override
	public void showMainView(EventBus globalEventBus, ProxyData proxyData) {
		// The main page gets its own new bus as its presenter bus, and the presenter's constructor
		// fills the view before it replaces this one.
		EventBus localEventBus = new EventBus();
		MainViewImpl mainView = new MainViewImpl(localEventBus, proxy);
		new MainPresenter(globalEventBus, localEventBus, proxyData, mainView);
		((SingleComponentContainer) getParent()).setContent(mainView);
	}

	@Override
	public void showOwnerAccountFormView(RacuniKupcev racuniKupcev) {
		proxy.getViewShower().showOwnerAccountFormView(presenterEventBus, racuniKupcev);
	}

	@Override
	public void showQuestionnaireAnswerFormView(EventBus globalEventBus, ProxyData proxyData, QuestionnaireAnswerMaster questionnaireAnswerMaster,
			String ownerHash) {
		// The presenter receives the page's package-visible bus, the page itself, the answer
		// master and the owner's hash.
		showPage(view -> new QuestionnaireAnswerFormPresenter(globalEventBus, view.presenterEventBus, proxyData, view, questionnaireAnswerMaster, ownerHash));
	}

	@Override
	public void showReservationRequestFormView(EventBus globalEventBus, ProxyData proxyData) {
		showPage(view -> new ReservationRequestFormPresenter(globalEventBus, view.presenterEventBus, proxyData, view));
	}

	@Override
	public void showContactFormView(EventBus globalEventBus, ProxyData proxyData) {
		showPage(view -> new ContactFormPresenter(globalEventBus, view.presenterEventBus, proxyData, view));
	}

	@Override
	public void showMarinaStateView(EventBus globalEventBus, ProxyData proxyData, String command, String hash) {
		showPage(view -> new MarinaStatePresenter(globalEventBus, view.presenterEventBus, proxyData, view, command, hash));
	}

	/**
	 * Creates a page with a fresh bus and sets it into the captured container, and only then lets
	 * the callback build its presenter on that page. The callback's result is not kept here.
	 */
	private void showPage(Consumer<PortalPageViewImpl> presenter) {
		PortalPageViewImpl page = new PortalPageViewImpl(new EventBus(), proxy);
		container.setContent(page);
		presenter.accept(page);
	}
}
