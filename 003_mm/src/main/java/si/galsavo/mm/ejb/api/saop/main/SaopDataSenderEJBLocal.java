package si.galsavo.mm.ejb.api.saop.main;

import javax.ejb.Local;

@Local
public interface SaopDataSenderEJBLocal {
}
