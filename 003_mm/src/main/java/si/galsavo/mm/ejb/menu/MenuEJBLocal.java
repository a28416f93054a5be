package si.galsavo.mm.ejb.menu;

import javax.ejb.Local;

@Local
public interface MenuEJBLocal {
}
