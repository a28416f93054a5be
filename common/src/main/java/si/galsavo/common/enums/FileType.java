/*
 * Groups the accepted file extensions by kind. FileUtils.isFileExtensionOK lower-cases the
 * extension of a name and looks it up in getExtensions, so every extension here must stay
 * lower-case and without a dot.
 */
package si.galsavo.common.enums;

import java.util.Arrays;
import java.util.List;

/** Kinds of files the program accepts, by their lower-case extensions. */
public enum FileType {
	IMAGE("png", "jpg", "jpeg", "gif", "bmp"),
	SVG("svg"),
	SER("ser"),
	CSV("csv"),
	XML("xml"),
	SQL("sql"),
	SPREADSHEET("xls", "xlsx"),
	ARHIVE("zip"),
	LICENSE("lic"),
	EAR("ear"),
	CODA("cod", "coda");

	private final List<String> extensions;

	private FileType(String... extensions) {
		this.extensions = Arrays.asList(extensions);
	}

	public List<String> getExtensions() {
		return extensions;
	}
}
