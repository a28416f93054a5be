package si.galsavo.mmweb.events.main;

/** The events of the stc screens, posted on the presenters' event buses. */
public class STCEvents {

	private STCEvents() {}

	public static class ApplicationForms {
	}

	public static class Certificates {
	}

	public static class EventSubTypes {
	}

	public static class EventTypes {
	}

	public static class Questions {
	}

	public static class ResourceTypeProperties {
	}

	public static class ResourceTypes {
	}

	public static class Resources {
	}
}
