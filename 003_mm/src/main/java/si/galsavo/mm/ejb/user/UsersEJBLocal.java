package si.galsavo.mm.ejb.user;

import javax.ejb.Local;

@Local
public interface UsersEJBLocal {
}
