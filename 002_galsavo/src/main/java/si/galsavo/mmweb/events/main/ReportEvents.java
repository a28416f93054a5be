package si.galsavo.mmweb.events.main;

/** The events of the report screens, posted on the presenters' event buses. */
public class ReportEvents {

	private ReportEvents() {}

	public static class PrintTranslationSelectionSuccessEvent extends EntityEvent<Object> {
	}

	public static class ShowBatchPrintFormViewEvent {
	}

	public static class ShowDepartmentReportCategoryViewEvent {
	}
}
