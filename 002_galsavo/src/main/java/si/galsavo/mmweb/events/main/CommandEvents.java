package si.galsavo.mmweb.events.main;

/** The events of the command screens, posted on the presenters' event buses. */
public class CommandEvents {

	private CommandEvents() {}

	public static class ShowCommandManagerViewEvent {
	}
}
