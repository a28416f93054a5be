package si.galsavo.mm.enums;

public enum NtecajType {
	SREDNJI;
}
