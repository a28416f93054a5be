package si.galsavo.mm.ejb.report;

import javax.ejb.Local;

@Local
public interface PdfDirectReportsEJBLocal {
}
