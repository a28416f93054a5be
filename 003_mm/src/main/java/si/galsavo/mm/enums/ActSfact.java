/*
 * Maps the one-letter codes kept in the action log to action kinds and back.
 */
package si.galsavo.mm.enums;

import si.galsavo.common.utils.StringUtils;

/**
 * Kinds of action written to the action log.
 */
public enum ActSfact {
	/**
	 * A code is not always its name's first letter (EMAIL is "M", IMPORT "U", PREVIEW "V"), so
	 * never derive a code from a constant name.
	 */
	INSERT("I"),
	EDIT("E"),
	DELETE("D"),
	STORNO("S"),
	PRINT("P"),
	PREVIEW("V"),
	EMAIL("M"),
	IMPORT("U"),
	BOOKKEEPING("K"),
	CLOSURE_CANCEL("C"),
	LOGIN("L"),
	WRONG_LOGIN("W");

	private final String code;

	private ActSfact(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Unknown codes give null.
	 */
	public static ActSfact fromCode(String code) {
		for (ActSfact type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		return null;
	}

}
