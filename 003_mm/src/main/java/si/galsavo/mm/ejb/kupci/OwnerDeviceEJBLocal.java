package si.galsavo.mm.ejb.kupci;

import javax.ejb.Local;

@Local
public interface OwnerDeviceEJBLocal {
}
