/*
 * Contract extensions; the program reaches no member of it yet, so the bean only answers the
 * injection.
 */
package si.galsavo.mm.ejb.contract;

import javax.ejb.LocalBean;
import javax.ejb.Stateless;

@Stateless
@LocalBean
public class ContractExtensionEJB implements ContractExtensionEJBLocal {
}
