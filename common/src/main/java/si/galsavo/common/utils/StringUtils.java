/*
 * String helpers for null and blank tests, case changes with an optional locale, yes and no text
 * through YesNoKey, and parsing that returns null for blank or malformed input instead of
 * throwing. They also cover truncation, padding, pattern tests, CSV splitting and template tag
 * replacement. The replaceString family formats values through FormatUtils before inserting the
 * text, so a missing value removes its tag. The default patterns here are also the FormatUtils
 * defaults, so text written there parses back here. Some methods treat whitespace-only text as
 * blank through isBlank, while others test only for null.
 */
package si.galsavo.common.utils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import si.galsavo.common.enums.YesNoKey;

public class StringUtils {

	public static final String DEFAULT_DATE_PATTERN = "dd.MM.yyyy";
	public static final String DEFAULT_DATE_TIME_PATTERN = "dd.MM.yyyy HH:mm";
	public static final String DEFAULT_TIME_PATTERN = "HH:mm";

	private StringUtils() {}

	public static boolean isBlank(String str) {
		// trim drops only characters up to U+0020, so a non-breaking space counts as content.
		return Objects.isNull(str) || str.trim().isEmpty();
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	public static String emptyIfNull(String str) {
		return Objects.isNull(str) ? "" : str;
	}

	public static String nullIfEmpty(String str) {
		// Uses isBlank, so whitespace-only text also gives null.
		return isBlank(str) ? null : str;
	}

	public static String defaultValueIfNull(String str, String defaultValue) {
		return Objects.isNull(str) ? defaultValue : str;
	}

	public static String emptyIfNullWithNoLineBreaks(String str) {
		// CRLF is tried first so that it becomes one space, not two.
		return emptyIfNull(str).replaceAll("\\r\\n|\\r|\\n", " ");
	}

	public static boolean equals(String str1, String str2) {
		return Objects.equals(str1, str2);
	}

	/** Two nulls are equal; null and blank are not. */
	public static boolean areTrimmedStrEql(String str1, String str2) {
		if (Objects.isNull(str1) || Objects.isNull(str2)) {
			return Objects.isNull(str1) && Objects.isNull(str2);
		}
		return str1.trim().equals(str2.trim());
	}

	public static boolean areTrimmedUpperStrEql(String str1, String str2) {
		if (Objects.isNull(str1) || Objects.isNull(str2)) {
			return Objects.isNull(str1) && Objects.isNull(str2);
		}
		return str1.trim().toUpperCase().equals(str2.trim().toUpperCase());
	}

	public static String trimAndSetToUpperCase(Locale locale, String str) {
		return toUpperCase(locale, Objects.isNull(str) ? null : str.trim());
	}

	public static String toUpperCase(Locale locale, String str) {
		return Objects.isNull(str) ? null : str.toUpperCase(Objects.isNull(locale) ? Locale.getDefault() : locale);
	}

	public static String toLowerCase(Locale locale, String str) {
		return Objects.isNull(str) ? null : str.toLowerCase(Objects.isNull(locale) ? Locale.getDefault() : locale);
	}

	public static String upperCaseFirstLetter(Locale locale, String str) {
		// Only the first character changes; blank text, whitespace-only included, comes back as
		// given.
		return isBlank(str) ? str : toUpperCase(locale, str.substring(0, 1)) + str.substring(1);
	}

	public static String lowerCaseFirstLetter(Locale locale, String str) {
		return isBlank(str) ? str : toLowerCase(locale, str.substring(0, 1)) + str.substring(1);
	}

	/** "BERTH_OWNER_ID" -> "berthOwnerId" */
	public static String convertUnderscoreSeparatedStringToCamelCase(String str) {
		if (isBlank(str)) {
			return str;
		}
		StringBuilder builder = new StringBuilder();
		// Lower-cases everything first and skips empty parts, so _A__B gives aB and a leading
		// underscore does not capitalise the first part.
		for (String part : str.trim().toLowerCase().split("_")) {
			if (!part.isEmpty()) {
				builder.append(builder.length() == 0 ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
			}
		}
		return builder.toString();
	}

	public static boolean getBoolFromEngStr(String str) {
		return getBoolFromStr(str, true);
	}

	public static boolean getBoolFromSloStr(String str) {
		return getBoolFromStr(str, false);
	}

	public static boolean isYesStrEng(String str) {
		return getBoolFromEngStr(str);
	}

	public static boolean getBoolFromStr(String str, boolean english) {
		// Compares trimmed and case-insensitively with the English or Slovenian value of YES; any
		// other text gives false.
		return areTrimmedUpperStrEql(str, english ? YesNoKey.YES.engVal() : YesNoKey.YES.sloVal());
	}

	public static String getStringFromBoolean(Boolean value) {
		return getStringFromBoolean(value, true);
	}

	/** A null value gives null, so an unset flag stays unset. */
	public static String getStringFromBoolean(Boolean value, boolean english) {
		if (Objects.isNull(value)) {
			return null;
		}
		YesNoKey key = value ? YesNoKey.YES : YesNoKey.NO;
		return english ? key.engVal() : key.sloVal();
	}

	public static Long getLongFromStr(String str) {
		try {
			// A leading sign is accepted; decimals, other text or values beyond the long range
			// give null.
			return isBlank(str) ? null : Long.valueOf(str.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public static Integer getIntegerFromStr(String str) {
		try {
			return isBlank(str) ? null : Integer.valueOf(str.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public static BigDecimal getBigDecimalFromStr(String str) {
		try {
			// Commas become dots, so 12,5 gives 12.5, while text with both separators, such as
			// 1.234,5, gives null.
			return isBlank(str) ? null : new BigDecimal(str.trim().replace(',', '.'));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public static String getStringFromLong(Long value) {
		return Objects.isNull(value) ? null : value.toString();
	}

	public static String getStringFromInteger(Integer value) {
		return Objects.isNull(value) ? null : value.toString();
	}

	public static String getStringFromDate(Date date) {
		return Objects.isNull(date) ? "" : new SimpleDateFormat(DEFAULT_DATE_PATTERN).format(date);
	}

	public static Date getDateFromStr(String str) {
		return getDateFromStr(str, DEFAULT_DATE_PATTERN);
	}

	public static Date getDateFromStr(String str, String pattern) {
		try {
			// SimpleDateFormat is lenient by default, so an out-of-range day rolls into the next
			// month, and any text after the date is ignored.
			return isBlank(str) ? null : new SimpleDateFormat(pattern).parse(str.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	public static LocalDate getLocalDateFromStr(String str) {
		try {
			// The strict dd and MM fields need two digits each, so a one-digit day or month gives
			// null, unlike the SimpleDateFormat parse above.
			return isBlank(str) ? null : LocalDate.parse(str.trim(), DateTimeFormatter.ofPattern(DEFAULT_DATE_PATTERN));
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	public static LocalDateTime getLocalDateTimeFromStr(String str) {
		try {
			return isBlank(str) ? null : LocalDateTime.parse(str.trim(), DateTimeFormatter.ofPattern(DEFAULT_DATE_TIME_PATTERN));
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	public static String getMaxLengthString(String str, int maxLength) {
		return Objects.nonNull(str) && str.length() > maxLength ? str.substring(0, maxLength) : str;
	}

	public static String getMaxLengthStringOrNullIfBlank(String str, int maxLength) {
		return isBlank(str) ? null : getMaxLengthString(str, maxLength);
	}

	/** Unlike getMaxLengthString, the cut is marked with "...", within maxLength. */
	public static String shortenLongString(String str, int maxLength) {
		if (Objects.isNull(str) || str.length() <= maxLength) {
			return str;
		}
		// Keeps maxLength - 3 characters plus the marker, so abcdefgh with 6 gives abc...; with 3
		// or less it cuts without the marker.
		return maxLength > 3 ? str.substring(0, maxLength - 3) + "..." : str.substring(0, maxLength);
	}

	public static String addLeadingCharactersToString(String str, char character, int count) {
		StringBuilder builder = new StringBuilder();
		// Adds count characters whatever the length, so 7 with '0' and 2 gives 007; it does not
		// pad to a width.
		for (int i = 0; i < count; i++) {
			builder.append(character);
		}
		return builder.append(emptyIfNull(str)).toString();
	}

	public static String addTrailingStringWithExistanceCheck(String str, String trailing) {
		// Appends only when the text is missing, so a/ with / stays a/, and null becomes the
		// trailing text alone.
		return emptyIfNull(str).endsWith(trailing) ? emptyIfNull(str) : emptyIfNull(str) + trailing;
	}

	public static boolean containsSpace(String str) {
		// (?s) lets . cross line breaks, so whitespace after a newline is found too.
		return Objects.nonNull(str) && str.matches("(?s).*\\s.*");
	}

	public static boolean doesArrayContainString(String str, String[] array) {
		// contains uses equals, so a null str matches a null element.
		return Objects.nonNull(array) && Arrays.asList(array).contains(str);
	}

	public static boolean doStringsContainString(String str, String... strings) {
		return doesArrayContainString(str, strings);
	}

	public static boolean doesStringRepresentsWholeNumber(String str) {
		// Accepts an optional sign followed by digits: +12 passes, while 1.0 and 1 000 fail, and
		// there is no range check.
		return isNotBlank(str) && str.trim().matches("[-+]?\\d+");
	}

	public static boolean doesStringRepresentsPhoneNumber(String str) {
		// Needs at least six characters from digits, spaces and ( ) / . - after an optional
		// leading +; letters fail.
		return isNotBlank(str) && str.trim().matches("\\+?[0-9 ()/.-]{6,}");
	}

	public static String getOnlyDigitsFromString(String str) {
		return Objects.isNull(str) ? null : str.replaceAll("\\D", "");
	}

	public static String formatStringAsPhoneNumberWithoutSpecialCharactersExceptPlus(String str) {
		return Objects.isNull(str) ? null : str.replaceAll("[^0-9+]", "");
	}

	public static String generateRandomUUID(int length) {
		StringBuilder builder = new StringBuilder();
		while (builder.length() < length) {
			// Each UUID adds 32 hex characters, so length 40 takes two UUIDs and is then cut, and
			// length 0 gives an empty string.
			builder.append(UUID.randomUUID().toString().replace("-", ""));
		}
		return builder.substring(0, length);
	}

	public static String convertBase64ToHex(String base64) {
		if (isBlank(base64)) {
			return base64;
		}
		StringBuilder builder = new StringBuilder();
		// The basic decoder throws IllegalArgumentException for line breaks or URL-safe
		// characters.
		for (byte b : Base64.getDecoder().decode(base64.trim())) {
			// A Byte formats as two unsigned hex digits, so -1 gives ff.
			builder.append(String.format("%02x", b));
		}
		return builder.toString();
	}

	public static String getArrayContentInCSVFormat(String[] array) {
		return Objects.isNull(array) ? "" : String.join(",", array);
	}

	public static List<String> getListWithTrimmedStringsFromCSVString(String csv) {
		if (isBlank(csv)) {
			return new ArrayList<>();
		}
		// String.split drops trailing empty parts, so a,b, gives two items while a,,b keeps an
		// empty one.
		return Arrays.stream(csv.split(",")).map(String::trim).collect(Collectors.toList());
	}

	/** Splits on commas outside double quotes and drops the quotes around a value. */
	public static String[] getStringArrayWithTrimmedStringsFromCSVStringWhereValuesContainingCommas(String csv) {
		if (Objects.isNull(csv)) {
			return new String[0];
		}
		// A comma splits only when an even number of quotes follows it, that is, when it stands
		// outside quotes, and limit -1 keeps trailing empty values: a,"b,c",d gives a, then b,c,
		// then d.
		return Arrays.stream(csv.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)", -1))
				.map(value -> value.trim().replaceAll("^\"|\"$", "").trim()).toArray(String[]::new);
	}

	/** Each match of the regex, or of its first group where it has one (a tag without its markers). */
	public static List<String> getStringsFromMainStringByRegex(String str, String regex) {
		List<String> result = new ArrayList<>();
		if (Objects.nonNull(str)) {
			Matcher matcher = Pattern.compile(regex).matcher(str);
			while (matcher.find()) {
				// With the regex \{(\w+)\} on {a}{b}, the result is a and b.
				result.add(matcher.groupCount() > 0 ? matcher.group(1) : matcher.group());
			}
		}
		return result;
	}

	public static String replaceLineSeparatorsWithSystem(String str) {
		// CRLF is tried first so that it maps to one separator.
		return Objects.isNull(str) ? null : str.replaceAll("\\r\\n|\\r|\\n", System.lineSeparator());
	}

	/** Replaces every literal occurrence of the tag; a null value removes the tag. */
	public static String replaceString(String str, String tag, String value) {
		// A blank tag is skipped because replacing an empty string would insert the value between
		// every character.
		if (Objects.isNull(str) || isBlank(tag)) {
			return str;
		}
		return str.replace(tag, emptyIfNull(value));
	}

	public static String replaceStringWithNumber(String str, String tag, Number value, Locale locale) {
		// The Number goes through its toString into a BigDecimal, so a Double 0.1 formats as 0.1.
		return replaceString(str, tag, Objects.isNull(value) ? null : FormatUtils.formatNumberByLocale(new BigDecimal(value.toString()), locale));
	}

	public static String replaceStringWithNumber(String str, String tag, Number value, Locale locale, String pattern) {
		return replaceString(str, tag, Objects.isNull(value) ? null
				: FormatUtils.formatNumberByPatternAndLocale(new BigDecimal(value.toString()), pattern, locale));
	}

	public static String replaceStringWithDate(String str, String tag, Date date, Locale locale) {
		// formatDateByLocale gives an empty string for null, so a null date removes the tag.
		return replaceString(str, tag, FormatUtils.formatDateByLocale(date, locale));
	}

	public static String replaceStringWithLocalDate(String str, String tag, LocalDate date, Locale locale) {
		return replaceString(str, tag, FormatUtils.formatLocalDateWithShortStyleByLocale(date, locale));
	}

	public static String replaceStringWithTime(String str, String tag, Date date) {
		// Formats as HH:mm in the default time zone, and the date part is dropped.
		return replaceString(str, tag, FormatUtils.formatDateByPattern(date, DEFAULT_TIME_PATTERN));
	}
}
