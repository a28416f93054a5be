package si.galsavo.mm.enums;

public enum RezervacTipRezervac {
	CRANE, TRANZIT, UNKNOWN;
}
