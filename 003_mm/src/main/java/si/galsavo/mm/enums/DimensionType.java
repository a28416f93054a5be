package si.galsavo.mm.enums;

public enum DimensionType {
	PERCENTAGE;
}
