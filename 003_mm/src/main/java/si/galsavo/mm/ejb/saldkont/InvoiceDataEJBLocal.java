package si.galsavo.mm.ejb.saldkont;

import javax.ejb.Local;

@Local
public interface InvoiceDataEJBLocal {
}
