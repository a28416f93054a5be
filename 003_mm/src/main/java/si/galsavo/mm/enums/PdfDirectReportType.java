package si.galsavo.mm.enums;

public enum PdfDirectReportType {
	ENTITY_REPORT;
}
