package si.galsavo.mm.ejb.kupci;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.VKupciBalance;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface OwnerBalanceEJBLocal {

	VKupciBalance getOwnerBalance(Long customerId, Long locationId);

	void insertSaldkontKupec(MarinaProxy marinaProxy, Long idSaldkont, Long idKupca);

	List<VKupciBalance> getOwnerBalancesFromOwnerIds(List<Long> ownerIds, Long idLocation);

	List<VKupciBalance> getKupciBalanceFilterResultList(MarinaProxy marinaProxy, int startPosition, int maxResult, VKupciBalance filterData, LinkedHashMap<String, Boolean> sortFields);

	BigDecimal getOriginalOwnerBalance(BigDecimal ownerRegularBalance);

	void updateSaldkontKupec(MarinaProxy marinaProxy, Long idSaldkont, Long idKupca);

	BigDecimal getFinalOwnerBalance(BigDecimal balance);
}
