package si.galsavo.mm.ejb.carpark;

import javax.ejb.Local;

@Local
public interface CarParkEJBLocal {
}
