package si.galsavo.mm.enums;

public enum AuthProvider {
	GOOGLE, UNKNOWN;
}
