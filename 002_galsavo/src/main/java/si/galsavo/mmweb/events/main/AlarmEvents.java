package si.galsavo.mmweb.events.main;

/** The events of the alarm screens, posted on the presenters' event buses. */
public class AlarmEvents {

	private AlarmEvents() {}

	public static class ShowAlarmCheckRecieveViewEvent {
	}
}
