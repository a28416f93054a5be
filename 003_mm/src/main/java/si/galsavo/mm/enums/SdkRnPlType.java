package si.galsavo.mm.enums;

public enum SdkRnPlType {
	INVOICE, PAYMENT;
}
