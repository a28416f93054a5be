package si.galsavo.mm.ejb.loyalty;

import javax.ejb.Local;

@Local
public interface LoyaltyEJBLocal {
}
