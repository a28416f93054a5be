package si.galsavo.mmweb.events.main;

/** The events of the price list screens, posted on the presenters' event buses. */
public class PriceListEvents {

	private PriceListEvents() {}

	public static class ReadMiddleRatesEvent {
	}
}
