/*
 * Local EJB view of the owner balance bean. Through it callers read VKupciBalance rows for one
 * owner at a location, for a list of owners, or as a filtered and sorted page. They can also
 * convert a balance either way and insert or update an owner's Saldkont link.
 */
package si.galsavo.mm.ejb.kupci;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.VKupciBalance;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface OwnerBalanceEJBLocal {

	BigDecimal getFinalOwnerBalance(BigDecimal balance);

	List<VKupciBalance> getKupciBalanceFilterResultList(MarinaProxy marinaProxy, int startPosition, int maxResult, VKupciBalance filterData, LinkedHashMap<String, Boolean> sortFields);

	BigDecimal getOriginalOwnerBalance(BigDecimal ownerRegularBalance);

	VKupciBalance getOwnerBalance(Long customerId, Long locationId);

	List<VKupciBalance> getOwnerBalancesFromOwnerIds(List<Long> ownerIds, Long idLocation);

	void insertSaldkontKupec(MarinaProxy marinaProxy, Long idSaldkont, Long idKupca);

	void updateSaldkontKupec(MarinaProxy marinaProxy, Long idSaldkont, Long idKupca);
}
