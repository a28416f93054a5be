package si.galsavo.mmweb.events.main;

/** The events of the user screens, posted on the presenters' event buses. */
public class UserEvents {

	private UserEvents() {}

	public static class ShowUserDepartmentViewEvent {
	}

	public static class ShowUserManagerViewEvent {
	}
}
