package si.galsavo.mm.ejb.activity;

import javax.ejb.Local;

@Local
public interface ActivityTypeEJBLocal {
}
