package si.galsavo.webcommon.events.base;

import java.time.LocalDate;

/** The answer of a date input window, under the id of the one that asked. */
public class DateInsertedEvent {

	private final String id;
	private final LocalDate date;

	public DateInsertedEvent(String id, LocalDate date) {
		this.id = id;
		this.date = date;
	}

	public String getId() {
		return id;
	}

	public LocalDate getDate() {
		return date;
	}
}
