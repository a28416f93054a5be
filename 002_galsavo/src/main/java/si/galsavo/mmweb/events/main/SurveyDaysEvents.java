package si.galsavo.mmweb.events.main;

/** The events of the survey days screens, posted on the presenters' event buses. */
public class SurveyDaysEvents {

	private SurveyDaysEvents() {}

	public static class ShowSurveyDaysManagerViewEvent {
	}

	public static class ShowSurveySendManagerViewEvent {
	}

	public static class ShowSurveyServicesManagerViewEvent {
	}
}
