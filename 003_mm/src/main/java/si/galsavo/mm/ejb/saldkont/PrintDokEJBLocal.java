/*
 * The local EJB contract for looking up the print of a Saldkont.
 */
package si.galsavo.mm.ejb.saldkont;

import javax.ejb.Local;

import si.galsavo.mm.entities.PrintDok;
import si.galsavo.mm.entities.Saldkont;

@Local
public interface PrintDokEJBLocal {
	PrintDok getPrintedDocumentForSaldkont(Saldkont saldkont);
}
