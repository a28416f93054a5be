/*
 * Status codes are letters that do not always match the names; OFFER is "P", CLOSED_OFFER "Z" and
 * INVOICED "F".
 */
package si.galsavo.mm.enums;

import si.galsavo.common.utils.StringUtils;

/**
 * Work order statuses.
 */
public enum NnstatdnType {
	UNKNOWN("UNKNOWN"),
	OPEN("O"),
	OFFER("P"),
	CLOSED_OFFER("Z"),
	INVOICED("F"),
	CLOSED("C");

	private final String code;

	private NnstatdnType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public boolean isOffer() {
		return this == OFFER;
	}

	public boolean isClosedOffer() {
		return this == CLOSED_OFFER;
	}

	/**
	 * Unknown codes give UNKNOWN.
	 */
	public static NnstatdnType fromCode(String code) {
		for (NnstatdnType type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		// Because of this fallback, fromCode never returns null; for UNKNOWN, both isOffer and
		// isClosedOffer return false.
		return UNKNOWN;
	}

}
