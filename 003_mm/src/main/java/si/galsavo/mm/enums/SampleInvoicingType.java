package si.galsavo.mm.enums;

public enum SampleInvoicingType {
	CUSTOM_PLAN, DEFAULT;
}
