package si.galsavo.mm.enums;

public enum GsmSystemType {
	CLICKATELL, FOXBOX, WHISPIR;
}
