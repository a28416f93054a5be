package si.galsavo.mm.enums;

public enum NngrustoType {
	CRANE;
}
