/*
 * Client kinds PC, TABLET and SMARTPHONE, each coded by its own name.
 */
package si.galsavo.mm.enums;

import si.galsavo.common.utils.StringUtils;

public enum AppVersion {
	PC("PC"),
	TABLET("TABLET"),
	SMARTPHONE("SMARTPHONE");

	private final String code;

	private AppVersion(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Unknown codes give PC.
	 */
	public static AppVersion fromCode(String code) {
		for (AppVersion type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		// Because of this fallback, fromCode never returns null and callers need no null check.
		return PC;
	}

}
