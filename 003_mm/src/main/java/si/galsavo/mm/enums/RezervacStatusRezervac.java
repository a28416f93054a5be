package si.galsavo.mm.enums;

import java.util.Objects;

/**
 * Reservation statuses. The queries compare the codes as numbers: above 0 is active, 0 is
 * checked out, below 0 cancelled; 1 and 2 are present in the marina, 3 and 4 still to come.
 */
public enum RezervacStatusRezervac {
	UNKNOWN(-100L),
	REZERVACIJA_ALARM(-10L),
	REZERVACIJA_STORNO(-2L),
	REZERVACIJA_ODPOVED(-1L),
	REZERVACIJA_ODJAVLJENA(0L),
	REZERVACIJA_PRIJAVLJENA(1L),
	REZERVACIJA_TRENUTNI_IZHOD(2L),
	REZERVACIJA_POTRJENA(3L),
	REZERVACIJA_NEPOTRJENA(4L);

	private final long code;

	private RezervacStatusRezervac(long code) {
		this.code = code;
	}

	public long getCode() {
		return code;
	}

	public boolean isAlarm() {
		return this == REZERVACIJA_ALARM;
	}

	public boolean isCancelled() {
		return this == REZERVACIJA_ODPOVED;
	}

	public boolean isReversed() {
		return this == REZERVACIJA_STORNO;
	}

	public boolean isCheckout() {
		return this == REZERVACIJA_ODJAVLJENA;
	}

	public boolean isCheckin() {
		return this == REZERVACIJA_PRIJAVLJENA;
	}

	public boolean isTemporaryExit() {
		return this == REZERVACIJA_TRENUTNI_IZHOD;
	}

	public boolean isConfirmed() {
		return this == REZERVACIJA_POTRJENA;
	}

	public boolean isUnconfirmed() {
		return this == REZERVACIJA_NEPOTRJENA;
	}

	/**
	 * Unknown codes give UNKNOWN.
	 */
	public static RezervacStatusRezervac fromCode(Long code) {
		for (RezervacStatusRezervac type : values()) {
			if (Objects.nonNull(code) && type.getCode() == code) {
				return type;
			}
		}
		return UNKNOWN;
	}

}
