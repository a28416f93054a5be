/*
 * Both public calls go through getOrInsert. It trims the code and looks it up with a named query;
 * only when nothing matches does it insert a new Sifkont marked D for aktiven and koncen, with the
 * code as both oznaka and naziv. One call returns the entity, the other only its ctrl; both give
 * null for a blank code.
 */
package si.galsavo.mm.ejb.bookkeeping;

import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Knjizbe.StranType;
import si.galsavo.mm.entities.Sifkont;
import si.galsavo.mm.enums.CreditDebitType;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Accounts of the chart of accounts (Sifkont), found by their code and created on first use, so
 * that records may name an account that was not entered by hand.
 */
@Stateless
@LocalBean
public class KontoEJB implements KontoEJBLocal {

	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;

	@Override
	public Sifkont getSifkontByOznakaOrCreateNewOneIfDoesNotExist(MarinaProxy marinaProxy, String konto, CreditDebitType creditDebitType) {
		// Any creditDebitType other than DEBIT, null included, maps to CREDIT.
		return getOrInsert(marinaProxy, konto, creditDebitType == CreditDebitType.DEBIT ? StranType.DEBIT : StranType.CREDIT);
	}

	@Override
	public Long getOrInsertKontoByOznaka(MarinaProxy marinaProxy, String account, StranType stran) {
		Sifkont sifkont = getOrInsert(marinaProxy, account, stran);
		return Objects.isNull(sifkont) ? null : sifkont.getCtrl();
	}

	private Sifkont getOrInsert(MarinaProxy marinaProxy, String oznaka, StranType stran) {
		if (StringUtils.isBlank(oznaka)) {
			return null;
		}
		// If the code occurs more than once, the first match is used.
		Sifkont sifkont = QueryUtils.getFirstResultOrNull(em.createNamedQuery(Sifkont.QUERY_NAME_GET_ALL_BY_OZNAKA, Sifkont.class)
				.setParameter("oznaka", oznaka.trim()));
		if (Objects.nonNull(sifkont)) {
			return sifkont;
		}
		sifkont = new Sifkont();
		sifkont.setOznaka(oznaka.trim());
		sifkont.setNaziv(oznaka.trim());
		sifkont.setAktiven("D");
		sifkont.setKoncen("D");
		// A null or UNKNOWN side leaves stran unset on the new account.
		if (Objects.nonNull(stran) && stran != StranType.UNKNOWN) {
			sifkont.setStran(stran.getCode());
		}
		// The new account is inserted with the caller's proxy and returned at once, so the same
		// call can use it without a second lookup.
		utilsEJB.insertEntity(marinaProxy, sifkont);
		return sifkont;
	}
}
