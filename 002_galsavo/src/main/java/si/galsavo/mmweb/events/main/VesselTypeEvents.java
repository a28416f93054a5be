package si.galsavo.mmweb.events.main;

/** The events of the vessel type screens, posted on the presenters' event buses. */
public class VesselTypeEvents {

	private VesselTypeEvents() {}

	public static class ShowBoatTypeCodebookViewEvent {
	}

	public static class ShowVesselTypeManagerViewEvent {
	}
}
