package si.galsavo.mm.enums;

import si.galsavo.common.utils.StringUtils;

/**
 * Why a reservation was closed early; RE marks a re-check-in in the queries.
 */
public enum RezervacOdpovedType {
	UNKNOWN("UNKNOWN"),
	RECHECKIN_REZERVAC("RE"),
	UNDO_RECHECKIN_REZERVAC("UR"),
	DELETE_REZERVAC("DE"),
	SHORTEN_REZERVAC_FROM_END_BEFORE_START_DATE("SE"),
	CONTRACT_CANCELLATION("CC");

	private final String code;

	private RezervacOdpovedType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public boolean isRecheckin() {
		return this == RECHECKIN_REZERVAC;
	}

	/**
	 * Unknown codes give UNKNOWN.
	 */
	public static RezervacOdpovedType fromCode(String code) {
		for (RezervacOdpovedType type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		return UNKNOWN;
	}

}
