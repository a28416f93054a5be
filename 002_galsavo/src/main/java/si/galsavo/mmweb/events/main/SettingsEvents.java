package si.galsavo.mmweb.events.main;

/** The events of the settings screens, posted on the presenters' event buses. */
public class SettingsEvents {

	private SettingsEvents() {}

	public static class DbUpgradeEvent {
	}

	public static class ImportMissingBpayEftTransactionsEvent {
	}

	public static class ReadConfigPropertiesValueEvent {
	}

	public static class ServerFileDownloadEvent {
	}

	public static class WriteConfigPropertiesValueEvent {
	}
}
