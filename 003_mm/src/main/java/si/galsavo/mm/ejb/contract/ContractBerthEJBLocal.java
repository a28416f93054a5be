/*
 * Local view of ContractBerthEJB, which moves a contract onto the first listed berth unless its
 * current berth is already listed.
 */
package si.galsavo.mm.ejb.contract;

import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface ContractBerthEJBLocal {

	void updateContractBerths(MarinaProxy marinaProxy, Long idPogodbe, List<Long> idPrivezList);
}
