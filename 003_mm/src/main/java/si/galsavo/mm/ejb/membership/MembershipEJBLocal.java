package si.galsavo.mm.ejb.membership;

import javax.ejb.Local;

@Local
public interface MembershipEJBLocal {
}
