/*
 * Holds one free crane slot as a crane code, a day and start and end times, fixed at construction
 * since there are no setters.
 */
package si.galsavo.mm.api.common.data;

import java.io.Serializable;
import java.time.LocalDate;

/**
 * A free crane time as the REST API returns it.
 */
public class FreeCraneData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String craneCode;
	private LocalDate date;
	/**
	 * timeFrom and timeTo are plain strings; no format is enforced, so parsing them as times is
	 * left to the reader.
	 */
	private String timeFrom;
	private String timeTo;

	public FreeCraneData() {
	}

	public FreeCraneData(String craneCode, LocalDate date, String timeFrom, String timeTo) {
		this.craneCode = craneCode;
		this.date = date;
		this.timeFrom = timeFrom;
		this.timeTo = timeTo;
	}

	public String getCraneCode() {
		return craneCode;
	}

	public LocalDate getDate() {
		return date;
	}

	public String getTimeFrom() {
		return timeFrom;
	}

	public String getTimeTo() {
		return timeTo;
	}

}
