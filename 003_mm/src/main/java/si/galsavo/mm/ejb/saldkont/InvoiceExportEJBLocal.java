package si.galsavo.mm.ejb.saldkont;

import java.util.Date;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.VSaldkont;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface InvoiceExportEJBLocal {

	void markSaldkontsAsExported(MarinaProxy marinaProxy, Long exportNumber, List<Long> list);

	void markKnjizbaAsExportedByIdMasterAndTipknj(MarinaProxy marinaProxy, Long exportNumber, Long idmaster, String tipknj);

	String generateExportStringForInvoices(MarinaProxy marinaProxy, Date dateFrom, Date dateTo);

	String createCroatianEInvoiceFromSaldkont(MarinaProxy marinaProxy, VSaldkont saldkontSelected);
}
