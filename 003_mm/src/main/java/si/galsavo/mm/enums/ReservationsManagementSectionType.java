package si.galsavo.mm.enums;

public enum ReservationsManagementSectionType {
	ALARM;
}
