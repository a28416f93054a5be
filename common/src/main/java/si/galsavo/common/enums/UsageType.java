package si.galsavo.common.enums;

/** Which users a table column is for: all, the marina's own staff only, or all others only. */
public enum UsageType {
	ALL,
	INTERNAL,
	NON_INTERNAL
}
