package si.galsavo.mm.enums;

public enum NnstatdnType {
	CLOSED, CLOSED_OFFER, INVOICED, OFFER;
}
