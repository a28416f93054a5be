/*
 * Local view of berth reviews; it declares no methods.
 */
package si.galsavo.mm.ejb.nnprivez;

import javax.ejb.Local;

@Local
public interface BerthReviewEJBLocal {
}
