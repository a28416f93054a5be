package si.galsavo.mmportal.views.main;

import com.google.common.eventbus.EventBus;

import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.views.base.BaseView;

/** The page where an owner sets the password, on registering or after asking for a new one. */
public interface RegistrationAndForgotPasswordView extends BaseView {

	void showWarning(String warning);
	void showNotification(String notification);
	/** Puts the login page in place of this one. */
	void showFirstView(EventBus globalEventBus, ProxyData proxy);

	/** The owner confirms the new password, typed twice. */
	public static class SavePasswordEvent {
		private final String password;
		private final String repeatedPassword;

		public SavePasswordEvent(String password, String repeatedPassword) {
			this.password = password;
			this.repeatedPassword = repeatedPassword;
		}

		public String getPassword() {
			return password;
		}

		public String getRepeatedPassword() {
			return repeatedPassword;
		}
	}
}
