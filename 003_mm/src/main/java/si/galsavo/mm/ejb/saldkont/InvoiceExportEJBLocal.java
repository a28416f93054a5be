/*
 * Local EJB view that InvoiceExportEJB implements: the e-invoice XML of one invoice, the delimited
 * export text for a date range, and marking invoices and bookkeeping entries with an export
 * number.
 */
package si.galsavo.mm.ejb.saldkont;

import java.util.Date;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface InvoiceExportEJBLocal {

	/**
	 * Throws IrmException when the given invoice is null or no longer found.
	 */
	String createCroatianEInvoiceFromSaldkont(MarinaProxy marinaProxy, Saldkont saldkont) throws IrmException;

	String generateExportStringForInvoices(MarinaProxy marinaProxy, Date dateFrom, Date dateTo);

	void markKnjizbaAsExportedByIdMasterAndTipknj(MarinaProxy marinaProxy, Long exportNumber, Long idmaster, String tipknj);

	void markSaldkontsAsExported(MarinaProxy marinaProxy, Long exportNumber, List<Long> list);
}
