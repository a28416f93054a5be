package si.galsavo.mm.enums;

public enum BoatGroupPlacingType {
	LEFT_TO_RIGHT;
}
