package si.galsavo.mmweb.events.main;

/** The events of the email screens, posted on the presenters' event buses. */
public class EmailEvents {

	private EmailEvents() {}

	public static class SendEmailEvent {
	}
}
