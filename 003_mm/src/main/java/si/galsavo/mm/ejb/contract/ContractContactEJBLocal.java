/*
 * Local view of ContractContactEJB: the count and a page of VContractContact rows that match one
 * filter object, so both calls should get the same filter.
 */
package si.galsavo.mm.ejb.contract;

import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.VContractContact;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface ContractContactEJBLocal {
	Long getContractContactFilterResultsCount(MarinaProxy marinaProxy, VContractContact filterData);

	List<VContractContact> getContractContactFilterResultList(MarinaProxy marinaProxy, int first, int count, VContractContact filterData,
			LinkedHashMap<String, Boolean> sortStates);
}
