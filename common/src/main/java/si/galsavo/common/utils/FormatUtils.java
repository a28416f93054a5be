/*
 * Turns numbers, fixed-decimal amounts, legacy Date values and java.time values into display text,
 * either in a locale's standard style or by an explicit pattern. Each method checks for null
 * before it builds anything, and every formatter is created per call and kept in no field, so no
 * formatter state is shared between threads. The default-pattern methods delegate to the pattern
 * methods with patterns taken from StringUtils, which parses the same layouts back.
 */
package si.galsavo.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/** Display formatting; a null value gives an empty string, a null locale the default one. */
public class FormatUtils {

	/**
	 * Taken from StringUtils, so text written here with the default patterns is read back by its
	 * getLocalDateFromStr and getLocalDateTimeFromStr.
	 */
	public static final String DEFAULT_DATE_PATTERN = StringUtils.DEFAULT_DATE_PATTERN;
	public static final String DEFAULT_DATE_TIME_PATTERN = StringUtils.DEFAULT_DATE_TIME_PATTERN;

	private FormatUtils() {}

	private static Locale locale(Locale locale) {
		return Objects.isNull(locale) ? Locale.getDefault() : locale;
	}

	public static String formatNumberByLocale(Number number, Locale locale) {
		return Objects.isNull(number) ? "" : NumberFormat.getNumberInstance(locale(locale)).format(number);
	}

	public static String formatNumberByPatternAndLocale(Number number, String pattern, Locale locale) {
		if (Objects.isNull(number)) {
			return "";
		}
		// The layout comes from the pattern and the separators from the locale: with pattern
		// #,##0.00 and Locale.GERMANY, 1234.5 gives 1.234,50.
		DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(locale(locale)));
		// DecimalFormat rounds half-even by default; HALF_UP makes a BigDecimal 0.125 with pattern
		// 0.00 give 0.13 rather than 0.12.
		format.setRoundingMode(RoundingMode.HALF_UP);
		return format.format(number);
	}

	/** The amount with exactly the given number of decimals and the locale's separators, without a symbol. */
	public static String formatCurrencyByLocale(BigDecimal amount, int decimals, Locale locale) {
		if (Objects.isNull(amount)) {
			return "";
		}
		NumberFormat format = NumberFormat.getNumberInstance(locale(locale));
		// Equal minimum and maximum pin the number of decimals: with 2, the value 5 gives 5.00 and
		// 5.006 gives 5.01, and grouping stays on.
		format.setMinimumFractionDigits(decimals);
		format.setMaximumFractionDigits(decimals);
		format.setRoundingMode(RoundingMode.HALF_UP);
		return format.format(amount);
	}

	public static String formatDateByLocale(Date date, Locale locale) {
		return Objects.isNull(date) ? "" : DateFormat.getDateInstance(DateFormat.SHORT, locale(locale)).format(date);
	}

	public static String formatDateAndTimeByLocale(Date date, Locale locale) {
		return Objects.isNull(date) ? "" : DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale(locale)).format(date);
	}

	public static String formatDateByPattern(Date date, String pattern) {
		return Objects.isNull(date) ? "" : new SimpleDateFormat(pattern).format(date);
	}

	public static String formatLocalDateWithShortStyleByLocale(LocalDate date, Locale locale) {
		return Objects.isNull(date) ? "" : date.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT).withLocale(locale(locale)));
	}

	public static String formatLocalDateTimeWithShortStyleByLocale(LocalDateTime dateTime, Locale locale) {
		return Objects.isNull(dateTime) ? "" : dateTime.format(DateTimeFormatter.ofLocalizedDateTime(FormatStyle.SHORT).withLocale(locale(locale)));
	}

	public static String formatLocalDateByPattern(LocalDate date, String pattern) {
		// ofPattern without a locale uses the default locale for month and day names.
		return Objects.isNull(date) ? "" : date.format(DateTimeFormatter.ofPattern(pattern));
	}

	public static String formatLocalDateTimeByPattern(LocalDateTime dateTime, String pattern) {
		return Objects.isNull(dateTime) ? "" : dateTime.format(DateTimeFormatter.ofPattern(pattern));
	}

	public static String formatLocalDateByDefaultPattern(LocalDate date) {
		return formatLocalDateByPattern(date, DEFAULT_DATE_PATTERN);
	}

	public static String formatLocalDateTimeByDefaultPattern(LocalDateTime dateTime) {
		return formatLocalDateTimeByPattern(dateTime, DEFAULT_DATE_TIME_PATTERN);
	}
}
