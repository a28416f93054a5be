package si.galsavo.mm.enums;

public enum SdkRnTipType {
	ISSUED, RECEIVED;
}
