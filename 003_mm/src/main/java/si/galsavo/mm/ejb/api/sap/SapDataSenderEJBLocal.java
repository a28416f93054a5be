package si.galsavo.mm.ejb.api.sap;

import javax.ejb.Local;

@Local
public interface SapDataSenderEJBLocal {
}
