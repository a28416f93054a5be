package si.galsavo.mm.ejb.saldkont.invoice;

import javax.ejb.Local;

@Local
public interface CroatiaEInvoiceSenderEJBLocal {
}
