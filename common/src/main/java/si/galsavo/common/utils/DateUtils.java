package si.galsavo.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import si.galsavo.common.data.NameValueData;
import si.galsavo.common.data.Pair;

/** Conversions between java.util.Date and java.time in the server's zone; null in gives null out. */
public class DateUtils {

	public static final String HOUR_TIME_PATTERN = "HH:mm";

	private DateUtils() {}

	public static LocalDate convertDateToLocalDate(Date date) {
		return Objects.isNull(date) ? null : convertDateToLocalDateTime(date).toLocalDate();
	}

	public static LocalDateTime convertDateToLocalDateTime(Date date) {
		if (Objects.isNull(date)) {
			return null;
		}
		// java.sql.Date and Time do not support toInstant
		return LocalDateTime.ofInstant(Instant.ofEpochMilli(date.getTime()), ZoneId.systemDefault());
	}

	public static LocalTime convertDateToLocalTime(Date date) {
		return Objects.isNull(date) ? null : convertDateToLocalDateTime(date).toLocalTime();
	}

	public static Date convertLocalDateToDate(LocalDate date) {
		return Objects.isNull(date) ? null : convertLocalDateTimeToDate(date.atStartOfDay());
	}

	public static Date convertLocalDateTimeToDate(LocalDateTime dateTime) {
		return Objects.isNull(dateTime) ? null : Date.from(dateTime.atZone(ZoneId.systemDefault()).toInstant());
	}

	/** The time on 1 January 1970, as the old time-only columns hold it. */
	public static Date convertLocalTimeToDate(LocalTime time) {
		return Objects.isNull(time) ? null : convertLocalDateTimeToDate(time.atDate(LocalDate.of(1970, 1, 1)));
	}

	public static LocalDate convertSqlDateToLocalDate(java.sql.Date date) {
		return Objects.isNull(date) ? null : date.toLocalDate();
	}

	public static LocalDateTime convertSqlTimestampToLocalDateTime(Timestamp timestamp) {
		return Objects.isNull(timestamp) ? null : timestamp.toLocalDateTime();
	}

	public static LocalDateTime convertLocalDateTimeToUTCLocalDateTime(LocalDateTime dateTime) {
		return Objects.isNull(dateTime) ? null
				: dateTime.atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime();
	}

	/** Joins the date part of one column with the time part of another. */
	public static LocalDateTime getDateTimeFromOldDateAndTime(Date date, Date time) {
		if (Objects.isNull(date)) {
			return null;
		}
		LocalDate localDate = convertDateToLocalDate(date);
		return Objects.isNull(time) ? localDate.atStartOfDay() : localDate.atTime(convertDateToLocalTime(time));
	}

	public static Date getDateWithoutTime(Date date) {
		return Objects.isNull(date) ? null : convertLocalDateToDate(convertDateToLocalDate(date));
	}

	public static String formatDateByPattern(LocalDate date, String pattern) {
		return Objects.isNull(date) ? "" : date.format(DateTimeFormatter.ofPattern(pattern));
	}

	public static String formatDateByPattern(Date date, String pattern) {
		return Objects.isNull(date) ? "" : new SimpleDateFormat(pattern).format(date);
	}

	public static LocalDate parseLocalDateFromString(String date) {
		try {
			return StringUtils.isBlank(date) ? null : LocalDate.parse(date.trim());
		} catch (DateTimeParseException e) {
			return StringUtils.getLocalDateFromStr(date);
		}
	}

	public static LocalTime getLocalTimeFrom24HourTimeString(String time) {
		return StringUtils.isBlank(time) ? null : LocalTime.parse(time.trim(), DateTimeFormatter.ofPattern("H:mm"));
	}

	public static String getHourTimeStringFromLocalTime(LocalTime time) {
		return Objects.isNull(time) ? null : time.format(DateTimeFormatter.ofPattern(HOUR_TIME_PATTERN));
	}

	public static LocalDateTime getLocalDateTimeFromDateAnd24HourTimeString(LocalDate date, String time) {
		if (Objects.isNull(date)) {
			return null;
		}
		LocalTime localTime = getLocalTimeFrom24HourTimeString(time);
		return Objects.isNull(localTime) ? date.atStartOfDay() : date.atTime(localTime);
	}

	public static boolean isLocalDateBeforeOrEqualToAnotherLocalDate(LocalDate date, LocalDate another) {
		return Objects.nonNull(date) && Objects.nonNull(another) && !date.isAfter(another);
	}

	public static boolean isLocalDateAfterOrEqualToAnotherLocalDate(LocalDate date, LocalDate another) {
		return Objects.nonNull(date) && Objects.nonNull(another) && !date.isBefore(another);
	}

	public static boolean isLocalDateNotEqualToAnotherLocalDate(LocalDate date, LocalDate another) {
		return !Objects.equals(date, another);
	}

	public static boolean isLocalDateTimeBetweenLocalDateTimes(LocalDateTime dateTime, LocalDateTime from, LocalDateTime to,
			boolean includeFrom, boolean includeTo) {
		if (Objects.isNull(dateTime) || Objects.isNull(from) || Objects.isNull(to)) {
			return false;
		}
		return (dateTime.isAfter(from) || includeFrom && dateTime.isEqual(from))
				&& (dateTime.isBefore(to) || includeTo && dateTime.isEqual(to));
	}

	public static LocalDate getFirstDayOfMonth(LocalDate date) {
		return Objects.isNull(date) ? null : date.withDayOfMonth(1);
	}

	public static LocalDate getLastDayOfMonth(LocalDate date) {
		return Objects.isNull(date) ? null : date.withDayOfMonth(date.lengthOfMonth());
	}

	/** 1 January of the year before the given date's, or before today's when the date is null. */
	public static LocalDate getFirstDatePreviousYear(LocalDate date) {
		return (Objects.isNull(date) ? LocalDate.now() : date).minusYears(1).withDayOfYear(1);
	}

	/** A Saturday or Sunday moves on to the next Monday. */
	public static LocalDate getCurrentDateOrFirstWorkingDayOnWeekend(LocalDate date) {
		if (Objects.isNull(date)) {
			return null;
		}
		if (date.getDayOfWeek() == DayOfWeek.SATURDAY) {
			return date.plusDays(2);
		}
		return date.getDayOfWeek() == DayOfWeek.SUNDAY ? date.plusDays(1) : date;
	}

	/**
	 * The parts of the new period that the old one does not cover; without an old period the whole
	 * new period. A contract that is extended on both ends gives two ranges.
	 */
	public static List<Pair<LocalDate, LocalDate>> getExtensionAreaDates(LocalDate oldDateFrom, LocalDate oldDateTo,
			LocalDate newDateFrom, LocalDate newDateTo) {
		List<Pair<LocalDate, LocalDate>> ranges = new ArrayList<>();
		if (Objects.isNull(oldDateFrom) || Objects.isNull(oldDateTo)) {
			ranges.add(new Pair<>(newDateFrom, newDateTo));
			return ranges;
		}
		if (newDateFrom.isBefore(oldDateFrom)) {
			ranges.add(new Pair<>(newDateFrom, newDateTo.isBefore(oldDateFrom) ? newDateTo : oldDateFrom));
		}
		if (newDateTo.isAfter(oldDateTo)) {
			ranges.add(new Pair<>(newDateFrom.isAfter(oldDateTo) ? newDateFrom : oldDateTo, newDateTo));
		}
		return ranges;
	}

	/**
	 * Whole months from dateFrom on, plus the rest as a share of the month it falls in: 15 January
	 * to 14 March is 2 months, to 29 March 2.5. Nights count the end date out, days count it in.
	 */
	public static BigDecimal getNumberOfMonthsAndDaysProportionatelyBetweenDates(LocalDate dateFrom, LocalDate dateTo, boolean nights) {
		LocalDate end = nights ? dateTo : dateTo.plusDays(1);
		long months = ChronoUnit.MONTHS.between(dateFrom, end);
		LocalDate restStart = dateFrom.plusMonths(months);
		long restDays = ChronoUnit.DAYS.between(restStart, end);
		BigDecimal restShare = BigDecimal.valueOf(restDays).divide(BigDecimal.valueOf(restStart.lengthOfMonth()),
				NumberUtils.DIVIDE_SCALE, RoundingMode.HALF_EVEN);
		return BigDecimal.valueOf(months).add(restShare);
	}

	/** Times of day from 00:00 by the step, as "HH:mm" names and values. */
	public static List<NameValueData> getTimesAsNameValueDataObjectsByMinuteStep(int minuteStep) {
		return getTimesAsNameValueDataObjectsBetweenTimesByMinuteStep(null, "00:00", "23:59", minuteStep);
	}

	/** Both ends are included when the step reaches them; blank ends mean the whole day. */
	public static List<NameValueData> getTimesAsNameValueDataObjectsBetweenTimesByMinuteStep(Locale locale, String timeFrom,
			String timeTo, int minuteStep) {
		List<NameValueData> times = new ArrayList<>();
		LocalTime from = StringUtils.isBlank(timeFrom) ? LocalTime.MIN : getLocalTimeFrom24HourTimeString(timeFrom);
		LocalTime to = StringUtils.isBlank(timeTo) ? LocalTime.of(23, 59) : getLocalTimeFrom24HourTimeString(timeTo);
		if (minuteStep <= 0) {
			return times;
		}
		for (LocalTime time = from; !time.isAfter(to); time = time.plusMinutes(minuteStep)) {
			String timeString = getHourTimeStringFromLocalTime(time);
			times.add(new NameValueData(timeString, timeString));
			// plusMinutes wraps past midnight
			if (time.plusMinutes(minuteStep).isBefore(time)) {
				break;
			}
		}
		return times;
	}
}
