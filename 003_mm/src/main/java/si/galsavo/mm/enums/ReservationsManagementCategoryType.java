package si.galsavo.mm.enums;

public enum ReservationsManagementCategoryType {
	CURRENT_PRESENT;
}
