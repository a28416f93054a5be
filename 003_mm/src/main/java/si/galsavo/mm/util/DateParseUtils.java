package si.galsavo.mm.util;

import java.time.LocalDate;
import java.util.Date;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.StringUtils;

/**
 * Resolves the date patterns that templates and categories store instead of dates. A pattern is
 * DAY.MONTH.YEAR, where each part is a number or the word DAY, MONTH or YEAR standing for that
 * part of the given date, optionally followed by +n or -n: "DAY.MONTH.YEAR" is the date itself,
 * "1.MONTH+1.YEAR" the first of next month, "31.12.YEAR-1" the last day of last year. A day past
 * the end of its month rolls into the next month.
 */
public class DateParseUtils {

	private static final Pattern PART = Pattern.compile("^(DAY|MONTH|YEAR|\\d+)\\s*(([+-])\\s*(\\d+))?$");

	private DateParseUtils() {
	}

	public static LocalDate parseDate(LocalDate date, String pattern) {
		if (Objects.isNull(date) || StringUtils.isBlank(pattern)) {
			return null;
		}
		String[] parts = pattern.trim().toUpperCase().split("\\.");
		if (parts.length != 3) {
			return null;
		}
		Integer day = part(parts[0], date);
		Integer month = part(parts[1], date);
		Integer year = part(parts[2], date);
		if (Objects.isNull(day) || Objects.isNull(month) || Objects.isNull(year)) {
			return null;
		}
		return LocalDate.of(year, 1, 1).plusMonths(month - 1L).plusDays(day - 1L);
	}

	public static Date parseDate(Date date, String pattern) {
		return DateUtils.convertLocalDateToDate(parseDate(DateUtils.convertDateToLocalDate(date), pattern));
	}

	private static Integer part(String part, LocalDate date) {
		Matcher matcher = PART.matcher(part.trim());
		if (!matcher.matches()) {
			return null;
		}
		int value;
		switch (matcher.group(1)) {
			case "DAY":
				value = date.getDayOfMonth();
				break;
			case "MONTH":
				value = date.getMonthValue();
				break;
			case "YEAR":
				value = date.getYear();
				break;
			default:
				value = Integer.parseInt(matcher.group(1));
		}
		if (Objects.nonNull(matcher.group(2))) {
			int offset = Integer.parseInt(matcher.group(4));
			value += "-".equals(matcher.group(3)) ? -offset : offset;
		}
		return value;
	}

}
