package si.galsavo.mm.enums;

public enum DrzavaType {
	SLOVENIJA;
}
