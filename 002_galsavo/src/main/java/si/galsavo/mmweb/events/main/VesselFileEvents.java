package si.galsavo.mmweb.events.main;

/** The events of the vessel file screens, posted on the presenters' event buses. */
public class VesselFileEvents {

	private VesselFileEvents() {}

	public static class ShowVesselFileTypeManagerViewEvent {
	}

	public static class ShowVesselFilesManagerViewEvent {
	}
}
