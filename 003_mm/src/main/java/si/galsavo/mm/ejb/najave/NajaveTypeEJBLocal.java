package si.galsavo.mm.ejb.najave;

import javax.ejb.Local;

@Local
public interface NajaveTypeEJBLocal {
}
