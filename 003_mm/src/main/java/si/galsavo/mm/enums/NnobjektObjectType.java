package si.galsavo.mm.enums;

import si.galsavo.common.utils.StringUtils;

/**
 * Kinds of object a berth belongs to; each names its berths and docks with its own translation keys.
 */
public enum NnobjektObjectType {
	UNKNOWN("UNKNOWN", null, null),
	MARINA("M", "BERTH", "DOCK"),
	HOTEL("H", "ROOM", "FLOOR"),
	OFFICE("O", "OFFICE", "FLOOR"),
	STORAGE("S", "STORAGE_PLACE", "SHELF");

	private final String code;
	private final String berthTransKey;
	private final String dockTransKey;

	private NnobjektObjectType(String code, String berthTransKey, String dockTransKey) {
		this.code = code;
		this.berthTransKey = berthTransKey;
		this.dockTransKey = dockTransKey;
	}

	public String getCode() {
		return code;
	}

	public String getBerthTransKey() {
		return berthTransKey;
	}

	public String getDockTransKey() {
		return dockTransKey;
	}

	public boolean isHotel() {
		return this == HOTEL;
	}

	public boolean isOffice() {
		return this == OFFICE;
	}

	/**
	 * Unknown codes give UNKNOWN.
	 */
	public static NnobjektObjectType fromCode(String code) {
		for (NnobjektObjectType type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		return UNKNOWN;
	}

}
