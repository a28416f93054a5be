/*
 * Handles the set-password page for both registration and reset. It checks the two typed
 * passwords, looks up the owner by the link's token and saves the password. On registration it
 * also activates the owner from the token, and it then shows the login page.
 */
package si.galsavo.mmportal.views.main;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.views.base.BasePresenter;

/**
 * The owner named by the link's token sets a password. On registration the owner is then activated
 * from the token, on the saved copy; the login page follows.
 */
public class RegistrationAndForgotPasswordPresenter extends BasePresenter {

	private final RegistrationAndForgotPasswordView view;
	/**
	 * Chooses the caption and whether the token also activates the owner.
	 */
	private final boolean registration;
	private final String token;

	public RegistrationAndForgotPasswordPresenter(EventBus globalEventBus, EventBus presenterEventBus, ProxyData proxy,
			RegistrationAndForgotPasswordView view, boolean registration, String token) {
		super(globalEventBus, presenterEventBus, proxy, view);
		this.view = view;
		this.registration = registration;
		this.token = token;
		view.setViewCaption(getProxy().getTranslation(registration ? "REGISTRATION" : "RESET_PASSWORD"));
	}

	@Subscribe
	public void handleEvent(RegistrationAndForgotPasswordView.SavePasswordEvent event) {
		// Blank or differing passwords stop here: "abc" against "abd" gives a warning, and so do
		// two empty fields.
		if (StringUtils.isBlank(event.getPassword()) || !event.getPassword().equals(event.getRepeatedPassword())) {
			view.showWarning(getProxy().getTranslation("PASSWORDS_DO_NOT_MATCH"));
			return;
		}
		try {
			Kupci owner = getEjbProxy().getKupci().getByToken(getMarinaProxy(), token);
			// The password is saved before activation, so a save that throws leaves activation
			// undone.
			getEjbProxy().getOwnerCredential().savePasswordForKupec(getMarinaProxy(), owner, event.getPassword());
			if (registration) {
				getEjbProxy().getOwnerCredential().activateOwnerFromToken(getMarinaProxy(), token);
			}
		} catch (CheckException e) {
			// Any check failure keeps the owner on this page with the message.
			view.showWarning(e.getMessage());
			return;
		}
		view.showNotification(getProxy().getTranslation("SUCCESSFULLY_SAVED_TO_DB"));
		view.showFirstView(getGlobalEventBus(), getProxy());
	}
}
