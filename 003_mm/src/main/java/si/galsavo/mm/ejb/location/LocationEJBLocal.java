package si.galsavo.mm.ejb.location;

import javax.ejb.Local;

@Local
public interface LocationEJBLocal {
}
