/*
 * Local EJB contract yielding a SaldkontEdit built from a Saldkont with a MarinaProxy, or looked
 * up by idSaldkont or idKupca.
 */
package si.galsavo.mm.ejb.saldkont;

import javax.ejb.Local;

import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.SaldkontEdit;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface SaldkontEditEJBLocal {
	SaldkontEdit createInvoiceForEditing(MarinaProxy marinaProxy, Saldkont saldkont);
	SaldkontEdit getSaldkontEditForSaldkont(Long idSaldkont);
	SaldkontEdit getSaldontEditForOwner(Long idKupca);
}
