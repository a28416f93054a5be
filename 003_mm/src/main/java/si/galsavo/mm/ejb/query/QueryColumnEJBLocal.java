package si.galsavo.mm.ejb.query;

import javax.ejb.Local;

@Local
public interface QueryColumnEJBLocal {
}
