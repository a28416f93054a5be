package si.galsavo.mm.ejb.rfid;

import javax.ejb.Local;

@Local
public interface RfidEJBLocal {
}
