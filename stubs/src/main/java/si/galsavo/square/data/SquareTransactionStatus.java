// Stand-in for the Square client library's transaction status (the library is not served).
package si.galsavo.square.data;

public enum SquareTransactionStatus {
	PENDING, IN_PROGRESS, APPROVED, COMPLETED, CANCEL_REQUESTED, CANCELED, FAILED, REJECTED, UNKNOWN;

	public static SquareTransactionStatus fromCode(String code) {
		for (SquareTransactionStatus status : values()) {
			if (status.name().equalsIgnoreCase(code)) {
				return status;
			}
		}
		return UNKNOWN;
	}

	public String getCode() {
		return name();
	}

	public boolean isPending() {
		return this == PENDING;
	}

	public boolean isPendingOrInProgress() {
		return this == PENDING || this == IN_PROGRESS;
	}

	public boolean isCompleted() {
		return this == COMPLETED;
	}

	public boolean isNotCompleted() {
		return !isCompleted();
	}
}
