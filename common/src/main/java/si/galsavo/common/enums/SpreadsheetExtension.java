package si.galsavo.common.enums;

/** File name extension, without the dot. */
public enum SpreadsheetExtension {
	XLS("xls"),
	XLSX("xlsx");

	private final String name;

	private SpreadsheetExtension(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
