package si.galsavo.mmweb.events.main;

/** The events of the translation screens, posted on the presenters' event buses. */
public class TranslationEvents {

	private TranslationEvents() {}

	public static class ShowPrevodDataManagerViewEvent {
	}
}
