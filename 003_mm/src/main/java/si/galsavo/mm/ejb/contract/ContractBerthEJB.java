package si.galsavo.mm.ejb.contract;

import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;

import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class ContractBerthEJB implements ContractBerthEJBLocal {

	@EJB
	private UtilsEJBLocal utilsEJB;

	/**
	 * A contract's berth stands on the contract itself (V_CONTRACT_BERTH reads it there). It stays
	 * while it is among the given berths; otherwise the first of them takes its place, with its area
	 * and mark.
	 */
	@Override
	public void updateContractBerths(MarinaProxy marinaProxy, Long idPogodbe, List<Long> idPrivezList) {
		MPogodbe contract = Objects.nonNull(idPogodbe) ? utilsEJB.findEntity(MPogodbe.class, idPogodbe) : null;
		if (Objects.isNull(contract) || Utils.isNullOrEmpty(idPrivezList) || idPrivezList.contains(contract.getIdPrivez())) {
			return;
		}
		Nnprivez berth = utilsEJB.findEntity(Nnprivez.class, idPrivezList.get(0));
		if (Objects.isNull(berth)) {
			return;
		}
		contract.setIdPrivez(berth.getIdPrivez());
		contract.setObjekt(berth.getObjekt());
		contract.setNPriveza(berth.getNPriveza());
		utilsEJB.updateEntity(marinaProxy, contract);
	}
}
