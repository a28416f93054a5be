package si.galsavo.mm.enums;

public enum VrstaVerzije {
	MARINA, YACHTCLUB;
}
