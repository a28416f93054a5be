package si.galsavo.mmweb.events.main;

/** The events of the activity screens, posted on the presenters' event buses. */
public class ActivityEvents {

	private ActivityEvents() {}

	public static class ShowActivityTypeManagerViewEvent {
	}
}
