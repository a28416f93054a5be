package si.galsavo.mm.enums;

public enum RateType {
	DECREASE, INCREASE;
}
