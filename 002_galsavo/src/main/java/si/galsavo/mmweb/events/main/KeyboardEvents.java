package si.galsavo.mmweb.events.main;

/** The events of the keyboard screens, posted on the presenters' event buses. */
public class KeyboardEvents {

	private KeyboardEvents() {}

	public static class ArrowDownEvent {
	}

	public static class ArrowUpEvent {
	}
}
