package si.galsavo.mmweb.events.main;

/** The events of the ncard reader screens, posted on the presenters' event buses. */
public class NcardReaderEvents {

	private NcardReaderEvents() {}

	public static class ShowNcardReaderManagerViewEvent {
	}
}
