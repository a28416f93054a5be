package si.galsavo.mmweb.events.main;

/** The events of the vessel note screens, posted on the presenters' event buses. */
public class VesselNoteEvents {

	private VesselNoteEvents() {}

	public static class ShowVesselNoteTypeManagerViewEvent {
	}
}
