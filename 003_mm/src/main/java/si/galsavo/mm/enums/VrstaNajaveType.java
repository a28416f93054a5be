package si.galsavo.mm.enums;

public enum VrstaNajaveType {
	CRANE;
}
