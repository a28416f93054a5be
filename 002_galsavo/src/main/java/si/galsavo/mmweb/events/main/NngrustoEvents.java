package si.galsavo.mmweb.events.main;

/** The events of the nngrusto screens, posted on the presenters' event buses. */
public class NngrustoEvents {

	private NngrustoEvents() {}

	public static class ShowNngrusto1ManagerViewEvent {
	}

	public static class ShowNngrusto2ManagerViewEvent {
	}

	public static class ShowNngrustoManagerViewEvent {
	}

	public static class ShowTemgruManagerViewEvent {
	}
}
