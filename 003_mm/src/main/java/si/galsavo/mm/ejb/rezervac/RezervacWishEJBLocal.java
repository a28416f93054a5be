package si.galsavo.mm.ejb.rezervac;

import javax.ejb.Local;

@Local
public interface RezervacWishEJBLocal {
}
