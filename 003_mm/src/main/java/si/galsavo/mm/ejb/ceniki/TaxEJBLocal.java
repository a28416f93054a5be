package si.galsavo.mm.ejb.ceniki;

import javax.ejb.Local;

@Local
public interface TaxEJBLocal {
}
