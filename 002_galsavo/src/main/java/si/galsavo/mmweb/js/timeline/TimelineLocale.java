package si.galsavo.mmweb.js.timeline;

import java.io.Serializable;
import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Locale;

/** The names of months and days the timeline's header shows, in the user's language. */
public class TimelineLocale implements Serializable {

	private static final long serialVersionUID = 1L;

	private String[] monthShort;
	private String[] dayShort;

	public TimelineLocale() {
	}

	public TimelineLocale(Locale locale) {
		DateFormatSymbols symbols = DateFormatSymbols.getInstance(locale);
		// the symbols hold a thirteenth, empty month and an empty day before Sunday
		monthShort = Arrays.copyOf(symbols.getShortMonths(), 12);
		dayShort = Arrays.copyOfRange(symbols.getShortWeekdays(), 1, 8);
	}

	public String[] getMonthShort() {
		return monthShort;
	}

	public void setMonthShort(String[] monthShort) {
		this.monthShort = monthShort;
	}

	public String[] getDayShort() {
		return dayShort;
	}

	public void setDayShort(String[] dayShort) {
		this.dayShort = dayShort;
	}
}
