package si.galsavo.mm.ejb.saldkont;

import javax.ejb.LocalBean;
import javax.ejb.Stateless;

/**
 * Calls into the payment systems on behalf of timers; TempEJB injects it and calls nothing on it
 * yet.
 */
@Stateless
@LocalBean
public class PaymentSystemCallerEJB implements PaymentSystemCallerEJBLocal {
}
