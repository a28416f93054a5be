package si.galsavo.mm.ejb.email;

import javax.ejb.LocalBean;
import javax.ejb.Stateless;

/**
 * EmailTemplateEJB holds this bean but calls nothing on it; it only gives the interface its bean so
 * that the template bean deploys.
 */
@Stateless
@LocalBean
public class EmailTemplateTimerEJB implements EmailTemplateTimerEJBLocal {
}
