package si.galsavo.mmweb.events.main;

/** The events of the owner file screens, posted on the presenters' event buses. */
public class OwnerFileEvents {

	private OwnerFileEvents() {}

	public static class ShowOwnerFileTypeManagerViewEvent {
	}
}
