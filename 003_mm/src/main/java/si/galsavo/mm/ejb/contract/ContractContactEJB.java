/*
 * Serves a filtered, paged list of VContractContact rows and its total count, passing both to the
 * shared filter helpers of UtilsEJBLocal with idContractContact as the key property.
 */
package si.galsavo.mm.ejb.contract;

import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;

import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.VContractContact;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class ContractContactEJB implements ContractContactEJBLocal {

	@EJB
	private UtilsEJBLocal utilsEJB;

	@Override
	public Long getContractContactFilterResultsCount(MarinaProxy marinaProxy, VContractContact filterData) {
		// The count uses the same filter object and key as the list below, so a pager's total
		// agrees with its pages.
		return utilsEJB.getCommonFilterResultsCount(filterData, "idContractContact", Long.class);
	}

	@Override
	public List<VContractContact> getContractContactFilterResultList(MarinaProxy marinaProxy, int first, int count, VContractContact filterData,
			LinkedHashMap<String, Boolean> sortStates) {
		// Along with the filter and key, the list takes the page window first and count and the
		// sort states, whose LinkedHashMap keeps the properties in the order they were put.
		return utilsEJB.getCommonFilterResultList(first, count, VContractContact.class, filterData, "idContractContact", Long.class, sortStates);
	}
}
