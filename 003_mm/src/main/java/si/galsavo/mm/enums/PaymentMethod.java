package si.galsavo.mm.enums;

public enum PaymentMethod {
	DEFAULT;
}
