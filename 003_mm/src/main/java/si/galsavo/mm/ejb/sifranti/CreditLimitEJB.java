/*
 * Stateless bean declaring no members, exposed through its local and no-interface views.
 */
package si.galsavo.mm.ejb.sifranti;

import javax.ejb.LocalBean;
import javax.ejb.Stateless;

@Stateless
@LocalBean
public class CreditLimitEJB implements CreditLimitEJBLocal {
}
