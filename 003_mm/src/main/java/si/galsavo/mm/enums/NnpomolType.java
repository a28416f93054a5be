/*
 * Dock kinds, each with a one-letter code and a key: REGULAR carries "DOCK" and SHELF carries
 * "SHELF".
 */
package si.galsavo.mm.enums;

import si.galsavo.common.utils.StringUtils;

public enum NnpomolType {
	REGULAR("R", "DOCK"),
	SHELF("S", "SHELF");

	private final String code;
	private final String dockTransKey;

	private NnpomolType(String code, String dockTransKey) {
		this.code = code;
		this.dockTransKey = dockTransKey;
	}

	public String getCode() {
		return code;
	}

	public String getDockTransKey() {
		return dockTransKey;
	}

	/**
	 * Unknown codes give null.
	 */
	public static NnpomolType fromCode(String code) {
		for (NnpomolType type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		// A null result has no getDockTransKey, so check for null before calling it.
		return null;
	}

}
