/*
 * Food and beverage products as the F&B view shows them, by their store articles.
 */
package si.galsavo.mm.ejb.fb;

import java.util.ArrayList;
import java.util.List;

import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import si.galsavo.common.utils.Utils;
import si.galsavo.mm.entities.VFbViewProduct;
import si.galsavo.mm.util.QueryUtils;

@Stateless
@LocalBean
public class FbViewProductEJB implements FbViewProductEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@Override
	public List<VFbViewProduct> getFbViewProductsByIdArtikelList(List<Long> idArtikelList) {
		// A null or empty id list returns an empty list without a query.
		if(Utils.isNullOrEmpty(idArtikelList)) {
			return new ArrayList<>();
		}
		// The id condition from QueryUtils and the parameters bound on the next line come from the
		// same list and must stay in step; rows are sorted by group description, then by product
		// id.
		TypedQuery<VFbViewProduct> query = em.createQuery("SELECT V FROM VFbViewProduct V WHERE (" + QueryUtils.createInQueryForIdList("V", "idArtikel", idArtikelList)
				+ ") ORDER BY V.groupDescription, V.idFbViewProduct", VFbViewProduct.class);
		QueryUtils.setQueryParametersForIdList(query, idArtikelList);
		return query.getResultList();
	}
}
