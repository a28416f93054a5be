package si.galsavo.mm.ejb.ceniki;

import javax.ejb.LocalBean;
import javax.ejb.Stateless;

/**
 * Category groups (MNnsklopi); SampleEJB injects it and calls nothing on it yet.
 */
@Stateless
@LocalBean
public class SklopEJB implements SklopEJBLocal {
}
