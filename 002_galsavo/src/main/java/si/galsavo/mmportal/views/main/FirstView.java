package si.galsavo.mmportal.views.main;

import com.google.common.eventbus.EventBus;

import si.galsavo.mm.entities.QuestionnaireAnswerMaster;
import si.galsavo.mm.entities.RacuniKupcev;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.views.base.BaseView;

/** The portal's first page: the owner's login, and the pages a link opens over it. */
public interface FirstView extends BaseView {

	void init();
	void showWarning(String warning);
	void showNotification(String notification);
	void showHtmlContent(String caption, String content);
	void setValueToCookie(String name, String value);
	/** Puts the logged-in owner's main page in place of this one. */
	void showMainView(EventBus globalEventBus, ProxyData proxy);
	void showOwnerAccountFormView(RacuniKupcev racuniKupcev);
	/** The pages below are put in place of this one, each with its presenter. */
	void showQuestionnaireAnswerFormView(EventBus globalEventBus, ProxyData proxy, QuestionnaireAnswerMaster questionnaireAnswerMaster, String ownerHash);
	void showReservationRequestFormView(EventBus globalEventBus, ProxyData proxy);
	void showContactFormView(EventBus globalEventBus, ProxyData proxy);
	void showMarinaStateView(EventBus globalEventBus, ProxyData proxy, String command, String hash);

	/** The owner asks to log in. */
	public static class LoginEvent {
		private final String username;
		private final String password;
		private final boolean rememberMe;

		public LoginEvent(String username, String password, boolean rememberMe) {
			this.username = username;
			this.password = password;
			this.rememberMe = rememberMe;
		}

		public String getUsername() {
			return username;
		}

		public String getPassword() {
			return password;
		}

		public boolean isRememberMe() {
			return rememberMe;
		}
	}

	/** The owner asks for a temporary password, sent to the given address. */
	public static class ForgotPasswordEvent {
		private final String email;

		public ForgotPasswordEvent(String email) {
			this.email = email;
		}

		public String getEmail() {
			return email;
		}
	}
}
