/*
 * Declares the local call that renders a report from its record, its parameter list and a
 * PdfDirectReportType for a caller, returning the document as bytes.
 */
package si.galsavo.mm.ejb.report;

import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.Porocila;
import si.galsavo.mm.entities.PorocilaPar;
import si.galsavo.mm.enums.PdfDirectReportType;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface PdfDirectReportsEJBLocal {

	byte[] generateReport(MarinaProxy marinaProxy, Porocila report, List<PorocilaPar> reportParameters, PdfDirectReportType pdfDirectReportType);
}
