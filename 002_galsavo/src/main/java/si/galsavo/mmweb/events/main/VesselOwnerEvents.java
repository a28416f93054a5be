package si.galsavo.mmweb.events.main;

/** The events of the vessel owner screens, posted on the presenters' event buses. */
public class VesselOwnerEvents {

	private VesselOwnerEvents() {}

	public static class ShowVesselOwnerInfoViewEvent {
	}

	public static class ShowVesselOwnerManagerViewEvent {
	}
}
