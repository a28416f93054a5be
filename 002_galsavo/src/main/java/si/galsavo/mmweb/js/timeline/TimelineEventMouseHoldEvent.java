package si.galsavo.mmweb.js.timeline;

/** The mouse was held down on a bar. */
public class TimelineEventMouseHoldEvent extends TimelineEventJSONEvent {

	public TimelineEventMouseHoldEvent(EventJSON eventJSON) {
		super(eventJSON);
	}
}
