/*
 * Opening and closing html, head and body tags, each stored literally as its code.
 */
package si.galsavo.mm.enums;

import si.galsavo.common.utils.StringUtils;

public enum HtmlTemplateTag {
	HTML_START("<html>"),
	HTML_END("</html>"),
	HEAD_START("<head>"),
	HEAD_END("</head>"),
	BODY_START("<body>"),
	BODY_END("</body>");

	private final String code;

	private HtmlTemplateTag(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Unknown codes give null.
	 */
	public static HtmlTemplateTag fromCode(String code) {
		// For example, fromCode("<body>") gives BODY_START.
		for (HtmlTemplateTag type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		return null;
	}

}
