/*
 * Fixes by example how StringUtils handles blank and null text, yes/no flags, CSV splitting and
 * name conversion.
 */
package si.galsavo.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.StringUtils;

class StringRulesTest {

	@Test
	void handlesBlankAndNullStrings() {
		assertTrue(StringUtils.isBlank(" \t"));
		assertTrue(StringUtils.isBlank(null));
		assertEquals("", StringUtils.emptyIfNull(null));
		assertNull(StringUtils.nullIfEmpty("  "));
		// Two nulls match after trimming, but null does not match an empty string.
		assertTrue(StringUtils.areTrimmedStrEql(null, null));
		assertFalse(StringUtils.areTrimmedStrEql(null, ""));
		assertTrue(StringUtils.areTrimmedUpperStrEql(" ab ", "AB"));
		// Text with a letter in it gives null rather than an exception.
		assertNull(StringUtils.getLongFromStr("12a"));
		assertNull(StringUtils.getMaxLengthStringOrNullIfBlank(" ", 5));
		assertEquals("abc", StringUtils.getMaxLengthString("abcdef", 3));
		// Shortening to 5 keeps 2 characters plus three dots, so the dots count toward the length.
		assertEquals("ab...", StringUtils.shortenLongString("abcdefgh", 5));
		// A null replacement removes the placeholder.
		assertEquals("x-", StringUtils.replaceString("x-{A}", "{A}", null));
	}

	@Test
	void mapsYesNoFlags() {
		// The Eng variant trims its input and accepts "y" but rejects "D", which the Slo variant
		// accepts.
		assertTrue(StringUtils.getBoolFromEngStr(" y "));
		assertFalse(StringUtils.getBoolFromEngStr("D"));
		assertTrue(StringUtils.getBoolFromSloStr("D"));
		assertEquals("N", StringUtils.getStringFromBoolean(false));
		assertEquals(YesNoKey.YES.sloVal(), StringUtils.getStringFromBoolean(true, false));
		assertNull(StringUtils.getStringFromBoolean(null));
		assertTrue(YesNoKey.isEngYes("Y"));
	}

	@Test
	void splitsCsvAndConvertsNames() {
		// Quoted values keep their commas, values are trimmed, and a trailing comma gives an empty
		// last value.
		assertArrayEquals(new String[] {"a", "b,c", ""},
				StringUtils.getStringArrayWithTrimmedStringsFromCSVStringWhereValuesContainingCommas(" a ,\"b,c\","));
		assertEquals("berthOwnerId", StringUtils.convertUnderscoreSeparatedStringToCamelCase("BERTH_OWNER_ID"));
		// A trailing "/" that is already present is not added again.
		assertEquals("https://x/", StringUtils.addTrailingStringWithExistanceCheck("https://x/", "/"));
	}
}
