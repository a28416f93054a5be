package si.galsavo.mmweb.events.main;

/** The events of the owner activity screens, posted on the presenters' event buses. */
public class OwnerActivityEvents {

	private OwnerActivityEvents() {}

	public static class ShowOwnerActivityManagerViewEvent {
	}
}
