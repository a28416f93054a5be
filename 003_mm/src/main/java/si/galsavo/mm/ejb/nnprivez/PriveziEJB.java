/*
 * Keeps where each vessel lies: a Privezi row with a contract id is a contract berth, one without
 * is the berth the vessel takes now. The vessels counted in the marina are the ones holding a
 * temporary berth, which is what the licence check counts.
 */
package si.galsavo.mm.ejb.nnprivez;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.Privezi;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class PriveziEJB implements PriveziEJBLocal {

	@PersistenceContext
	private EntityManager em;

	/**
	 * Used only by updateContractPriveziForVessel, to delete and insert rows under the given
	 * marinaProxy.
	 */
	@EJB
	private UtilsEJBLocal utilsEJB;

	/**
	 * Compared as sets, so order and repeats do not matter: temporary berths 5, 7 and contract
	 * berths 7, 5 count as the same. Two empty lists also match, and a null idPogodbe gives an
	 * empty contract list.
	 */
	@Override
	public boolean areTemporaryAndContractBerthsSameForBoat(Long idPlovila, Long idPogodbe) {
		List<Long> temporaryBerthIds = getAllTemporaryBerthIdsByIdPlovila(idPlovila);
		List<Long> contractBerthIds = getAllBerthIdsByIdPogodbe(idPogodbe);
		return new HashSet<>(temporaryBerthIds).equals(new HashSet<>(contractBerthIds));
	}

	@Override
	public Long countAllVesselsInMarina() {
		// Counts distinct vessels, so a vessel on two temporary berths counts once; rows without a
		// vessel are left out.
		return QueryUtils.countResults(em.createQuery("SELECT COUNT(DISTINCT P.idPlovila) FROM Privezi P WHERE P.idPogodbe IS NULL AND P.idPlovila IS NOT NULL", Long.class));
	}

	@Override
	public Long countTemporaryBerthsForVessel(Long id) {
		// Counts rows, not distinct berths, so two rows on the same berth count as two.
		return QueryUtils.countResults(em.createQuery("SELECT COUNT(P) FROM Privezi P WHERE P.idPlovila = :idPlovila AND P.idPogodbe IS NULL", Long.class)
				.setParameter("idPlovila", id));
	}

	@Override
	public void deleteFromPriveziByIdPogodbeAndIdPlovila(Long idPogodbe, Long idPlovila) {
		// Bulk JPQL deletes bypass the persistence context, so Privezi entities already loaded
		// there keep their old state until they are refreshed.
		em.createQuery("DELETE FROM Privezi P WHERE P.idPogodbe = :idPogodbe AND P.idPlovila = :idPlovila")
				.setParameter("idPogodbe", idPogodbe).setParameter("idPlovila", idPlovila).executeUpdate();
	}

	@Override
	public void deleteFromPriveziByIdPogodbeAndNullIdPlovila(Long idPogodbe) {
		// Removes the contract's rows that have no vessel and leaves the rows that have one.
		em.createQuery("DELETE FROM Privezi P WHERE P.idPogodbe = :idPogodbe AND P.idPlovila IS NULL").setParameter("idPogodbe", idPogodbe).executeUpdate();
	}

	@Override
	public List<Long> getAllBerthIdsByIdPogodbe(Long idPogodbe) {
		return getIdPrivezListFromPriveziList(getAllPriveziByIdPogodbe(idPogodbe));
	}

	@Override
	public List<Long> getAllContractBerthIdsByIdPlovila(Long idPlovila) {
		// Result rows become distinct, non-null berth ids, kept in the order the named query
		// returns them.
		return getIdPrivezListFromPriveziList(em.createNamedQuery("Privezi.getAllByIdPlovilaContract", Privezi.class)
				.setParameter("idPlovila", idPlovila).getResultList());
	}

	@Override
	public List<Privezi> getAllContractBerthsByIdPrivez(Long subleaseBerthId) {
		// Returns every contract row on the given berth, across all contracts and vessels.
		return em.createQuery("SELECT P FROM Privezi P WHERE P.idPrivez = :idPrivez AND P.idPogodbe IS NOT NULL ORDER BY P.idPrivezi", Privezi.class)
				.setParameter("idPrivez", subleaseBerthId).getResultList();
	}

	@Override
	public List<Privezi> getAllPriveziByIdPogodbe(Long idPogodbe) {
		// A null contract id gives an empty list without a query, so getAllBerthIdsByIdPogodbe
		// returns nothing and updateContractPriveziForVessel deletes nothing for it.
		if(Objects.isNull(idPogodbe)) {
			return new ArrayList<>();
		}
		return em.createQuery("SELECT P FROM Privezi P WHERE P.idPogodbe = :idPogodbe ORDER BY P.idPrivezi", Privezi.class)
				.setParameter("idPogodbe", idPogodbe).getResultList();
	}

	@Override
	public List<Privezi> getAllPriveziByIdPogodbeAndIdPlovila(Long idPogodbe, Long idPlovilaFrom) {
		return em.createQuery("SELECT P FROM Privezi P WHERE P.idPogodbe = :idPogodbe AND P.idPlovila = :idPlovila ORDER BY P.idPrivezi", Privezi.class)
				.setParameter("idPogodbe", idPogodbe).setParameter("idPlovila", idPlovilaFrom).getResultList();
	}

	/**
	 * The contract berths of the vessel's newest contract that is open or active today.
	 */
	@Override
	public List<Privezi> getAllPriveziByLastActiveIdPogodbeForVessel(Long idPlovila) {
		// MAX picks the highest contract id among the vessel's open or active contracts. With
		// none, the subquery yields null, the equality holds for no row, and the list is empty.
		return em.createQuery("SELECT P FROM Privezi P WHERE P.idPlovila = :idPlovila AND P.idPogodbe = (SELECT MAX(M.idPogodbe) FROM MPogodbe M "
				+ "WHERE M.idPlovila = :idPlovila AND " + MPogodbe.M_POGODBE_OPEN_OR_ACTIVE_CONDITION + ") ORDER BY P.idPrivezi", Privezi.class)
				.setParameter("idPlovila", idPlovila).getResultList();
	}

	@Override
	public List<Long> getAllTemporaryBerthIdsByIdPlovila(Long idPlovila) {
		return getIdPrivezListFromPriveziList(em.createNamedQuery("Privezi.getAllByIdPlovilaTemporary", Privezi.class)
				.setParameter("idPlovila", idPlovila).getResultList());
	}

	@Override
	public List<Long> getIdPrivezListFromPriveziList(List<Privezi> contractBerths) {
		// Null or empty input gives an empty list; otherwise ids keep first-seen order with nulls
		// and repeats dropped, so 3, null, 5, 3 gives 3, 5.
		if(Utils.isNullOrEmpty(contractBerths)) {
			return new ArrayList<>();
		}
		return contractBerths.stream().map(Privezi::getIdPrivez).filter(Objects::nonNull).distinct().collect(Collectors.toList());
	}

	/**
	 * The berth the vessel took most recently; a vessel out of the marina falls back to its
	 * newest contract berth.
	 */
	@Override
	public Long getLastBerthIdByIdPlovila(Long idPlovila) {
		List<Long> berthIds = getAllTemporaryBerthIdsByIdPlovila(idPlovila);
		if(berthIds.isEmpty()) {
			berthIds = getAllContractBerthIdsByIdPlovila(idPlovila);
		}
		// The last id in query order wins: temporary ids 4, 9 give 9; with none, contract ids 2, 6
		// give 6; with neither, null.
		return berthIds.isEmpty() ? null : berthIds.get(berthIds.size() - 1);
	}

	/**
	 * The contract's rows are replaced by one whole-berth row for each given berth.
	 */
	@Override
	public void updateContractPriveziForVessel(MarinaProxy marinaProxy, List<Long> idPrivezList, Long idPlovila, Long idPogodbe) {
		// Every row of the contract is deleted first, whatever its vessel, then new rows are
		// inserted; an empty idPrivezList leaves the contract with no rows, and repeated ids give
		// repeated rows.
		utilsEJB.deleteEntities(marinaProxy, getAllPriveziByIdPogodbe(idPogodbe));
		for(Long idPrivez : idPrivezList) {
			Privezi privezi = new Privezi();
			privezi.setIdPrivez(idPrivez);
			privezi.setIdPlovila(idPlovila);
			privezi.setIdPogodbe(idPogodbe);
			// Each new row covers the whole berth, so both part flags are cleared.
			privezi.setCelPrivez(Boolean.TRUE);
			privezi.setDel1(Boolean.FALSE);
			privezi.setDel2(Boolean.FALSE);
			utilsEJB.insertEntity(marinaProxy, privezi);
		}
	}
}
