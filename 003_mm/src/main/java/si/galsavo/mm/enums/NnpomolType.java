package si.galsavo.mm.enums;

public enum NnpomolType {
	REGULAR;
}
