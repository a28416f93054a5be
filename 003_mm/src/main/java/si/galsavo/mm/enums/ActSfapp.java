package si.galsavo.mm.enums;

import si.galsavo.common.utils.StringUtils;

/**
 * The application a call comes from, as written to the action log.
 */
public enum ActSfapp {
	MARINA_MASTER("MM", "Marina Master"),
	MARINA_MASTER_PORTAL("MMP", "Marina Master Portal"),
	SYSTEM("SYS", "System");

	private final String code;
	private final String name;

	private ActSfapp(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	/**
	 * Unknown codes give MARINA_MASTER.
	 */
	public static ActSfapp fromCode(String code) {
		for (ActSfapp type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		return MARINA_MASTER;
	}

	/**
	 * Matches the constant's name or its code; anything else gives MARINA_MASTER.
	 */
	public static ActSfapp fromString(String value) {
		for (ActSfapp type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.name(), value) || StringUtils.areTrimmedUpperStrEql(type.getCode(), value)) {
				return type;
			}
		}
		return MARINA_MASTER;
	}

}
