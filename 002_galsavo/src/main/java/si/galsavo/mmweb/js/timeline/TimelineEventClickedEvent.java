package si.galsavo.mmweb.js.timeline;

/** A bar was clicked. */
public class TimelineEventClickedEvent extends TimelineEventJSONEvent {

	public TimelineEventClickedEvent(EventJSON eventJSON) {
		super(eventJSON);
	}
}
