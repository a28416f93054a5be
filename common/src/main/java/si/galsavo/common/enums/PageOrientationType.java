package si.galsavo.common.enums;

/** Page orientation of a printout; the alternative code is the one export tools expect. */
public enum PageOrientationType {
	PORTRAIT("P", "portrait"),
	LANDSCAPE("L", "landscape");

	private final String code;
	private final String altCode;

	private PageOrientationType(String code, String altCode) {
		this.code = code;
		this.altCode = altCode;
	}

	public String getCode() {
		return code;
	}

	public String getAltCode() {
		return altCode;
	}
}
