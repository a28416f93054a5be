package si.galsavo.mm.enums;

import si.galsavo.common.utils.StringUtils;

/**
 * Record kinds the statistics builder recalculates; wait tells whether a request waits for
 * the record to be stored first.
 */
public enum StatisticsBuilderType {
	UNKNOWN("UNKNOWN", false),
	M_STORITVE("M_STORITVE", true),
	SALDKONT("SALDKONT", true),
	REZERVAC("REZERVAC", false),
	M_VZORCI_PS("M_VZORCI_PS", true),
	RACUN_DATA("RACUN_DATA", true);

	private final String code;
	private final boolean wait;

	private StatisticsBuilderType(String code, boolean wait) {
		this.code = code;
		this.wait = wait;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Unknown codes give UNKNOWN.
	 */
	public static StatisticsBuilderType fromCode(String code) {
		for (StatisticsBuilderType type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		return UNKNOWN;
	}

	/**
	 * Matches the constant's name or its code; anything else gives UNKNOWN.
	 */
	public static StatisticsBuilderType fromString(String value) {
		for (StatisticsBuilderType type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.name(), value) || StringUtils.areTrimmedUpperStrEql(type.getCode(), value)) {
				return type;
			}
		}
		return UNKNOWN;
	}

	public boolean getWait() {
		return wait;
	}

}
