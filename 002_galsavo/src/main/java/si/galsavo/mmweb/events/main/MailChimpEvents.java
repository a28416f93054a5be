package si.galsavo.mmweb.events.main;

/** The events of the mail chimp screens, posted on the presenters' event buses. */
public class MailChimpEvents {

	private MailChimpEvents() {}

	public static class ShowMailChimpSettingsViewEvent {
	}
}
