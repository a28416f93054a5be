package si.galsavo.mm.enums;

public enum ReportTag {
	UNKNOWN;
}
