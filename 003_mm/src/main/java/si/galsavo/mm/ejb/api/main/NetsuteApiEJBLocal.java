package si.galsavo.mm.ejb.api.main;

import javax.ejb.Local;

@Local
public interface NetsuteApiEJBLocal {
}
