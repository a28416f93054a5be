package si.galsavo.mmweb.events.main;

/** The events of the owner type screens, posted on the presenters' event buses. */
public class OwnerTypeEvents {

	private OwnerTypeEvents() {}

	public static class ShowOwnerTypeAttributeManagerViewEvent {
	}

	public static class ShowOwnerTypeManagerViewEvent {
	}
}
