package si.galsavo.mm.enums;

public enum ActSfapp {
	MARINA_MASTER, MARINA_MASTER_PORTAL, SYSTEM;
}
