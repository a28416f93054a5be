/*
 * Converts stored access-control system codes to constants and back, and lists the constants as
 * name/code pairs for selection. Each code equals its constant's name.
 */
package si.galsavo.mm.enums;

import java.util.ArrayList;
import java.util.List;

import si.galsavo.common.data.NameValueData;
import si.galsavo.common.utils.StringUtils;

public enum AccessControlSystemType {
	NONE("NONE"),
	SENSIPRO("SENSIPRO");

	private final String code;

	private AccessControlSystemType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Unknown codes give NONE.
	 */
	public static AccessControlSystemType fromCode(String code) {
		// A code that matches no constant falls through to NONE, so an unknown stored value reads
		// the same as an explicit NONE.
		for (AccessControlSystemType type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		return NONE;
	}

	/**
	 * Every constant in declaration order.
	 */
	public static List<NameValueData> getAvailableTypes() {
		List<NameValueData> availableTypes = new ArrayList<>();
		for (AccessControlSystemType type : values()) {
			// The display text is the bare constant name and is not translated.
			availableTypes.add(new NameValueData(type.name(), type.getCode()));
		}
		return availableTypes;
	}

}
