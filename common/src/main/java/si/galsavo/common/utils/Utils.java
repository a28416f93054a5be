/*
 * Static helpers shared across modules: null-or-empty checks, calendar-day comparison and
 * arithmetic on java.util.Date, colour string conversion, bean property reflection, translation
 * lookup, query-string building and parsing, server paths and delayed execution. Most date helpers
 * turn a Date into a LocalDate through the private day method, so only whole calendar days are
 * compared or counted and the time of day drops out. The reflection helpers find getters and
 * setters by property name through the Introspector. They log failures instead of throwing and
 * return null or false. All delayed work shares one daemon scheduler thread.
 */
package si.galsavo.common.utils;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import java.util.stream.Collector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import si.galsavo.common.data.DayMonthYearData;
import si.galsavo.common.data.MonthYearData;
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.data.RangeData;
import si.galsavo.common.interfaces.Translatable;

public class Utils {

	/**
	 * Local part of word characters and the listed symbols, then @, then one or more domain labels
	 * of word characters or hyphens separated by dots, ending in a label of at least two ASCII
	 * letters; a host with no dotted ending label therefore never matches.
	 */
	private static final Pattern EMAIL_PATTERN = Pattern.compile("^[\\w.!#$%&'*+/=?^`{|}~-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");

	/** Runs delayed work, e.g. an interface call after the transaction that triggers it has ended. */
	private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(runnable -> {
		Thread thread = new Thread(runnable, "delayed-runnable");
		// A daemon thread does not keep the JVM alive, so work still waiting when the JVM shuts
		// down may never run.
		thread.setDaemon(true);
		return thread;
	});

	/**
	 * Only static members, so the class is never instantiated.
	 */
	private Utils() {}

	public static boolean isNullOrEmpty(Collection<?> collection) {
		return Objects.isNull(collection) || collection.isEmpty();
	}

	public static boolean isNullOrEmpty(Map<?, ?> map) {
		return Objects.isNull(map) || map.isEmpty();
	}

	public static boolean isNullOrEmpty(Object[] array) {
		return Objects.isNull(array) || array.length == 0;
	}

	public static boolean isNullOrEmpty(byte[] array) {
		return Objects.isNull(array) || array.length == 0;
	}

	public static boolean isNotNullOrEmpty(Collection<?> collection) {
		return !isNullOrEmpty(collection);
	}

	public static boolean isNotNullOrEmpty(Map<?, ?> map) {
		return !isNullOrEmpty(map);
	}

	public static boolean isNotNullOrEmpty(Object[] array) {
		return !isNullOrEmpty(array);
	}

	public static boolean isNullOrEmptyOrFullOfNulls(Collection<?> collection) {
		// [null, null] gives true and [null, 1] gives false; null and empty collections count as
		// true too.
		return isNullOrEmpty(collection) || collection.stream().allMatch(Objects::isNull);
	}

	public static boolean getPrimitiveFromBoolean(Boolean value) {
		// Both null and FALSE give false.
		return Boolean.TRUE.equals(value);
	}

	public static boolean isEmailValid(String email) {
		return Objects.nonNull(email) && EMAIL_PATTERN.matcher(email).matches();
	}

	/* Dates: the ...WithoutTimeInstance checks compare calendar days only; a null date never matches. */

	public static Date truncDate(Date date) {
		return DateUtils.getDateWithoutTime(date);
	}

	private static LocalDate day(Date date) {
		return DateUtils.convertDateToLocalDate(date);
	}

	private static int compareDays(Date date1, Date date2) {
		// Only the calendar days are compared, so 10:00 and 23:00 on the same day give 0; the
		// public callers check both dates for null before calling this.
		return day(date1).compareTo(day(date2));
	}

	public static boolean isAfterWithoutTimeInstance(Date date1, Date date2) {
		return Objects.nonNull(date1) && Objects.nonNull(date2) && compareDays(date1, date2) > 0;
	}

	public static boolean isAfterOrEqualWithoutTimeInstance(Date date1, Date date2) {
		return Objects.nonNull(date1) && Objects.nonNull(date2) && compareDays(date1, date2) >= 0;
	}

	public static boolean isBeforeWithoutTimeInstance(Date date1, Date date2) {
		return Objects.nonNull(date1) && Objects.nonNull(date2) && compareDays(date1, date2) < 0;
	}

	public static boolean isBeforeOrEqualWithoutTimeInstance(Date date1, Date date2) {
		return Objects.nonNull(date1) && Objects.nonNull(date2) && compareDays(date1, date2) <= 0;
	}

	public static boolean isEqualWithoutTimeInstance(Date date1, Date date2) {
		return Objects.nonNull(date1) && Objects.nonNull(date2) && compareDays(date1, date2) == 0;
	}

	public static boolean isNotEqualWithoutTimeInstance(Date date1, Date date2) {
		// The equality check is false when either date is null, so this returns true whenever a
		// date is null, including when both are.
		return !isEqualWithoutTimeInstance(date1, date2);
	}

	public static boolean isBetweenDatesWithoutTimeInstance(Date date, Date dateFrom, Date dateTo, boolean includeFrom, boolean includeTo) {
		// A null date, dateFrom or dateTo makes the result false, because every branch checks for
		// null. With includeFrom false, a date on the same day as dateFrom gives false.
		return (includeFrom ? isAfterOrEqualWithoutTimeInstance(date, dateFrom) : isAfterWithoutTimeInstance(date, dateFrom))
				&& (includeTo ? isBeforeOrEqualWithoutTimeInstance(date, dateTo) : isBeforeWithoutTimeInstance(date, dateTo));
	}

	public static boolean isAfter(Date date1, Date date2) {
		// Unlike the ...WithoutTimeInstance checks, these two compare full instants down to the
		// millisecond.
		return Objects.nonNull(date1) && Objects.nonNull(date2) && date1.after(date2);
	}

	public static boolean isBefore(Date date1, Date date2) {
		return Objects.nonNull(date1) && Objects.nonNull(date2) && date1.before(date2);
	}

	/** Inclusive intervals; an open end (null) reaches indefinitely. */
	public static boolean doDateIntervalsOverlap(Date from1, Date to1, Date from2, Date to2) {
		// Two intervals overlap unless one starts after the other ends. The first clause rules out
		// interval 1 starting after interval 2 ends, and the second rules out the reverse. Only
		// days count, so days 1–5 and 5–9 overlap while 1–5 and 6–9 do not. A null end skips that
		// test.
		return (Objects.isNull(to2) || Objects.isNull(from1) || !isAfterWithoutTimeInstance(from1, to2))
				&& (Objects.isNull(to1) || Objects.isNull(from2) || !isAfterWithoutTimeInstance(from2, to1));
	}

	public static boolean isMidnight(Date date) {
		// True only when the converted time equals LocalTime.MIDNIGHT exactly; a null date gives
		// false.
		return Objects.nonNull(date) && LocalTime.MIDNIGHT.equals(DateUtils.convertDateToLocalTime(date));
	}

	private static Date add(Date date, int field, int amount) {
		if (Objects.isNull(date)) {
			return null;
		}
		// Calendar.getInstance uses the default zone and locale. A month add clamps the day, so 31
		// January plus one month gives the last day of February. getTime returns a new Date, and
		// the input is left unchanged.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(field, amount);
		return calendar.getTime();
	}

	public static Date addDaysToCurrentDateAndReturnNewDate(Date date, int days) {
		return add(date, Calendar.DAY_OF_MONTH, days);
	}

	public static Date addSecondsToCurrentDateAndReturnNewDate(Date date, int seconds) {
		return add(date, Calendar.SECOND, seconds);
	}

	public static Date addMonthsToDateAndReturnNewDate(Date date, int months) {
		return add(date, Calendar.MONTH, months);
	}

	/** Moves the date on by as many days as lie between dateFrom and dateTo. */
	public static Date addDaysBetweenTwoDatesToDateAndReturnNewDate(Date dateFrom, Date dateTo, Date date) {
		// The count comes from getNumOfDaysBetweenDates, so moving from the 1st to the 4th adds 3
		// days, and a dateTo earlier than dateFrom moves the date back.
		return addDaysToCurrentDateAndReturnNewDate(date, getNumOfDaysBetweenDates(dateFrom, dateTo));
	}

	public static Date setDayOfMonthToFirstAndReturnNewDate(Date date) {
		// Null in gives null out; 17 March becomes 1 March.
		return Objects.isNull(date) ? null : DateUtils.convertLocalDateToDate(day(date).withDayOfMonth(1));
	}

	public static Date setDayOfMonthToLastAndReturnNewDate(Date date) {
		return Objects.isNull(date) ? null : DateUtils.convertLocalDateToDate(DateUtils.getLastDayOfMonth(day(date)));
	}

	/** Calendar days from dateFrom to dateTo, negative when dateTo is earlier. */
	public static int getNumOfDaysBetweenDates(Date dateFrom, Date dateTo) {
		// ChronoUnit counts whole days between the LocalDates: 30 January to 2 February gives 3,
		// and the reverse order gives -3.
		return (int) ChronoUnit.DAYS.between(day(dateFrom), day(dateTo));
	}

	public static int getNumOfMonthsBetweenDates(Date dateFrom, Date dateTo) {
		// Only complete months count: 31 January to 28 February gives 0, and 31 January to 1 March
		// gives 1.
		return (int) ChronoUnit.MONTHS.between(day(dateFrom), day(dateTo));
	}

	public static int getYearFromDate(Date date) {
		return day(date).getYear();
	}

	/** 1 for January. */
	public static int getMonthFromDate(Date date) {
		return day(date).getMonthValue();
	}

	public static DayMonthYearData getDayMonthAndYearFromDate(Date date) {
		return Objects.isNull(date) ? null : new DayMonthYearData(DateUtils.convertDateToLocalDateTime(date));
	}

	/** The month is zero-based, as in Calendar; a day past the month's end rolls over. */
	public static Date getDateFromDayMonthAndYear(int day, int month, int year) {
		Calendar calendar = Calendar.getInstance();
		// clear() resets every field, time and milliseconds included, so the result is midnight in
		// the default zone. Calendar is lenient by default, so day 32 of month 0 becomes the first
		// of February.
		calendar.clear();
		calendar.set(year, month, day);
		return calendar.getTime();
	}

	public static Date getDateFromDateAndTime(Date date, Date time) {
		return DateUtils.convertLocalDateTimeToDate(DateUtils.getDateTimeFromOldDateAndTime(date, time));
	}

	public static Date setTimeToDateFromDate(Date date, Date time) {
		return getDateFromDateAndTime(date, time);
	}

	public static Date setYearMonthAndDayValuesFromDateButRetainTime(Date date, Date time) {
		// Unlike setTimeToDateFromDate, a null time gives null here before the conversion is
		// reached.
		return Objects.isNull(time) ? null : getDateFromDateAndTime(date, time);
	}

	/** Sets the time of the date from a "HH:mm" string; without a time string the date is kept as it is. */
	public static Date setTimeValueToCurrentDateFromTimeString(Date date, String time, boolean twentyFourHourFormat) {
		// A blank time returns the date unchanged, and a null date returns null.
		if (Objects.isNull(date) || StringUtils.isBlank(time)) {
			return date;
		}
		// The 12-hour branch expects forms like "3:05 pm". Upper-casing lets am/pm in either case
		// match the English AM/PM markers. Any other form throws DateTimeParseException.
		LocalTime localTime = twentyFourHourFormat ? DateUtils.getLocalTimeFrom24HourTimeString(time)
				: LocalTime.parse(time.trim().toUpperCase(), java.time.format.DateTimeFormatter.ofPattern("h:mm a", Locale.ENGLISH));
		// The calendar day of date is kept and its time is replaced entirely.
		return DateUtils.convertLocalDateTimeToDate(day(date).atTime(localTime));
	}

	/** One entry per calendar month touched by the inclusive range, with the range's days in it. */
	public static List<MonthYearData> getMonthYearAndNumberOfDaysListFromDateRange(Date dateFrom, Date dateTo) {
		List<MonthYearData> result = new ArrayList<>();
		LocalDate from = day(dateFrom);
		LocalDate to = day(dateTo);
		for (YearMonth month = YearMonth.from(from); !month.isAfter(YearMonth.from(to)); month = month.plusMonths(1)) {
			// Each month's span is clipped to the range. From 20 January to 5 March, January gets
			// 12 days (20 to 31), February its full length and March 5; the +1 counts both end
			// days.
			LocalDate start = from.isAfter(month.atDay(1)) ? from : month.atDay(1);
			LocalDate end = to.isBefore(month.atEndOfMonth()) ? to : month.atEndOfMonth();
			result.add(new MonthYearData(month.getMonthValue(), month.getYear(), (int) ChronoUnit.DAYS.between(start, end) + 1));
		}
		return result;
	}

	public static int getSumNumberOfDaysFromMonthYearDataList(List<MonthYearData> monthYearDataList) {
		// A null or empty list sums to 0.
		return isNullOrEmpty(monthYearDataList) ? 0 : monthYearDataList.stream().mapToInt(MonthYearData::getNumDays).sum();
	}

	/**
	 * The part of the year that holds the date when the year is split into yearDivision equal parts
	 * (4 gives quarters), from its first to its last day.
	 */
	public static RangeData getRangeDateFromYearDivisionByDate(Date date, Integer yearDivision) {
		LocalDate localDate = day(date);
		// months is the length of each part: 4 gives 3 and 2 gives 6. Null, zero or a negative
		// value fall back to a single 12-month part.
		int months = 12 / (Objects.isNull(yearDivision) || yearDivision <= 0 ? 1 : yearDivision);
		// Integer division finds the part's first month. For August (8) with quarters, (8-1)/3*3+1
		// = 7, so the range starts on 1 July.
		LocalDate from = localDate.withDayOfMonth(1).withMonth((localDate.getMonthValue() - 1) / months * months + 1);
		// Adding the part's length and subtracting one day lands on its last day: 1 July + 3
		// months - 1 day = 30 September.
		LocalDate to = from.plusMonths(months).minusDays(1);
		return new RangeData(DateUtils.convertLocalDateToDate(from), DateUtils.convertLocalDateToDate(to));
	}

	/* Colours are kept as "r,g,b" strings or arrays of the three parts. */

	public static String[] getStringArrayFromColorCSVString(String color) {
		return StringUtils.isBlank(color) ? null : StringUtils.getListWithTrimmedStringsFromCSVString(color).toArray(new String[0]);
	}

	public static Integer[] getIntegerRGBArrayFromStringRGBArray(String[] rgb) {
		// Each part is trimmed before parsing; a non-numeric part throws NumberFormatException.
		return isNullOrEmpty(rgb) ? null : Arrays.stream(rgb).map(part -> Integer.valueOf(part.trim())).toArray(Integer[]::new);
	}

	/** {"255","0","0"} -> "rgb(255,0,0)" */
	public static String getStringRGBFromStringRGBArray(String[] rgb) {
		return isNullOrEmpty(rgb) ? null : "rgb(" + Arrays.stream(rgb).map(String::trim).collect(Collectors.joining(",")) + ")";
	}

	public static String getStringRGBFromCSVString(String color) {
		return getStringRGBFromStringRGBArray(getStringArrayFromColorCSVString(color));
	}

	/** {"255","0","0"} -> "#ff0000" */
	public static String getHexStringFromColorStringArray(String[] rgb) {
		Integer[] parts = getIntegerRGBArrayFromStringRGBArray(rgb);
		// %02x pads to two lowercase hex digits, so 5 becomes "05"; the parts are joined with no
		// separator after a leading "#".
		return Objects.isNull(parts) ? null : Arrays.stream(parts).map(part -> String.format("%02x", part)).collect(Collectors.joining("", "#", ""));
	}

	public static String getHexStringFromColorCSVString(String color) {
		return getHexStringFromColorStringArray(getStringArrayFromColorCSVString(color));
	}

	/* Reflection over bean properties */

	public static Method getMethodFromClassByPropertyName(Class<?> beanClass, String propertyName, boolean getter) {
		try {
			// getBeanInfo(beanClass) also lists properties inherited from Object, so "class"
			// resolves to getClass. The first descriptor whose name matches wins.
			for (PropertyDescriptor descriptor : Introspector.getBeanInfo(beanClass).getPropertyDescriptors()) {
				if (descriptor.getName().equals(propertyName)) {
					// The result is null when the property has no read or write method of the kind
					// asked for.
					return getter ? descriptor.getReadMethod() : descriptor.getWriteMethod();
				}
			}
		} catch (IntrospectionException e) {
			// An introspection failure is logged and then treated like an unknown property, giving
			// null.
			Logger.log(e);
		}
		return null;
	}

	public static Object getValueFromObjectWithMethod(Object object, String methodName) {
		try {
			// getMethod finds only public no-argument methods, inherited ones included. A missing
			// method or one that throws is logged and gives null, while a null object throws
			// NullPointerException.
			return object.getClass().getMethod(methodName).invoke(object);
		} catch (ReflectiveOperationException e) {
			Logger.log(e);
			return null;
		}
	}

	public static void setPropertyValueToObject(Object object, String propertyName, Object value, Class<?> valueClass) {
		// The setter is looked up on the object's runtime class, not on a declared type.
		Method setter = getMethodFromClassByPropertyName(object.getClass(), propertyName, false);
		if (Objects.isNull(setter)) {
			Logger.log("No setter for " + propertyName + " in " + object.getClass().getName());
			return;
		}
		try {
			// valueClass.cast checks the value before the call; a mismatch throws
			// ClassCastException, which is logged like a failed call, and null passes through
			// cast.
			setter.invoke(object, valueClass.cast(value));
		} catch (ReflectiveOperationException | ClassCastException e) {
			Logger.log(e);
		}
	}

	/** Compares every readable property; transient ones only when includeTransient is set. */
	public static <T> boolean areObjectPropertyValuesEqual(Class<T> beanClass, T object1, T object2, boolean includeTransient) {
		try {
			// Stopping introspection at Object leaves out the "class" property, so getClass is
			// never compared.
			for (PropertyDescriptor descriptor : Introspector.getBeanInfo(beanClass, Object.class).getPropertyDescriptors()) {
				Method getter = descriptor.getReadMethod();
				// Properties without a getter are skipped, and so is a getter marked with the JPA
				// Transient annotation unless includeTransient is set.
				if (Objects.isNull(getter) || !includeTransient && getter.isAnnotationPresent(javax.persistence.Transient.class)) {
					continue;
				}
				// deepEquals compares arrays element by element and treats two nulls as equal; the
				// first difference ends the loop.
				if (!Objects.deepEquals(getter.invoke(object1), getter.invoke(object2))) {
					return false;
				}
			}
			return true;
		} catch (IntrospectionException | ReflectiveOperationException e) {
			Logger.log(e);
			// Any reflection failure counts as not equal.
			return false;
		}
	}

	/* Translations kept in columns per language */

	public static String getTranslationFromTranslatableObject(Translatable translatable, Locale locale) {
		if (Objects.isNull(translatable)) {
			return null;
		}
		// A null locale becomes the empty language, which falls to the default case.
		String language = Objects.isNull(locale) ? "" : locale.getLanguage();
		String translation;
		switch (language) {
		case "sl": translation = translatable.getSlovene(); break;
		case "hr": translation = translatable.getCroatian(); break;
		case "de": translation = translatable.getGerman(); break;
		case "it": translation = translatable.getItalian(); break;
		case "fr": translation = translatable.getFrench(); break;
		case "en": translation = translatable.getEnglish(); break;
		default: translation = null;
		}
		// A blank column and an unlisted language both fall back to the default translation, so a
		// Spanish locale gets getDefaultTranslation.
		return StringUtils.isNotBlank(translation) ? translation : translatable.getDefaultTranslation();
	}

	public static String getTranslationForObject(Translatable translatable, Locale locale) {
		return getTranslationFromTranslatableObject(translatable, locale);
	}

	public static String getNameValueDataDescriptionFromCode(List<NameValueData> nameValueDataList, Object code) {
		if (isNullOrEmpty(nameValueDataList) || Objects.isNull(code)) {
			return null;
		}
		// Matching uses equals on the stored value, so the types must agree: Integer 1 does not
		// match Long 1. The first match wins.
		return nameValueDataList.stream().filter(data -> Objects.equals(data.getValue(), code)).map(NameValueData::getName)
				.findFirst().orElse(null);
	}

	public static Locale getLocaleFromLanguageCountryCode(String code) {
		// Underscores become hyphens, so both "sl_SI" and "sl-SI" parse as language tags; blank
		// input gives the JVM default locale.
		return StringUtils.isBlank(code) ? Locale.getDefault() : Locale.forLanguageTag(code.trim().replace('_', '-'));
	}

	/* Lists and parameters */

	public static <T> String getCommaSeparatedStringsFromList(List<T> list) {
		return getStringSeparatedStringsFromList(",", list);
	}

	public static <T> String getStringSeparatedStringsFromList(String separator, List<T> list) {
		// String.valueOf turns null elements into "null"; a null or empty list gives "".
		return isNullOrEmpty(list) ? "" : list.stream().map(String::valueOf).collect(Collectors.joining(separator));
	}

	public static <T> Collector<T, ?, Stream<T>> reverseStream() {
		// Everything is collected into a list first, so the source stream is consumed completely
		// before the reversed one starts; 1, 2, 3 comes out as 3, 2, 1.
		return Collectors.collectingAndThen(Collectors.toList(), list -> {
			Collections.reverse(list);
			return list.stream();
		});
	}

	public static Map<String, String> convertStringToStringArrayMapToStringToStringMap(Map<String, String[]> map) {
		// LinkedHashMap keeps the input's key order.
		Map<String, String> result = new LinkedHashMap<>();
		if (Objects.nonNull(map)) {
			// Only the first value of each key is kept, and a key with a null or empty array maps
			// to null.
			map.forEach((key, values) -> result.put(key, isNullOrEmpty(values) ? null : values[0]));
		}
		return result;
	}

	/** "a=1&b=2"; values are URL-encoded when encode is set. */
	public static String convertParameterMapToString(Map<String, String> map, boolean encode) {
		if (isNullOrEmpty(map)) {
			return "";
		}
		// Keys are never encoded, and a null value becomes empty, so {a=null} gives "a=".
		// URLEncoder turns a space into "+".
		return map.entrySet().stream().map(entry -> entry.getKey() + "="
				+ (encode ? URLEncoder.encode(StringUtils.emptyIfNull(entry.getValue()), StandardCharsets.UTF_8) : StringUtils.emptyIfNull(entry.getValue())))
				.collect(Collectors.joining("&"));
	}

	/** Parses "a=1&b=2", with or without a leading "?", decoding the values. */
	public static Map<String, String> getParameterValueMapFromParamValueString(String params) {
		Map<String, String> result = new LinkedHashMap<>();
		if (StringUtils.isBlank(params)) {
			return result;
		}
		// Only one leading "?" is removed.
		for (String pair : params.trim().replaceFirst("^\\?", "").split("&")) {
			int index = pair.indexOf('=');
			// Empty pairs, as in "a=1&&b=2", are skipped. A pair without "=" gets an empty value,
			// and only the first "=" splits, so "a=b=c" gives key a the value "b=c". Keys are not
			// decoded, and a repeated key keeps its last value.
			if (!pair.isEmpty()) {
				result.put(index < 0 ? pair : pair.substring(0, index),
						index < 0 ? "" : URLDecoder.decode(pair.substring(index + 1), StandardCharsets.UTF_8));
			}
		}
		return result;
	}

	/* Server */

	public static String getServerName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			// If the local host name can't be resolved, the jboss.node.name system property is
			// used, and then "localhost".
			return System.getProperty("jboss.node.name", "localhost");
		}
	}

	public static String getServerPath() {
		// The working directory is used when the JBoss base directory property is unset.
		return System.getProperty("jboss.server.base.dir", System.getProperty("user.dir"));
	}

	/** Where uploaded files are kept, ending with a separator. */
	public static String getUploadPath() {
		return getServerPath() + File.separator + "upload" + File.separator;
	}

	public static void executeRunnableAfterDelay(Runnable runnable, long delay, TimeUnit timeUnit) {
		// All tasks run on the one scheduler thread, so a long task delays later ones. The
		// returned future is dropped, so an exception from the runnable is never reported.
		SCHEDULER.schedule(runnable, delay, timeUnit);
	}
}
