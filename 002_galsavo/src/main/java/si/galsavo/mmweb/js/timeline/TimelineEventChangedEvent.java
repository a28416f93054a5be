package si.galsavo.mmweb.js.timeline;

/** A bar was moved or resized to new dates or another row. */
public class TimelineEventChangedEvent extends TimelineEventJSONEvent {

	public TimelineEventChangedEvent(EventJSON eventJSON) {
		super(eventJSON);
	}
}
