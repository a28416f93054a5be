/*
 * A free crane slot that is fixed at construction and can be turned into the API's FreeCraneData.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.time.LocalDate;

import si.galsavo.mm.api.common.data.FreeCraneData;

/**
 * A free time of a crane on a date, from timeFrom to timeTo (HH:mm).
 */
public class FreeCraneTimeData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String craneCode;
	private LocalDate date;
	/**
	 * Times are strings, so ordering them relies on the fixed HH:mm form, in which text order
	 * matches time order, for example "09:30" before "14:00".
	 */
	private String timeFrom;
	private String timeTo;

	public FreeCraneTimeData(String craneCode, LocalDate date, String timeFrom, String timeTo) {
		this.craneCode = craneCode;
		this.date = date;
		this.timeFrom = timeFrom;
		this.timeTo = timeTo;
	}

	/**
	 * Builds a new API object on each call, passing the same four values in the same order.
	 */
	public FreeCraneData toApiData() {
		return new FreeCraneData(craneCode, date, timeFrom, timeTo);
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
