package si.galsavo.common.data;

import java.io.Serializable;

/** A calendar month (counted from 1) with a number of its days. */
public class MonthYearData implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int month;
	private final int year;
	private final int numDays;

	public MonthYearData(int month, int year, int numDays) {
		this.month = month;
		this.year = year;
		this.numDays = numDays;
	}

	public int getMonth() {
		return month;
	}

	public int getYear() {
		return year;
	}

	public int getNumDays() {
		return numDays;
	}
}
