package si.galsavo.mm.enums;

public enum QuarterPercentageType {
	P_100;
}
