package si.galsavo.mmweb.events.main;

/** The events of the dock screens, posted on the presenters' event buses. */
public class DockEvents {

	private DockEvents() {}

	public static class ShowDockManagerViewEvent {
	}
}
