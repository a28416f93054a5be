package si.galsavo.mm.ejb.service;

import javax.ejb.Local;

@Local
public interface InvoiceGeneratorEJBLocal {
}
