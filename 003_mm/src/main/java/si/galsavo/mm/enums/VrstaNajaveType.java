/*
 * Maps stored codes to constants, and its lookup never returns null. isDeleted is true only for
 * DELETED, whose code is "X".
 */
package si.galsavo.mm.enums;

import si.galsavo.common.utils.StringUtils;

public enum VrstaNajaveType {
	UNKNOWN("UNKNOWN"),
	CRANE("D"),
	DELETED("X");

	private final String code;

	private VrstaNajaveType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public boolean isDeleted() {
		return this == DELETED;
	}

	/**
	 * Unknown codes give UNKNOWN.
	 */
	public static VrstaNajaveType fromCode(String code) {
		for (VrstaNajaveType type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		return UNKNOWN;
	}

}
