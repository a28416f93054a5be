package si.galsavo.mmweb.events.main;

/** The events of the announcement screens, posted on the presenters' event buses. */
public class AnnouncementEvents {

	private AnnouncementEvents() {}

	public static class InsertAnnouncementEvent {
	}
}
