package si.galsavo.mm.enums;

public enum HtmlTemplateTag {
	BODY_END, BODY_START, HEAD_END, HEAD_START, HTML_END, HTML_START;
}
