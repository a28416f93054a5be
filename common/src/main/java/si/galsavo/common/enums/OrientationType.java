/*
 * Names the two layout directions, each with a one-letter code.
 */
package si.galsavo.common.enums;

import java.util.Arrays;

/** Layout of an option group or an info panel. */
public enum OrientationType {
	HORIZONTAL("H"),
	VERTICAL("V");

	private final String code;

	private OrientationType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public static OrientationType fromCode(String code) {
		// Accepts the code or the constant name, ignoring case, so both "v" and "Vertical" give
		// VERTICAL. Anything else, null included, gives null.
		return Arrays.stream(values()).filter(type -> type.code.equalsIgnoreCase(code) || type.name().equalsIgnoreCase(code))
				.findFirst().orElse(null);
	}
}
