/*
 * Pairs each flag with its English, Slovene and numeric column values.
 */
package si.galsavo.common.enums;

import si.galsavo.common.utils.StringUtils;

/** The flag values of the database columns: English Y/N, Slovene D/N and numeric 1/0. */
public enum YesNoKey {
	YES("Y", "D", "1"),
	/**
	 * NO has N as both its English and its Slovene value.
	 */
	NO("N", "N", "0");

	private final String engVal;
	private final String sloVal;
	private final String numVal;

	private YesNoKey(String engVal, String sloVal, String numVal) {
		this.engVal = engVal;
		this.sloVal = sloVal;
		this.numVal = numVal;
	}

	public String engVal() {
		return engVal;
	}

	public String sloVal() {
		return sloVal;
	}

	public String numVal() {
		return numVal;
	}

	public static boolean isEngYes(String value) {
		// Checks against "Y" only, so the Slovene "D" and the numeric "1" do not count as yes
		// here.
		return StringUtils.areTrimmedUpperStrEql(value, YES.engVal);
	}
}
