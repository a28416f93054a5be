/*
 * Local EJB contract for finding an account by its code and creating it when missing; one call
 * returns the Sifkont, the other a Long.
 */
package si.galsavo.mm.ejb.bookkeeping;

import javax.ejb.Local;

import si.galsavo.mm.entities.Knjizbe.StranType;
import si.galsavo.mm.entities.Sifkont;
import si.galsavo.mm.enums.CreditDebitType;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface KontoEJBLocal {

	Long getOrInsertKontoByOznaka(MarinaProxy marinaProxy, String account, StranType stran);

	Sifkont getSifkontByOznakaOrCreateNewOneIfDoesNotExist(MarinaProxy marinaProxy, String konto, CreditDebitType creditDebitType);
}
