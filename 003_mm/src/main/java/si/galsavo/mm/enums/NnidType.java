package si.galsavo.mm.enums;

public enum NnidType {
	OWNER_ID;
}
