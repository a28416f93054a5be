/*
 * Crane plan types (VrstaNajave): the filtered list of the code list and of the online booking,
 * where a type counts for a location when one of its cranes stands there.
 */
package si.galsavo.mm.ejb.najave;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.entities.VrstaNajave;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Stateless bean that builds one JPQL filter query for VrstaNajave and hands paging to QueryUtils.
 */
@Stateless
@LocalBean
public class NajaveTypeEJB implements NajaveTypeEJBLocal {

	@PersistenceContext
	private EntityManager em;

	/**
	 * The query text and its parameters are built in two passes, and each pass repeats the same
	 * tests, so a condition added to one block must be added to the other or the query ends up
	 * with an unbound or unknown parameter.
	 */
	@Override
	public List<VrstaNajave> getVrstaNajaveFilterResultList(MarinaProxy marinaProxy, int startPosition, int maxResult, VrstaNajave filterData,
			LinkedHashMap<String, Boolean> sortFields) {
		// V.sifra IS NOT NULL is a base condition, so each later clause can start with AND.
		StringBuilder sb = new StringBuilder("SELECT V FROM VrstaNajave V WHERE V.sifra IS NOT NULL ");
		if(StringUtils.isNotBlank(filterData.getActive())) {
			sb.append("AND V.active = :active ");
		}
		if(StringUtils.isNotBlank(filterData.getOpis())) {
			sb.append("AND ").append(QueryUtils.createLikeCondition("V", "opis", "opis")).append(" ");
		}
		// With a location, a type qualifies when an Nndvigal row of that type has that location;
		// when getLiftLocationCanBeEmpty is true, rows with no location qualify as well, and both
		// branches close the subquery's parenthesis.
		if(Objects.nonNull(filterData.getLiftNnlocationId())) {
			sb.append("AND V.sifra IN (SELECT N.plannerType FROM Nndvigal N WHERE N.nnlocationId = :location")
					.append(Utils.getPrimitiveFromBoolean(filterData.getLiftLocationCanBeEmpty()) ? " OR N.nnlocationId IS NULL) " : ") ");
		}
		// This clause binds no parameter, so the second pass has no matching block for it.
		if(Utils.getPrimitiveFromBoolean(filterData.getLiftOnlineBooking())) {
			sb.append("AND V.sifra IN (SELECT B.plannerType FROM Nndvigal B WHERE B.onlineBooking = 'Y') ");
		}
		// The sort clause from QueryUtils goes last, after all conditions, and gets
		// VrstaNajave.SIFRA alongside the requested sortFields.
		TypedQuery<VrstaNajave> query = em.createQuery(sb.append(QueryUtils.createSortCriteria("V", VrstaNajave.SIFRA, sortFields)).toString(), VrstaNajave.class);
		if(StringUtils.isNotBlank(filterData.getActive())) {
			query.setParameter("active", filterData.getActive());
		}
		if(StringUtils.isNotBlank(filterData.getOpis())) {
			// The description is trimmed and wrapped in %, so ' boat ' becomes '%boat%' and
			// matches anywhere in opis.
			query.setParameter("opis", "%" + filterData.getOpis().trim() + "%");
		}
		if(Objects.nonNull(filterData.getLiftNnlocationId())) {
			query.setParameter("location", filterData.getLiftNnlocationId());
		}
		// Paging by startPosition and maxResult is done by QueryUtils.getResultList.
		return QueryUtils.getResultList(query, startPosition, maxResult);
	}
}
