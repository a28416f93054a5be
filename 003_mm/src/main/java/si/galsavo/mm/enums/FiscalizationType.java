package si.galsavo.mm.enums;

public enum FiscalizationType {
	CROATIA, GREECE, ITALY, MONTE_NEGRO, NONE, SLOVENIA;
}
