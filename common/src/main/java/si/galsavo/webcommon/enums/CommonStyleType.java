package si.galsavo.webcommon.enums;

/** Text styles that views put on components: the style name and the CSS it stands for. */
public enum CommonStyleType {
	FONT_WEIGHT_BOLD("font-weight-bold", "font-weight: bold;"),
	FONT_SIZE_MEDIUM("font-size-medium", "font-size: 16px;"),
	FOREGROUND_COLOR_RED("foreground-color-red", "color: red;"),
	FOREGROUND_COLOR_BLUEVIOLET("foreground-color-blueviolet", "color: blueviolet;");

	private final String styleName;
	private final String css;

	private CommonStyleType(String styleName, String css) {
		this.styleName = styleName;
		this.css = css;
	}

	public String getStyleName() {
		return styleName;
	}

	public String getCss() {
		return css;
	}
}
