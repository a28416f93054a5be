package si.galsavo.mmweb.js.timeline;

/** A new bar was drawn by dragging over empty cells; it has no ids yet. */
public class TimelineEventAddedEvent extends TimelineEventJSONEvent {

	public TimelineEventAddedEvent(EventJSON eventJSON) {
		super(eventJSON);
	}
}
