/*
 * Lists the rounding steps from finest to coarsest, each kept as the decimal string of its step.
 */
package si.galsavo.common.enums;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import si.galsavo.common.data.NameValueData;
import si.galsavo.common.utils.StringUtils;

/** A rounding step; the code is the step itself, as the settings and price codes store it. */
public enum RoundType {
	FOUR_DECIMAL_PLACES("0.0001"),
	TWO_DECIMAL_PLACES("0.01"),
	FIVE_HUNDREDTHS("0.05"),
	ONE_DECIMAL_PLACE("0.1"),
	HALF("0.5"),
	WHOLE_NUMBER("1");

	private final String code;

	private RoundType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public BigDecimal getStep() {
		// Parses the code on each call, so the scale follows the string: 0.05 has scale 2 and 1
		// has scale 0.
		return new BigDecimal(code);
	}

	public static RoundType fromCode(String code) {
		// Compares the code strings through StringUtils.areTrimmedStrEql, not their BigDecimal
		// values. No match gives null.
		return Arrays.stream(values()).filter(type -> StringUtils.areTrimmedStrEql(type.code, code)).findFirst().orElse(null);
	}

	public static List<NameValueData> getAvailableTypes() {
		List<NameValueData> availableTypes = new ArrayList<>();
		for (RoundType type : values()) {
			// Uses the step itself as both the shown name and the value, e.g. "0.05".
			availableTypes.add(new NameValueData(type.code, type.code));
		}
		return availableTypes;
	}
}
