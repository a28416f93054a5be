/*
 * Looks up country and state code-table rows from codes sent in as text. A country code is matched
 * upper-cased against the mark through a named query, then tried as the primary key. A state code
 * is matched against the upper-cased code column. Blank input gives null without a database call.
 */
package si.galsavo.mm.ejb.sifranti;

import java.util.Objects;

import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.entities.Nndrzave;
import si.galsavo.mm.entities.Nnstate;
import si.galsavo.mm.util.QueryUtils;

@Stateless
@LocalBean
public class CountryEJB implements CountryEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@Override
	public Nndrzave getCountryByCountryCode(String countryCode) {
		if (StringUtils.isBlank(countryCode)) {
			return null;
		}
		// Outside systems send the country's mark; the code table's own id is tried when no mark matches.
		Nndrzave country = QueryUtils.getFirstResultOrNull(em.createNamedQuery(Nndrzave.QUERY_NAME_GET_ALL_BY_OZNAKA, Nndrzave.class)
			.setParameter("oznaka", countryCode.trim().toUpperCase()));
		// The primary-key lookup uses the code trimmed but not upper-cased. The result is null
		// when neither lookup finds a row.
		return Objects.nonNull(country) ? country : em.find(Nndrzave.class, countryCode.trim());
	}

	@Override
	public Nnstate getStateByCode(String stateCode) {
		if (StringUtils.isBlank(stateCode)) {
			return null;
		}
		// Ordering by idState makes the lowest id win when several states share a code.
		return QueryUtils.getFirstResultOrNull(em.createQuery("SELECT S FROM Nnstate S WHERE UPPER(S.code) = :code ORDER BY S.idState", Nnstate.class)
			.setParameter("code", stateCode.trim().toUpperCase()));
	}
}
