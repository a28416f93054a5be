package si.galsavo.mmweb.events.main;

/** The events of the data import screens, posted on the presenters' event buses. */
public class DataImportEvents {

	private DataImportEvents() {}

	public static class CheckDataEvent {
	}

	public static class ConfirmImportLinksEvent {
	}

	public static class ErrorImportLinksEvent {
	}

	public static class ImportLinksDataExchangeEvent {
	}

	public static class OkImportLinksEvent {
	}

	public static class OpenOwnerEvent {
	}

	public static class SendDataEvent {
	}

	public static class SendInvoiceEvent {
	}

	public static class ShowDataImportCategoryViewEvent {
	}

	public static class SuccesDataSendEvent {
	}

	public static class SuccessImportLinksEvent {
	}
}
