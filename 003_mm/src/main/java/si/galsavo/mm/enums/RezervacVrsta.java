package si.galsavo.mm.enums;

import si.galsavo.common.utils.StringUtils;

/**
 * Reservation kinds as the queries compare them: PO contract, TR transit, RE reservation.
 */
public enum RezervacVrsta {
	UNKNOWN("UNKNOWN"),
	POGODBA("PO"),
	TRANZIT("TR"),
	REZERVACIJA("RE");

	private final String code;

	private RezervacVrsta(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public boolean isContract() {
		return this == POGODBA;
	}

	public boolean isTransit() {
		return this == TRANZIT;
	}

	public boolean isReservation() {
		return this == REZERVACIJA;
	}

	/**
	 * Unknown codes give UNKNOWN.
	 */
	public static RezervacVrsta fromCode(String code) {
		for (RezervacVrsta type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		return UNKNOWN;
	}

}
