/*
 * Carries one timeline bar between the browser and the server. TimelineComponentJS fills it from
 * the browser's JSON with Gson, which matches fields by name, so the field names, including
 * start_date and end_date, must stay as they are. The dates travel as text and are read back as
 * LocalDateTime by the last two getters.
 */
package si.galsavo.mmweb.js.timeline;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/** A bar on the timeline: a reservation on the row idY, its dates as MM/dd/yyyy HH:mm. */
public class EventJSON implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Long id2;
	private Long id3;
	private Long id4;
	private Long idY;
	private String text;
	private String textColor;
	private String color;
	/**
	 * Month first, then day, year, hour and minute, as DATE_FORMAT reads them; any other layout
	 * fails in the getters below.
	 */
	private String start_date;
	private String end_date;
	private boolean draggable;

	/**
	 * One static instance serves both parsers; DateTimeFormatter is immutable, so sharing it is
	 * fine.
	 */
	private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm");

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getId2() {
		return id2;
	}

	public void setId2(Long id2) {
		this.id2 = id2;
	}

	public Long getId3() {
		return id3;
	}

	public void setId3(Long id3) {
		this.id3 = id3;
	}

	public Long getId4() {
		return id4;
	}

	public void setId4(Long id4) {
		this.id4 = id4;
	}

	public Long getIdY() {
		return idY;
	}

	public void setIdY(Long idY) {
		this.idY = idY;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTextColor() {
		return textColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public boolean isDraggable() {
		return draggable;
	}

	public void setDraggable(boolean draggable) {
		this.draggable = draggable;
	}

	/**
	 * Parses on every call. Text that does not match the pattern throws DateTimeParseException,
	 * and a null start_date throws NullPointerException.
	 */
	public LocalDateTime getStartLocalDateTime() {
		return LocalDateTime.parse(start_date, DATE_FORMAT);
	}

	public LocalDateTime getEndLocalDateTime() {
		return LocalDateTime.parse(end_date, DATE_FORMAT);
	}
}
