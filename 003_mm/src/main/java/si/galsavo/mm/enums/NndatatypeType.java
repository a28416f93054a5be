package si.galsavo.mm.enums;

public enum NndatatypeType {
	BLOB;
}
