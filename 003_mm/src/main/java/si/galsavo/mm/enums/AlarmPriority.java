/*
 * Alarm priorities 1 to 3, carried as Long codes.
 */
package si.galsavo.mm.enums;

import java.util.Objects;

public enum AlarmPriority {
	PRIORITY1(1L),
	PRIORITY2(2L),
	PRIORITY3(3L);

	private final Long code;

	private AlarmPriority(Long code) {
		this.code = code;
	}

	public Long getCode() {
		return code;
	}

	/**
	 * Unknown codes give null.
	 */
	public static AlarmPriority fromCode(Long code) {
		// Matching uses Objects.equals, so fromCode(2L) gives PRIORITY2, while null or any value
		// outside 1 to 3 gives null.
		for (AlarmPriority type : values()) {
			if (Objects.equals(type.getCode(), code)) {
				return type;
			}
		}
		return null;
	}

}
