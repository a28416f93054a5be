/*
 * Names the database sequences by code; IDS_SEQ is the only one.
 */
package si.galsavo.mm.enums;

import si.galsavo.common.utils.StringUtils;

/**
 * Database sequences read through getNextSequenceValue.
 */
public enum Sequence {
	IDS_SEQ("IDS_SEQ");

	private final String code;

	private Sequence(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Unknown codes give null.
	 */
	public static Sequence fromCode(String code) {
		for (Sequence type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		// Any other name gives null, so callers must check for it before use.
		return null;
	}

}
