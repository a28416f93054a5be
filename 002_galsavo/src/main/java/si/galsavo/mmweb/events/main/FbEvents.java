package si.galsavo.mmweb.events.main;

/** The events of the fb screens, posted on the presenters' event buses. */
public class FbEvents {

	private FbEvents() {}

	public static class ShowFbLocationManagerViewEvent {
	}

	public static class ShowFbNoteManagerViewEvent {
	}

	public static class ShowFbOrderEvent {
	}

	public static class ShowFbOrderStatusManagerViewEvent {
	}

	public static class ShowFbProductManagerView {
	}

	public static class ShowFbReservationStatusManagerViewEvent {
	}

	public static class ShowFbTableManagerViewEvent {
	}

	public static class ShowFbViewGroupManagerViewEvent {
	}
}
