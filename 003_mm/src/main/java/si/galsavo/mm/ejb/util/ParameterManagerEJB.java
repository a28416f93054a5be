/*
 * Reads stored parameter data: the invoice ids attached to a statement of account, and a parameter
 * record found by its hash.
 */
package si.galsavo.mm.ejb.util;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.entities.ParameterData;
import si.galsavo.mm.util.QueryUtils;

@Stateless
@LocalBean
public class ParameterManagerEJB implements ParameterManagerEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@Override
	public List<Long> getLongParameterDetailsByType(Long idParameterData, ParameterData.ParameterDataType parameterDataType) {
		// A statement of account holds the ids of its invoices.
		if (Objects.isNull(idParameterData) || parameterDataType != ParameterData.ParameterDataType.STATEMENT_OF_ACCOUNT) {
			// Any other type, or a missing id, gives an empty list rather than null, so callers
			// can iterate over the result directly.
			return Collections.emptyList();
		}
		// Detail rows without an invoice id are skipped, and the ids come back in ascending order.
		return em.createQuery("SELECT D.idSaldkont FROM ParameterDataDetail D WHERE D.idParameterData = :idParameterData "
			+ "AND D.idSaldkont IS NOT NULL ORDER BY D.idSaldkont", Long.class).setParameter("idParameterData", idParameterData).getResultList();
	}

	@Override
	public ParameterData getParameterDataByIdHash(String parameterDataHash) {
		// A blank hash matches nothing, so no query is run and null is returned.
		if (StringUtils.isBlank(parameterDataHash)) {
			return null;
		}
		// The hash is trimmed before the lookup, so surrounding spaces do not make it miss the
		// record.
		return QueryUtils.getFirstResultOrNull(em.createQuery("SELECT P FROM ParameterData P WHERE P.idHash = :idHash", ParameterData.class)
			.setParameter("idHash", parameterDataHash.trim()));
	}
}
