package si.galsavo.mmweb.events.main;

/** The events of the offer status screens, posted on the presenters' event buses. */
public class OfferStatusEvents {

	private OfferStatusEvents() {}

	public static class ShowOfferStatusManagerViewEvent {
	}
}
