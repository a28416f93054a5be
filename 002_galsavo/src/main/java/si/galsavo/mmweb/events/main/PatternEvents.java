package si.galsavo.mmweb.events.main;

/** The events of the pattern screens, posted on the presenters' event buses. */
public class PatternEvents {

	private PatternEvents() {}

	public static class ShowPatternManagerViewEvent {
	}
}
