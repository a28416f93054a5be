package si.galsavo.mmweb.events.main;

/** The events of the range value screens, posted on the presenters' event buses. */
public class RangeValueEvents {

	private RangeValueEvents() {}

	public static class ShowRangeValueManagerViewEvent {
	}
}
