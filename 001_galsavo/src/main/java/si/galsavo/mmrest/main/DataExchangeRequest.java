package si.galsavo.mmrest.main;

/**
 * The state of one record that the external bookkeeping system reports back through /marina/mades.
 */
public class DataExchangeRequest {

	public String RecordId;
	public String RecordStatus;
	public String RecordErrorMessage;

	public String getRecordId() {
		return RecordId;
	}

	public String getRecordStatus() {
		return RecordStatus;
	}

	public String getRecordErrorMessage() {
		return RecordErrorMessage;
	}
}
