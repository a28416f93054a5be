package si.galsavo.mm.enums;

public enum CreditDebitType {
	CREDIT;
}
