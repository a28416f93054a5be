package si.galsavo.mmweb.events.main;

/** The events of the location screens, posted on the presenters' event buses. */
public class LocationEvents {

	private LocationEvents() {}

	public static class ShowLocationGeneratorViewEvent {
	}

	public static class ShowLocationManagerViewEvent {
	}
}
