package si.galsavo.mmweb.events.main;

/** The events of the service screens, posted on the presenters' event buses. */
public class ServiceEvents {

	private ServiceEvents() {}

	public static class InsertServiceEvent {
	}

	public static class ShowServiceCodeManagerViewEvent {
	}

	public static class ShowServiceFilterManagerViewEvent {
	}

	public static class ShowServiceTemplateBuildManagerViewEvent {
	}

	public static class ShowServiceTemplateDiscountManagerViewEvent {
	}
}
