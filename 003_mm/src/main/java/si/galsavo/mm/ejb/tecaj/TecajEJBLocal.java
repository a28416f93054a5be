package si.galsavo.mm.ejb.tecaj;

import javax.ejb.Local;

@Local
public interface TecajEJBLocal {
}
