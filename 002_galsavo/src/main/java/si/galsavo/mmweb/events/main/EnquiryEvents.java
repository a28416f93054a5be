package si.galsavo.mmweb.events.main;

/** The events of the enquiry screens, posted on the presenters' event buses. */
public class EnquiryEvents {

	private EnquiryEvents() {}

	public static class ShowPreferredSideManagerViewEvent {
	}

	public static class ShowSellPhaseManagerViewEvent {
	}

	public static class ShowSellPhaseStatusManagerViewEvent {
	}
}
