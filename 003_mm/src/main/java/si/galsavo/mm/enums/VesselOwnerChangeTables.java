/*
 * Each constant carries a table name plus the names of that table's owner and vessel columns, so a
 * caller can address every table through these three strings alone. All six constants currently
 * use the same column names. A table whose columns are named differently only needs its own
 * constant with its own names.
 */
package si.galsavo.mm.enums;

/**
 * Tables whose rows follow a vessel to its new owner with no condition on their dates.
 */
public enum VesselOwnerChangeTables {
	DOGODKI("DOGODKI", "ID_LASTNIKA", "ID_PLOVILA"),
	NAJAVE("NAJAVE", "ID_LASTNIKA", "ID_PLOVILA"),
	ASSISTANCE("ASSISTANCE", "ID_LASTNIKA", "ID_PLOVILA"),
	NCARD("NCARD", "ID_LASTNIKA", "ID_PLOVILA"),
	WAITLIST("WAITLIST", "ID_LASTNIKA", "ID_PLOVILA"),
	ALARM_DATA("ALARM_DATA", "ID_LASTNIKA", "ID_PLOVILA");

	private final String tableName;
	private final String ownerFieldName;
	private final String vesselFieldName;

	private VesselOwnerChangeTables(String tableName, String ownerFieldName, String vesselFieldName) {
		this.tableName = tableName;
		this.ownerFieldName = ownerFieldName;
		this.vesselFieldName = vesselFieldName;
	}

	public String getTableName() {
		return tableName;
	}

	public String getOwnerFieldName() {
		return ownerFieldName;
	}

	public String getVesselFieldName() {
		return vesselFieldName;
	}

}
