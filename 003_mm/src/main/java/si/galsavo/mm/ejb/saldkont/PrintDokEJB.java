/*
 * Finds the stored print (PrintDok) of a Saldkont by matching its referenca to the Saldkont id.
 */
package si.galsavo.mm.ejb.saldkont;

import java.util.Objects;

import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.mm.entities.PrintDok;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.util.QueryUtils;

@Stateless
@LocalBean
public class PrintDokEJB implements PrintDokEJBLocal {

	@PersistenceContext
	private EntityManager em;

	// The latest print of the document is the one shown and sent.
	@Override
	public PrintDok getPrintedDocumentForSaldkont(Saldkont saldkont) {
		// A null entity, or one without an id, returns null without a query.
		if (Objects.isNull(saldkont) || Objects.isNull(saldkont.getIdSaldkont())) {
			return null;
		}
		// Descending id with the first result picks the highest id; the result is null when
		// nothing was printed.
		return QueryUtils.getFirstResultOrNull(em.createQuery("SELECT P FROM PrintDok P WHERE P.referenca = :idSaldkont ORDER BY P.id DESC", PrintDok.class)
			.setParameter("idSaldkont", saldkont.getIdSaldkont()));
	}
}
