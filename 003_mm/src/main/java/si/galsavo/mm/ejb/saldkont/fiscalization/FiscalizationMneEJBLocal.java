package si.galsavo.mm.ejb.saldkont.fiscalization;

import javax.ejb.Local;

@Local
public interface FiscalizationMneEJBLocal {
}
