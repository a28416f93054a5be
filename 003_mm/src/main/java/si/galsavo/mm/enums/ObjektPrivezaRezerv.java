package si.galsavo.mm.enums;

/**
 * Names of the placeholder berths that hold reservations without a real berth.
 */
public enum ObjektPrivezaRezerv {
	REZER, PLREZ;

}
