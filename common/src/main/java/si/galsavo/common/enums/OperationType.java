package si.galsavo.common.enums;

/** The kind of change made to a record. */
public enum OperationType {
	INSERT,
	UPDATE,
	DELETE;

	public boolean isInsert() {
		return this == INSERT;
	}

	public boolean isUpdate() {
		return this == UPDATE;
	}

	public boolean isDelete() {
		return this == DELETE;
	}
}
