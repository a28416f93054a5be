package si.galsavo.webcommon.enums;

/** Icons of the theme, by their path in it. */
public enum ThemeResourceType {
	SEARCH_ICON("icons/search.png"),
	TABLE_ICON("icons/table.png");

	private final String path;

	private ThemeResourceType(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
