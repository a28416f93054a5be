package si.galsavo.mm.ejb.xml;

import javax.ejb.Local;

@Local
public interface PaymentsImportXmlEJBLocal {
}
