package si.galsavo.mm.enums;

import java.math.BigDecimal;
import java.util.Objects;

/**
 * How a contract extension rule changes the price; the rule stores 0 or 1.
 */
public enum ChangeType {
	BY_PERCENTAGE(BigDecimal.ZERO),
	BY_AMOUNT(BigDecimal.ONE);

	private final BigDecimal code;

	private ChangeType(BigDecimal code) {
		this.code = code;
	}

	public BigDecimal getCode() {
		return code;
	}

	public boolean isByAmount() {
		return this == BY_AMOUNT;
	}

	/**
	 * Unknown codes give BY_PERCENTAGE.
	 */
	public static ChangeType fromCode(BigDecimal code) {
		for (ChangeType type : values()) {
			if (Objects.nonNull(code) && type.getCode().compareTo(code) == 0) {
				return type;
			}
		}
		return BY_PERCENTAGE;
	}

}
