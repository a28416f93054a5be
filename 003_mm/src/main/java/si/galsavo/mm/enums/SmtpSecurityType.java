package si.galsavo.mm.enums;

public enum SmtpSecurityType {
	DEFAULT;
}
