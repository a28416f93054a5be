package si.galsavo.mmweb.js.timeline;

/** The user confirmed how the timeline is to be exported. */
public class TimelineExportConfigConfirmEvent {

	private final ExportConfig exportConfig;

	public TimelineExportConfigConfirmEvent(ExportConfig exportConfig) {
		this.exportConfig = exportConfig;
	}

	public ExportConfig getExportConfig() {
		return exportConfig;
	}
}
