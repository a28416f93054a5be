package si.galsavo.mm.ejb.fb;

import javax.ejb.Local;

@Local
public interface FbOrderEJBLocal {
}
