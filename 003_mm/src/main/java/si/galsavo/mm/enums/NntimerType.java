package si.galsavo.mm.enums;

public enum NntimerType {
	;
}
