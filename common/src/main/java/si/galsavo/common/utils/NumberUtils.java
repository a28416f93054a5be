/*
 * Null-tolerant BigDecimal helpers in four groups: defaults for null, ordering comparisons that
 * answer false when either side is null, arithmetic that reads null as zero, and conversions
 * between amounts, cents and other number types. Values of mixed Number types are compared through
 * toBigDecimal and compareTo, so scale never decides equality. The rounded variants share round2,
 * which rounds half up to two decimals before comparing, and the percentage helpers build on
 * multiply and divide.
 */
package si.galsavo.common.utils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Objects;

import si.galsavo.common.enums.Const;
import si.galsavo.common.enums.RoundType;

public class NumberUtils {

	/** Scale of quotients, as the percentage helpers of the callers use it. */
	public static final int DIVIDE_SCALE = 13;
	/**
	 * In isEmptyOrZeroOrVerySmall, any value whose absolute value is below this counts as zero:
	 * 0.0009 does, 0.001 does not.
	 */
	private static final BigDecimal VERY_SMALL = new BigDecimal("0.001");

	private NumberUtils() {}

	public static BigDecimal zeroIfNull(BigDecimal value) {
		return Objects.isNull(value) ? BigDecimal.ZERO : value;
	}

	public static Long zeroIfNull(Long value) {
		return Objects.isNull(value) ? 0L : value;
	}

	public static Integer zeroIfNull(Integer value) {
		return Objects.isNull(value) ? 0 : value;
	}

	public static Long nullIfZero(Long value) {
		return isEmptyOrZero(value) ? null : value;
	}

	public static Long minusOneIfNull(Long value) {
		return Objects.isNull(value) ? -1L : value;
	}

	public static Integer minusOneIfNull(Integer value) {
		return Objects.isNull(value) ? -1 : value;
	}

	/**
	 * Double and Float go through BigDecimal.valueOf(double), so a Double 0.1 becomes 0.1 rather
	 * than its exact binary value; Long, Integer and other types are parsed from toString.
	 */
	private static BigDecimal toBigDecimal(Number value) {
		if (Objects.isNull(value) || value instanceof BigDecimal) {
			return (BigDecimal) value;
		}
		return value instanceof Double || value instanceof Float ? BigDecimal.valueOf(value.doubleValue()) : new BigDecimal(value.toString());
	}

	public static boolean isEmptyOrZero(Number value) {
		return Objects.isNull(value) || toBigDecimal(value).signum() == 0;
	}

	public static boolean isNotEmptyOrZero(Number value) {
		return !isEmptyOrZero(value);
	}

	public static boolean isEqualToZero(BigDecimal value) {
		return Objects.nonNull(value) && value.signum() == 0;
	}

	public static boolean isEmptyOrZeroOrVerySmall(BigDecimal value) {
		return Objects.isNull(value) || value.abs().compareTo(VERY_SMALL) < 0;
	}

	/** True when the amount is zero once rounded to two decimal places. */
	public static boolean checkZeroAmountWithRounding(BigDecimal value) {
		// 0.004 rounds to 0.00 and counts as zero, 0.005 rounds to 0.01 and does not, and null
		// counts as zero.
		return isEmptyOrZero(round2(value));
	}

	public static boolean isEmptyOrZeroWithRounding(BigDecimal value) {
		return checkZeroAmountWithRounding(value);
	}

	/** Compares by value, so 1.0 equals 1.00; a null on either side is never equal. */
	public static boolean isEqualTo(Number value1, Number value2) {
		return Objects.nonNull(value1) && Objects.nonNull(value2) && toBigDecimal(value1).compareTo(toBigDecimal(value2)) == 0;
	}

	/** As isEqualTo, but two nulls are equal. */
	public static boolean isEqualToWithNull(Number value1, Number value2) {
		// && binds before ||, so two nulls give true and a single null falls through to isEqualTo,
		// which gives false.
		return Objects.isNull(value1) && Objects.isNull(value2) || isEqualTo(value1, value2);
	}

	public static boolean isNotEqualTo(Number value1, Number value2) {
		// So null against null is not unequal, while null against 0 is.
		return !isEqualToWithNull(value1, value2);
	}

	public static boolean isEqualToRounded(BigDecimal value1, BigDecimal value2) {
		return isEqualTo(round2(value1), round2(value2));
	}

	private static BigDecimal round2(BigDecimal value) {
		return Objects.isNull(value) ? null : value.setScale(2, RoundingMode.HALF_UP);
	}

	public static boolean isBiggerThan(BigDecimal value1, BigDecimal value2) {
		return Objects.nonNull(value1) && Objects.nonNull(value2) && value1.compareTo(value2) > 0;
	}

	public static boolean isBiggerThanOrEqualTo(BigDecimal value1, BigDecimal value2) {
		return Objects.nonNull(value1) && Objects.nonNull(value2) && value1.compareTo(value2) >= 0;
	}

	public static boolean isSmallerThan(BigDecimal value1, BigDecimal value2) {
		return Objects.nonNull(value1) && Objects.nonNull(value2) && value1.compareTo(value2) < 0;
	}

	public static boolean isSmallerThanOrEqualTo(BigDecimal value1, BigDecimal value2) {
		return Objects.nonNull(value1) && Objects.nonNull(value2) && value1.compareTo(value2) <= 0;
	}

	public static boolean isBiggerThanRoundedOn2Decimals(BigDecimal value1, BigDecimal value2) {
		return isBiggerThan(round2(value1), round2(value2));
	}

	public static boolean isBiggerThanZero(BigDecimal value) {
		return isBiggerThan(value, BigDecimal.ZERO);
	}

	public static boolean isSmallerThanZero(BigDecimal value) {
		return isSmallerThan(value, BigDecimal.ZERO);
	}

	public static boolean isPositive(BigDecimal value) {
		return isBiggerThanZero(value);
	}

	public static boolean isNegative(BigDecimal value) {
		return isSmallerThanZero(value);
	}

	/**
	 * Each bound is inclusive or strict on its own: value 5 with from 5 and includeFrom false
	 * gives false.
	 */
	public static boolean isBetween(BigDecimal value, BigDecimal from, BigDecimal to, boolean includeFrom, boolean includeTo) {
		if (Objects.isNull(value) || Objects.isNull(from) || Objects.isNull(to)) {
			return false;
		}
		return (includeFrom ? value.compareTo(from) >= 0 : value.compareTo(from) > 0)
				&& (includeTo ? value.compareTo(to) <= 0 : value.compareTo(to) < 0);
	}

	/** Nulls count as zero. */
	public static BigDecimal sum(BigDecimal value1, BigDecimal value2) {
		return zeroIfNull(value1).add(zeroIfNull(value2));
	}

	public static BigDecimal subtract(BigDecimal value1, BigDecimal value2) {
		return zeroIfNull(value1).subtract(zeroIfNull(value2));
	}

	public static BigDecimal multiply(BigDecimal... values) {
		// The product starts at ONE, so a call with no values returns 1, while any null factor
		// makes the result 0.
		return Arrays.stream(values).map(NumberUtils::zeroIfNull).reduce(BigDecimal.ONE, BigDecimal::multiply);
	}

	/** A null or zero divisor gives zero rather than an exception. */
	public static BigDecimal divide(BigDecimal value, BigDecimal divisor) {
		if (isEmptyOrZero(divisor)) {
			return BigDecimal.ZERO;
		}
		// The quotient always has scale 13 with half-even rounding: 1 / 3 gives 0.3333333333333
		// and 10 / 2 gives 5.0000000000000.
		return zeroIfNull(value).divide(divisor, DIVIDE_SCALE, RoundingMode.HALF_EVEN);
	}

	public static BigDecimal absoluteValue(BigDecimal value) {
		return Objects.isNull(value) ? null : value.abs();
	}

	public static BigDecimal negate(BigDecimal value) {
		return Objects.isNull(value) ? null : value.negate();
	}

	public static BigDecimal getMinNumber(BigDecimal... values) {
		// Nulls are skipped; no values, or only nulls, give null.
		return Arrays.stream(values).filter(Objects::nonNull).min(BigDecimal::compareTo).orElse(null);
	}

	/** percentage % of the value, e.g. 20 % of 50 is 10. */
	public static BigDecimal getValueByPercentage(BigDecimal value, BigDecimal percentage) {
		// The scale of 13 comes from divide: 50 with 20 gives 1000 / 100 = 10.0000000000000, and a
		// null value or percentage gives zero.
		return divide(multiply(value, percentage), Const.ONE_HUNDRED);
	}

	public static BigDecimal getIncreasedValueByPercentage(BigDecimal value, BigDecimal percentage, int scale) {
		// The percentage is divided at the given scale before multiplying: 200 with 22.5 at scale
		// 2 gives the factor 1.22, not 1.225, so the result is 244.00. A null value gives 0.
		return multiply(value, BigDecimal.ONE.add(zeroIfNull(percentage).divide(Const.ONE_HUNDRED, scale, RoundingMode.HALF_EVEN)));
	}

	public static BigDecimal getReducedValueByPercentage(BigDecimal value, BigDecimal percentage, int scale) {
		// Follows the same scale rule as the increased form: 200 with 22 at scale 2 gives the
		// factor 0.78, so the result is 156.00.
		return multiply(value, BigDecimal.ONE.subtract(zeroIfNull(percentage).divide(Const.ONE_HUNDRED, scale, RoundingMode.HALF_EVEN)));
	}

	/** Rounds half up to the nearest multiple of the round type's step (0.01, 0.05, 1 ...). */
	public static BigDecimal roundByRoundType(RoundType roundType, BigDecimal value) {
		if (Objects.isNull(roundType) || Objects.isNull(value)) {
			return value;
		}
		BigDecimal step = roundType.getStep();
		// Divides to a whole count of steps, rounds that count, multiplies back and takes the
		// step's scale: with step 0.05, 1.12 gives 22.4, then 22, then 1.10, and 1.13 gives 22.6,
		// then 23, then 1.15.
		return value.divide(step, 0, RoundingMode.HALF_UP).multiply(step).setScale(step.scale(), RoundingMode.HALF_UP);
	}

	public static BigDecimal roundByRoundTypeString(String roundTypeCode, BigDecimal value) {
		// If fromCode yields null for the code, the value comes back unrounded.
		return roundByRoundType(RoundType.fromCode(roundTypeCode), value);
	}

	public static BigDecimal getBigDecimalFromInteger(Integer value) {
		return Objects.isNull(value) ? null : new BigDecimal(value);
	}

	public static BigDecimal getBigDecimalFromLong(Long value) {
		return Objects.isNull(value) ? null : new BigDecimal(value);
	}

	public static Long getLongFromBigDecimal(BigDecimal value) {
		// longValue drops the fraction, so 12.99 gives 12.
		return Objects.isNull(value) ? null : value.longValue();
	}

	public static Integer getIntegerFromBigDecimal(BigDecimal value) {
		return Objects.isNull(value) ? null : value.intValue();
	}

	public static Long getLongFromStringOrNull(String value) {
		return StringUtils.getLongFromStr(value);
	}

	/** 12.34 -> 1234 */
	public static Long getLongAmountInCents(BigDecimal amount) {
		// Rounds half up after scaling, so 12.345 gives 1235; longValueExact throws
		// ArithmeticException beyond the long range.
		return Objects.isNull(amount) ? null : amount.multiply(Const.ONE_HUNDRED).setScale(0, RoundingMode.HALF_UP).longValueExact();
	}

	/** 1234 -> 12.34 */
	public static BigDecimal getAmountFromCents(Long cents) {
		// The cents become the unscaled value at scale 2, so -5 gives -0.05.
		return Objects.isNull(cents) ? null : BigDecimal.valueOf(cents, 2);
	}

	public static BigInteger getDecimalFromHexString(String hex) {
		// Parses base 16 after trimming, so ff gives 255; a 0x prefix makes it throw
		// NumberFormatException, and a null hex throws NullPointerException.
		return new BigInteger(hex.trim(), 16);
	}
}
