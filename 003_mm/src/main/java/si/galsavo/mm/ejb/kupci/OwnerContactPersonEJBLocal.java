/*
 * Local EJB interface for two contact-person reads: an owner's first preferred contact, and an
 * organisation's superiors who may sign invoices.
 */
package si.galsavo.mm.ejb.kupci;

import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.VKontOsbLastnik;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface OwnerContactPersonEJBLocal {

	VKontOsbLastnik getFirstPreferredContactPersonForOwner(MarinaProxy marinaProxy, Long idLastnika);

	List<Kupci> getSuperiorContactPersonsByIdOsebeWhoCanSignInvoice(Long idLastnikaOrg);
}
