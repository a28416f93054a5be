package si.galsavo.mmweb.events.main;

/** The events of the transaction export screens, posted on the presenters' event buses. */
public class TransactionExportEvents {

	private TransactionExportEvents() {}

	public static class ShowTransactionExportManagerViewEvent {
	}
}
