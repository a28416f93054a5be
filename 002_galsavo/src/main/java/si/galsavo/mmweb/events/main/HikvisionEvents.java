package si.galsavo.mmweb.events.main;

/** The events of the hikvision screens, posted on the presenters' event buses. */
public class HikvisionEvents {

	private HikvisionEvents() {}

	public static class ShowCameraManagerViewEvent {
	}
}
