package si.galsavo.mmweb.js.timeline;

/** Something the user did to a bar of the timeline, with the bar as the browser has it now. */
public abstract class TimelineEventJSONEvent {

	private final EventJSON eventJSON;

	protected TimelineEventJSONEvent(EventJSON eventJSON) {
		this.eventJSON = eventJSON;
	}

	public EventJSON getEventJSON() {
		return eventJSON;
	}
}
