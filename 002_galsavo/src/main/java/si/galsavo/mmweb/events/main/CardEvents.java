package si.galsavo.mmweb.events.main;

/** The events of the card screens, posted on the presenters' event buses. */
public class CardEvents {

	private CardEvents() {}

	public static class ShowCardAccessTypeManagerViewEvent {
	}

	public static class ShowCardIssuerManagerViewEvent {
	}

	public static class ShowCardTypeManagerViewEvent {
	}
}
