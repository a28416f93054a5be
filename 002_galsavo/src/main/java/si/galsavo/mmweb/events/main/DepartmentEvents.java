package si.galsavo.mmweb.events.main;

/** The events of the department screens, posted on the presenters' event buses. */
public class DepartmentEvents {

	private DepartmentEvents() {}

	public static class ShowDepartmentManagerViewEvent {
	}

	public static class ShowTopicDepartmentViewEvent {
	}
}
