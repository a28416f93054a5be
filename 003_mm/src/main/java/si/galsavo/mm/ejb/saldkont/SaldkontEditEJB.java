/*
 * Tracks invoices open for editing through SaldkontEdit rows whose act flag holds the YES key.
 * createInvoiceForEditing inserts such a row for a Saldkont. The two lookups return the newest
 * active row, either for one Saldkont or, through a join to Saldkont, for an owner (idKupca).
 */
package si.galsavo.mm.ejb.saldkont;

import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.enums.YesNoKey;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.SaldkontEdit;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class SaldkontEditEJB implements SaldkontEditEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;

	@Override
	public SaldkontEdit createInvoiceForEditing(MarinaProxy marinaProxy, Saldkont saldkont) {
		// There is no check for an existing active edit, so each call adds another active row; the
		// lookups take the newest by id.
		SaldkontEdit edit = new SaldkontEdit();
		// saldkont must not be null; its id is copied as it is.
		edit.setIdSaldkont(saldkont.getIdSaldkont());
		edit.setAct(YesNoKey.YES.engVal());
		utilsEJB.insertEntity(marinaProxy, edit);
		return edit;
	}

	@Override
	public SaldkontEdit getSaldkontEditForSaldkont(Long idSaldkont) {
		// A null id returns null without a query. When several rows are active, the highest
		// idSaldkontEdit wins.
		return Objects.isNull(idSaldkont) ? null : QueryUtils.getFirstResultOrNull(em.createQuery("SELECT E FROM SaldkontEdit E WHERE E.idSaldkont = :idSaldkont "
			+ "AND E.act = :yes ORDER BY E.idSaldkontEdit DESC", SaldkontEdit.class).setParameter("idSaldkont", idSaldkont).setParameter("yes", YesNoKey.YES.engVal()));
	}

	// An owner has at most one invoice in edit at a time.
	@Override
	public SaldkontEdit getSaldontEditForOwner(Long idKupca) {
		// The join on idSaldkont reaches the owner, and the newest active edit across all the
		// owner's invoices is returned.
		return Objects.isNull(idKupca) ? null : QueryUtils.getFirstResultOrNull(em.createQuery("SELECT E FROM SaldkontEdit E, Saldkont S WHERE S.idSaldkont = E.idSaldkont "
			+ "AND S.idKupca = :idKupca AND E.act = :yes ORDER BY E.idSaldkontEdit DESC", SaldkontEdit.class).setParameter("idKupca", idKupca).setParameter("yes", YesNoKey.YES.engVal()));
	}
}
