/*
 * Data kinds STRING, NUMBER, DATE and BOOLEAN, each stored as its initial letter.
 */
package si.galsavo.mm.enums;

import si.galsavo.common.utils.StringUtils;

public enum CrystalDataType {
	STRING("S"),
	NUMBER("N"),
	DATE("D"),
	BOOLEAN("B");

	private final String code;

	private CrystalDataType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Unknown codes give null.
	 */
	public static CrystalDataType fromCode(String code) {
		for (CrystalDataType type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		// There is no fallback kind, so callers must check the result for null.
		return null;
	}

}
