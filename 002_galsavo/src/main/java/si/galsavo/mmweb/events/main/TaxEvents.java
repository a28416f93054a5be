package si.galsavo.mmweb.events.main;

/** The events of the tax screens, posted on the presenters' event buses. */
public class TaxEvents {

	private TaxEvents() {}

	public static class ShowTaxRateManagerViewEvent {
	}
}
