/*
 * Reasons a reservation was reversed, by code. fromCode falls back to REGULAR instead of an
 * unknown constant.
 */
package si.galsavo.mm.enums;

import si.galsavo.common.utils.StringUtils;

public enum RezervacStornoType {
	REGULAR("R"),
	REZERVAC_RECEIVE("RR"),
	CONTRACT_CREATE_OR_UPDATE("CU"),
	CONTRACT_CREATE_OR_UPDATE_AFTER_TRANSIT_REZERVAC("CT"),
	CONTRACT_CANCELLATION("CC"),
	SHORTEN_REZERVAC_FROM_END_BEFORE_START_DATE("SE"),
	SHORTEN_REZERVAC_FROM_START_AFTER_END_DATE("SS"),
	SHORTEN_TRANSIT_REZERVAC_AFTER_CONTRACT_REZERVAC("ST"),
	MOVE_TRANSIT_REZERVAC_AFTER_CONTRACT_REZERVAC("MT");

	private final String code;

	private RezervacStornoType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Unknown codes give REGULAR.
	 */
	public static RezervacStornoType fromCode(String code) {
		for (RezervacStornoType type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		// REGULAR is both the real code R and the fallback, so an unmatched code reads the same as
		// R.
		return REGULAR;
	}

}
