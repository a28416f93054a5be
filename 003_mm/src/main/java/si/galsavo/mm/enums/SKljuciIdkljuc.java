/*
 * Each code equals its constant name, and fromCode returns null rather than a fallback when no key
 * matches.
 */
package si.galsavo.mm.enums;

import si.galsavo.common.utils.StringUtils;

/**
 * Counter keys of SKLJUCI.
 */
public enum SKljuciIdkljuc {
	RACUN("RACUN"),
	RACUNPOPOSTI("RACUNPOPOSTI"),
	DOBROPIS("DOBROPIS"),
	POGODBA("POGODBA"),
	FISCALIZATION("FISCALIZATION"),
	TRANSFER("TRANSFER"),
	RESERVATION("RESERVATION"),
	POTRDILOPLACILA("POTRDILOPLACILA"),
	IZRAVNAVA("IZRAVNAVA"),
	AUTH_ZVAV("AUTH_ZVAV");

	private final String code;

	private SKljuciIdkljuc(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Unknown codes give null.
	 */
	public static SKljuciIdkljuc fromCode(String code) {
		for (SKljuciIdkljuc type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		// Callers must handle null before using the result to look up a counter.
		return null;
	}

}
