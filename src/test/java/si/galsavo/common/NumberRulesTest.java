/*
 * Pins down NumberUtils by example: rounding to the step of a round type, null handling in
 * arithmetic and comparisons, and conversion of percentages and cents.
 */
package si.galsavo.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

import si.galsavo.common.enums.RoundType;
import si.galsavo.common.utils.NumberUtils;

class NumberRulesTest {

	private static BigDecimal bd(String value) {
		return new BigDecimal(value);
	}

	@Test
	void roundsHalfUpToTheStepOfTheRoundType() {
		// 10.125 becomes 10.13, so a tie rounds up, not to even.
		assertEquals(bd("10.13"), NumberUtils.roundByRoundType(RoundType.TWO_DECIMAL_PLACES, bd("10.125")));
		// With a step of 0.05, 10.126 goes to 10.15.
		assertEquals(bd("10.15"), NumberUtils.roundByRoundType(RoundType.FIVE_HUNDREDTHS, bd("10.126")));
		// -2.5 goes to -3, so ties move away from zero for negatives too.
		assertEquals(bd("-3"), NumberUtils.roundByRoundType(RoundType.WHOLE_NUMBER, bd("-2.5")));
		assertEquals(bd("1.23"), NumberUtils.roundByRoundTypeString("0.01", bd("1.2345")));
		// an unknown code leaves the amount as it is
		assertEquals(bd("1.2345"), NumberUtils.roundByRoundTypeString("X", bd("1.2345")));
		// 0.004 still rounds to zero, while 0.005 rounds to 0.01 and so is not zero.
		assertTrue(NumberUtils.checkZeroAmountWithRounding(bd("0.004")));
		assertFalse(NumberUtils.checkZeroAmountWithRounding(bd("0.005")));
	}

	@Test
	void treatsNullsAsZeroInArithmeticButNeverAsEqual() {
		// A null operand counts as zero: null+2 gives 2 and null-2 gives -2. Dividing by null
		// returns zero instead of throwing.
		assertEquals(bd("2"), NumberUtils.sum(null, bd("2")));
		assertEquals(bd("-2"), NumberUtils.subtract(null, bd("2")));
		assertEquals(BigDecimal.ZERO, NumberUtils.divide(bd("5"), null));
		// compareTo is used because the quotient's scale is not fixed by this test.
		assertEquals(0, bd("2.5").compareTo(NumberUtils.divide(bd("5"), bd("2"))));
		assertTrue(NumberUtils.isEmptyOrZero(bd("0.00")));
		// Equality ignores type and scale, so 1L equals 1.0. Two nulls are unequal unless
		// isEqualToWithNull is used, and isNotEqualTo is false for two nulls but true for one.
		assertTrue(NumberUtils.isEqualTo(1L, bd("1.0")));
		assertFalse(NumberUtils.isEqualTo(null, null));
		assertTrue(NumberUtils.isEqualToWithNull(null, null));
		assertFalse(NumberUtils.isNotEqualTo(null, null));
		assertTrue(NumberUtils.isNotEqualTo(1L, null));
		assertFalse(NumberUtils.isBiggerThan(null, BigDecimal.ZERO));
	}

	@Test
	void convertsPercentagesAndCents() {
		// 20% of 100 gives 120 when increased and 80 when reduced; 20% of 50 is 10.
		assertEquals(0, bd("120").compareTo(NumberUtils.getIncreasedValueByPercentage(bd("100"), bd("20"), 13)));
		assertEquals(0, bd("80").compareTo(NumberUtils.getReducedValueByPercentage(bd("100"), bd("20"), 13)));
		assertEquals(0, bd("10").compareTo(NumberUtils.getValueByPercentage(bd("50"), bd("20"))));
		// 12.34 and 1234 cents convert both ways, and null stays null.
		assertEquals(1234L, NumberUtils.getLongAmountInCents(bd("12.34")));
		assertEquals(bd("12.34"), NumberUtils.getAmountFromCents(1234L));
		assertNull(NumberUtils.getLongAmountInCents(null));
	}
}
