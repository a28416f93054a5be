package si.galsavo.mm.enums;

public enum ObjektPrivezaRezerv {
	PLREZ, REZER;
}
