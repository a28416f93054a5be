/*
 * Looks up card issuers: maps an issuer name from a payment system to the issuer's code, and gives
 * the shortest authorization duration among issuers.
 */
package si.galsavo.mm.ejb.sifranti;

import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.entities.NncardIssuer;
import si.galsavo.mm.util.QueryUtils;

@Stateless
@LocalBean
public class CardIssuerEJB implements CardIssuerEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@Override
	public String getCardIssuerCodeByPaymentSystemCode(String cardIssuer) {
		// A blank name returns null before any query is built.
		if (StringUtils.isBlank(cardIssuer)) {
			return null;
		}
		// Payment systems name the issuer by its code or its description, in any case.
		return QueryUtils.getFirstResultOrNull(em.createQuery("SELECT N.sifra FROM NncardIssuer N WHERE UPPER(N.sifra) = :code OR UPPER(N.opis) = :code "
			+ "ORDER BY N.sifra", String.class).setParameter("code", cardIssuer.trim().toUpperCase()));
	}

	@Override
	public Integer getMinAuthDuration() {
		// MIN ignores issuers without a duration and yields null when no issuer has one.
		return QueryUtils.getSingleResultOrNull(em.createQuery("SELECT MIN(N.authDuration) FROM NncardIssuer N WHERE N.authDuration IS NOT NULL", Integer.class));
	}
}
