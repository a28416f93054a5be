/*
 * Single-constant enum mapping FULL to its stored code "F".
 */
package si.galsavo.mm.enums;

public enum VersionType {
	FULL("F");

	private final String code;

	private VersionType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
