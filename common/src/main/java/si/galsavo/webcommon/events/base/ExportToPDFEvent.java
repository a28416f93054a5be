package si.galsavo.webcommon.events.base;

/** Asks the view for a PDF export. */
public class ExportToPDFEvent {
}
