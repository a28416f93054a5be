/*
 * Fixes by example how the date helpers of DateUtils and Utils behave. It covers the parts by
 * which one period extends another, day comparisons that ignore the time of day, and the splitting
 * of a range into months, year parts and proportional months. Every date is built at midnight by
 * the date helper.
 */
package si.galsavo.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import si.galsavo.common.data.MonthYearData;
import si.galsavo.common.data.Pair;
import si.galsavo.common.data.RangeData;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.Utils;

class DateRangeRulesTest {

	private static Date date(int year, int month, int day) {
		return DateUtils.convertLocalDateToDate(LocalDate.of(year, month, day));
	}

	@Test
	void findsTheExtendedPartsOfAPeriod() {
		LocalDate from = LocalDate.of(2024, 3, 1);
		LocalDate to = LocalDate.of(2024, 6, 30);
		// The old period runs from 1 Mar to 30 Jun and the new one from 20 Feb to 5 Jul. Two parts
		// are expected: one from 20 Feb to 1 Mar, and one from 30 Jun onward. Each part shares its
		// boundary day with the old period.
		List<Pair<LocalDate, LocalDate>> both = DateUtils.getExtensionAreaDates(from, to, from.minusDays(10), to.plusDays(5));
		assertEquals(2, both.size());
		assertEquals(from.minusDays(10), both.get(0).getFirst());
		assertEquals(from, both.get(0).getSecond());
		assertEquals(to, both.get(1).getFirst());
		// An unchanged period has no extension, and with no old period the whole new period is one
		// part.
		assertTrue(DateUtils.getExtensionAreaDates(from, to, from, to).isEmpty());
		assertEquals(1, DateUtils.getExtensionAreaDates(null, null, from, to).size());
	}

	@Test
	void comparesDaysWithAndWithoutTheEnds() {
		Date day = date(2024, 5, 10);
		Date noon = Utils.setTimeValueToCurrentDateFromTimeString(day, "12:00", true);
		// Noon on 10 May falls in the range 10–11 May only when the first flag includes the start
		// day, so the check works by day, not by time.
		assertTrue(Utils.isBetweenDatesWithoutTimeInstance(noon, day, date(2024, 5, 11), true, false));
		assertFalse(Utils.isBetweenDatesWithoutTimeInstance(noon, day, date(2024, 5, 11), false, false));
		assertFalse(Utils.isAfterWithoutTimeInstance(noon, day));
		// A date is not after its own day, and a null date is never after.
		assertFalse(Utils.isAfterWithoutTimeInstance(null, day));
		assertTrue(Utils.isMidnight(day));
		// Going from 1 Mar back to 29 Feb 2024 gives -1, so argument order sets the sign.
		assertEquals(-1, Utils.getNumOfDaysBetweenDates(date(2024, 3, 1), date(2024, 2, 29)));
		// Intervals that touch on 10 Jan count as overlapping, even with a null end on the second
		// one.
		assertTrue(Utils.doDateIntervalsOverlap(date(2024, 1, 1), date(2024, 1, 10), date(2024, 1, 10), null));
	}

	@Test
	void splitsRangesByMonthsAndYearParts() {
		// 30 Jan to 2 Mar 2024 splits into Jan with 2 days, Feb with 29 and Mar with 2, so both
		// end days count.
		List<MonthYearData> months = Utils.getMonthYearAndNumberOfDaysListFromDateRange(date(2024, 1, 30), date(2024, 3, 2));
		assertEquals(3, months.size());
		assertEquals(2 + 29 + 2, Utils.getSumNumberOfDaysFromMonthYearDataList(months));
		// A year split in 4 places 15 May in the quarter from 1 Apr to 30 Jun.
		RangeData quarter = Utils.getRangeDateFromYearDivisionByDate(date(2024, 5, 15), 4);
		assertEquals(LocalDate.of(2024, 4, 1), DateUtils.convertDateToLocalDate(quarter.getDateFrom()));
		assertEquals(LocalDate.of(2024, 6, 30), DateUtils.convertDateToLocalDate(quarter.getDateTo()));
		LocalDate from = LocalDate.of(2024, 1, 15);
		// Both calls give exactly 2 months. One runs from 15 Jan to 14 Mar with the flag false,
		// the other to 15 Mar with the flag true, so the flag accounts for one end day.
		assertEquals(0, new BigDecimal("2").compareTo(DateUtils.getNumberOfMonthsAndDaysProportionatelyBetweenDates(from, LocalDate.of(2024, 3, 14), false)));
		assertEquals(0, new BigDecimal("2").compareTo(DateUtils.getNumberOfMonthsAndDaysProportionatelyBetweenDates(from, LocalDate.of(2024, 3, 15), true)));
	}
}
