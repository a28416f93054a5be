package si.galsavo.mm.ejb.contract;

import javax.ejb.Local;

import si.galsavo.mm.entities.VContractContact;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface ContractContactEJBLocal {
	Long getContractContactFilterResultsCount(MarinaProxy marinaProxy, VContractContact filterData);
}
