package si.galsavo.mm.enums;

public enum AppVersion {
	PC;
}
