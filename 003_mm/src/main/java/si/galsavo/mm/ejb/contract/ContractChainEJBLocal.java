/*
 * Local view of ContractChainEJB's idMaster check on contracts.
 */
package si.galsavo.mm.ejb.contract;

import javax.ejb.Local;

@Local
public interface ContractChainEJBLocal {

	boolean hasContractAnyLocation(Long idPogodbe);
}
