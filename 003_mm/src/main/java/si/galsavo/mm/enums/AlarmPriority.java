package si.galsavo.mm.enums;

public enum AlarmPriority {
	PRIORITY1, PRIORITY3;
}
