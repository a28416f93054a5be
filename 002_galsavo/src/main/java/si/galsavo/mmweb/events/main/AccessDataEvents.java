package si.galsavo.mmweb.events.main;

/** The events of the access data screens, posted on the presenters' event buses. */
public class AccessDataEvents {

	private AccessDataEvents() {}

	public static class ShowAccessGroupManagerViewEvent {
	}
}
