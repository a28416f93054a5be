package si.galsavo.mmweb.js.timeline;

/** A bar was clicked with the right button. */
public class TimelineEventRightClickedEvent extends TimelineEventJSONEvent {

	public TimelineEventRightClickedEvent(EventJSON eventJSON) {
		super(eventJSON);
	}
}
