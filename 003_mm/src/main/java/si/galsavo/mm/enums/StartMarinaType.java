/*
 * Single-constant enum pairing DEFAULT with its stored code "D".
 */
package si.galsavo.mm.enums;

public enum StartMarinaType {
	DEFAULT("D");

	private final String code;

	private StartMarinaType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
