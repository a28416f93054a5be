package si.galsavo.mmweb.events.main;

/** The events of the company screens, posted on the presenters' event buses. */
public class CompanyEvents {

	private CompanyEvents() {}

	public static class ShowCompanyManagerViewEvent {
	}
}
