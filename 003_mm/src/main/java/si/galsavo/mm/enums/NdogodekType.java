package si.galsavo.mm.enums;

public enum NdogodekType {
	FINAL_DEPARTURE, OWNER_CHANGE, RECEIVING, TEMPORARY_EXIT;
}
