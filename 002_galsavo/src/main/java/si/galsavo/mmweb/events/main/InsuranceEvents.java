package si.galsavo.mmweb.events.main;

/** The events of the insurance screens, posted on the presenters' event buses. */
public class InsuranceEvents {

	private InsuranceEvents() {}

	public static class ShowInsuranceTypeManagerViewEvent {
	}
}
