/*
 * Vessel reviews: the filtered list of the review view and names built from an instruction.
 */
package si.galsavo.mm.ejb.plovila;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.kupci.KupciEJBLocal;
import si.galsavo.mm.entities.VKupci;
import si.galsavo.mm.entities.VPlovila;
import si.galsavo.mm.entities.VPregledi;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Holds no state of its own between calls: the entity manager and the two injected beans are its
 * only fields.
 */
@Stateless
@LocalBean
public class VesselReviewEJB implements VesselReviewEJBLocal {

	/**
	 * Used both to find the vessel and owner views by id and to build the filtered review query.
	 */
	@PersistenceContext
	private EntityManager em;

	/**
	 * Fills the vessel tags of an instruction.
	 */
	@EJB
	private PlovilaEJBLocal plovilaEJB;
	/**
	 * Fills the owner tags of an instruction.
	 */
	@EJB
	private KupciEJBLocal kupciEJB;

	/**
	 * A review has no tags of its own: the instruction takes the tags of its vessel and owner.
	 */
	@Override
	public String generateBoatReviewNameFromInstruction(MarinaProxy marinaProxy, VPregledi vPregledi, String commonName) {
		// Without a review there is nothing to fill in, and a null name has nothing to fill, so it
		// comes back as null.
		if(Objects.isNull(vPregledi) || Objects.isNull(commonName)) {
			return commonName;
		}
		String name = commonName;
		// JPA find rejects a null primary key, so a review without a vessel id skips the lookup. A
		// vessel absent from the view also leaves the name as it is.
		VPlovila plovila = Objects.isNull(vPregledi.getIdPlovila()) ? null : em.find(VPlovila.class, vPregledi.getIdPlovila());
		if(Objects.nonNull(plovila)) {
			name = plovilaEJB.generateBoatNameFromInstruction(marinaProxy, plovila, name);
		}
		// Runs after the vessel pass, so owner tags are filled in the text that already carries
		// the vessel values.
		VKupci kupci = Objects.isNull(vPregledi.getIdLastnika()) ? null : em.find(VKupci.class, vPregledi.getIdLastnika());
		if(Objects.nonNull(kupci)) {
			name = kupciEJB.generateOwnerNameFromInstruction(marinaProxy, kupci, name);
		}
		return name;
	}

	/**
	 * Builds the JPQL with one AND term for each filter that is set, then binds the parameters
	 * under the same tests. Both halves must use identical conditions, or a named parameter ends
	 * up unbound or bound to a term that is not in the query.
	 */
	@Override
	public List<VPregledi> getPreglediFilterResultList(MarinaProxy marinaProxy, int startPosition, int maxResult, VPregledi filterData,
			LinkedHashMap<String, Boolean> sortFields) {
		// The always-true id test lets every later filter start with AND.
		StringBuilder sb = new StringBuilder("SELECT P FROM VPregledi P WHERE P.idPregledi IS NOT NULL ");
		if(Objects.nonNull(filterData.getIdPlovila())) {
			sb.append("AND P.idPlovila = :idPlovila ");
		}
		if(Objects.nonNull(filterData.getIdLastnika())) {
			sb.append("AND P.idLastnika = :idLastnika ");
		}
		if(Objects.nonNull(filterData.getNnlocationId())) {
			// With locationCanBeEmpty set, reviews that have no location also match the chosen
			// one.
			sb.append(filterData.isLocationCanBeEmpty() ? "AND (P.nnlocationId = :nnlocationId OR P.nnlocationId IS NULL) " : "AND P.nnlocationId = :nnlocationId ");
		}
		if(filterData.isOnlyActive()) {
			sb.append("AND P.active = :active ");
		}
		if(StringUtils.isNotBlank(filterData.getNstanjePortal())) {
			sb.append("AND P.nstanjePortal = :nstanjePortal ");
		}
		if(Objects.nonNull(filterData.getDateFrom())) {
			sb.append("AND P.datum >= :dateFrom ");
		}
		LinkedHashMap<String, Boolean> sort = sortFields;
		// A null or empty sort map falls back to datum alone, with a false flag; idPregledi and
		// the alias P are also handed to createSortCriteria.
		if(Objects.isNull(sort) || sort.isEmpty()) {
			sort = new LinkedHashMap<>();
			sort.put("datum", false);
		}
		TypedQuery<VPregledi> query = em.createQuery(sb.append(QueryUtils.createSortCriteria("P", "idPregledi", sort)).toString(), VPregledi.class);
		if(Objects.nonNull(filterData.getIdPlovila())) {
			query.setParameter("idPlovila", filterData.getIdPlovila());
		}
		if(Objects.nonNull(filterData.getIdLastnika())) {
			query.setParameter("idLastnika", filterData.getIdLastnika());
		}
		if(Objects.nonNull(filterData.getNnlocationId())) {
			query.setParameter("nnlocationId", filterData.getNnlocationId());
		}
		if(filterData.isOnlyActive()) {
			query.setParameter("active", YesNoKey.YES.engVal());
		}
		if(StringUtils.isNotBlank(filterData.getNstanjePortal())) {
			query.setParameter("nstanjePortal", filterData.getNstanjePortal());
		}
		if(Objects.nonNull(filterData.getDateFrom())) {
			// The filter date is turned into midnight of that day, so with >= a review timed at
			// any hour of that day still matches.
			query.setParameter("dateFrom", filterData.getDateFrom().atStartOfDay());
		}
		// Paging by start position and page size is left to QueryUtils.
		return QueryUtils.getResultList(query, startPosition, maxResult);
	}
}
