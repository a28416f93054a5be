package si.galsavo.mm.enums;

public enum PaymentImportFormat {
	CODA;
}
