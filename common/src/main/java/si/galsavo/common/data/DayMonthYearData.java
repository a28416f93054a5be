/*
 * Splits a date or date-time into int fields for day, month, year, hour and minute, fixed at
 * construction; seconds and finer parts are dropped.
 */
package si.galsavo.common.data;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;

/** The parts of a date and time; the month counts from 1. */
public class DayMonthYearData implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int day;
	private final int month;
	private final int year;
	private final int hour;
	private final int minute;

	public DayMonthYearData(LocalDate date) {
		// A date becomes midnight of that day, so hour and minute are 0; a null date throws
		// NullPointerException.
		this(date.atStartOfDay());
	}

	public DayMonthYearData(LocalDateTime dateTime) {
		this.day = dateTime.getDayOfMonth();
		this.month = dateTime.getMonthValue();
		this.year = dateTime.getYear();
		this.hour = dateTime.getHour();
		this.minute = dateTime.getMinute();
	}

	public int getDay() {
		return day;
	}

	public int getMonth() {
		return month;
	}

	public int getYear() {
		return year;
	}

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}
}
