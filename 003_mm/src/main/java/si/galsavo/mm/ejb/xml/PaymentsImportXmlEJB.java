package si.galsavo.mm.ejb.xml;

import javax.ejb.LocalBean;
import javax.ejb.Stateless;

/**
 * Import of payments from XML bank files; MarinaRest injects it and calls nothing on it yet.
 */
@Stateless
@LocalBean
public class PaymentsImportXmlEJB implements PaymentsImportXmlEJBLocal {
}
