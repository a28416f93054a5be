package si.galsavo.mm.ejb.nnprivez;

import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.Privezi;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface PriveziEJBLocal {

	List<Long> getAllBerthIdsByIdPogodbe(Long idPogodbe);

	List<Privezi> getAllContractBerthsByIdPrivez(Long subleaseBerthId);

	Long countTemporaryBerthsForVessel(Long id);

	void updateContractPriveziForVessel(MarinaProxy marinaProxy, List<Long> idPrivezList, Long idPlovila, Long idPogodbe);

	List<Long> getAllContractBerthIdsByIdPlovila(Long idPlovila);

	List<Long> getAllTemporaryBerthIdsByIdPlovila(Long idPlovila);

	Long countAllVesselsInMarina();

	List<Privezi> getAllPriveziByIdPogodbeAndIdPlovila(Long idPogodbe, Long idPlovilaFrom);

	List<Privezi> getAllPriveziByIdPogodbe(Long idPogodbe);

	List<Privezi> getAllPriveziByLastActiveIdPogodbeForVessel(Long idPlovila);

	List<Long> getIdPrivezListFromPriveziList(List<Privezi> contractBerths);

	Long getLastBerthIdByIdPlovila(Long idPlovila);

	void deleteFromPriveziByIdPogodbeAndIdPlovila(Long idPogodbe, Long idPlovila);

	void deleteFromPriveziByIdPogodbeAndNullIdPlovila(Long idPogodbe);

	boolean areTemporaryAndContractBerthsSameForBoat(Long idPlovila, Long idPogodbe);
}
