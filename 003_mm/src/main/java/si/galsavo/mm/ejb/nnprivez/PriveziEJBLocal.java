/*
 * Local business interface for Privezi rows: counts, lookups and deletes keyed by idPlovila,
 * idPogodbe and berth ids, returning Privezi entities or plain Long ids, plus one update. Beans in
 * the same application get it injected.
 */
package si.galsavo.mm.ejb.nnprivez;

import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.Privezi;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface PriveziEJBLocal {

	boolean areTemporaryAndContractBerthsSameForBoat(Long idPlovila, Long idPogodbe);

	Long countAllVesselsInMarina();

	Long countTemporaryBerthsForVessel(Long id);

	void deleteFromPriveziByIdPogodbeAndIdPlovila(Long idPogodbe, Long idPlovila);

	void deleteFromPriveziByIdPogodbeAndNullIdPlovila(Long idPogodbe);

	List<Long> getAllBerthIdsByIdPogodbe(Long idPogodbe);

	List<Long> getAllContractBerthIdsByIdPlovila(Long idPlovila);

	List<Privezi> getAllContractBerthsByIdPrivez(Long subleaseBerthId);

	List<Privezi> getAllPriveziByIdPogodbe(Long idPogodbe);

	List<Privezi> getAllPriveziByIdPogodbeAndIdPlovila(Long idPogodbe, Long idPlovilaFrom);

	List<Privezi> getAllPriveziByLastActiveIdPogodbeForVessel(Long idPlovila);

	List<Long> getAllTemporaryBerthIdsByIdPlovila(Long idPlovila);

	List<Long> getIdPrivezListFromPriveziList(List<Privezi> contractBerths);

	Long getLastBerthIdByIdPlovila(Long idPlovila);

	/**
	 * The only method here that takes a MarinaProxy, and the only one given a ready list of berth
	 * ids together with the vessel and contract ids.
	 */
	void updateContractPriveziForVessel(MarinaProxy marinaProxy, List<Long> idPrivezList, Long idPlovila, Long idPogodbe);
}
