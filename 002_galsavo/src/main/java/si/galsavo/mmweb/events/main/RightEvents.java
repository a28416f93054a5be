package si.galsavo.mmweb.events.main;

/** The events of the right screens, posted on the presenters' event buses. */
public class RightEvents {

	private RightEvents() {}

	public static class ShowDepartmentRightsViewEvent {
	}

	public static class ShowNrightsManagerViewEvent {
	}

	public static class ShowUserRightsViewEvent {
	}
}
