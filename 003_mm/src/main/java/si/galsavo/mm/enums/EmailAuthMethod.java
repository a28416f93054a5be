package si.galsavo.mm.enums;

public enum EmailAuthMethod {
	BASIC;
}
