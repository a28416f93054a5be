/*
 * Direct PDF report kinds. Only ENTITY_REPORT with code E exists, and fromCode returns null for
 * any other code instead of a fallback constant.
 */
package si.galsavo.mm.enums;

import si.galsavo.common.utils.StringUtils;

public enum PdfDirectReportType {
	ENTITY_REPORT("E");

	private final String code;

	private PdfDirectReportType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Unknown codes give null.
	 */
	public static PdfDirectReportType fromCode(String code) {
		for (PdfDirectReportType type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		return null;
	}

}
