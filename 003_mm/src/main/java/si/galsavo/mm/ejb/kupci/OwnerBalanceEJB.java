/*
 * Reads owners' balances (the VKupciBalance view) and keeps the buyer data that an invoice
 * carries from the time it was made (SaldkontKupec).
 */
package si.galsavo.mm.ejb.kupci;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.SaldkontKupec;
import si.galsavo.mm.entities.VKupciBalance;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class OwnerBalanceEJB implements OwnerBalanceEJBLocal {

	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;

	// A row without a location holds the balance of the whole marina.
	@Override
	public VKupciBalance getOwnerBalance(Long customerId, Long locationId) {
		// Both the stored location and the requested one are mapped to 0, so passing a null
		// locationId selects the row without a location. Only the first match is returned.
		return QueryUtils.getFirstResultOrNull(em.createQuery("SELECT V FROM VKupciBalance V WHERE V.kupciId = :kupciId AND COALESCE(V.nnlocationId, 0) = :locationId", VKupciBalance.class)
				.setParameter("kupciId", customerId).setParameter("locationId", NumberUtils.zeroIfNull(locationId)));
	}

	@Override
	public void insertSaldkontKupec(MarinaProxy marinaProxy, Long idSaldkont, Long idKupca) {
		SaldkontKupec saldkontKupec = new SaldkontKupec();
		saldkontKupec.setIdSaldkont(idSaldkont);
		fillSaldkontKupec(saldkontKupec, idKupca);
		utilsEJB.insertEntity(marinaProxy, saldkontKupec);
	}

	@Override
	public void updateSaldkontKupec(MarinaProxy marinaProxy, Long idSaldkont, Long idKupca) {
		// An update with no existing row falls back to an insert, so callers may use it whether or
		// not insertSaldkontKupec ran earlier.
		SaldkontKupec saldkontKupec = utilsEJB.findEntity(SaldkontKupec.class, idSaldkont);
		if (Objects.isNull(saldkontKupec)) {
			insertSaldkontKupec(marinaProxy, idSaldkont, idKupca);
			return;
		}
		fillSaldkontKupec(saldkontKupec, idKupca);
		utilsEJB.updateEntity(marinaProxy, saldkontKupec);
	}

	private void fillSaldkontKupec(SaldkontKupec saldkontKupec, Long idKupca) {
		// A null idKupca, or an owner that cannot be found, sets the kept tax number to null
		// rather than leaving the old one.
		Kupci kupec = Objects.isNull(idKupca) ? null : utilsEJB.findEntity(Kupci.class, idKupca);
		saldkontKupec.setFDavcnaStevilka(Objects.isNull(kupec) ? null : kupec.getDavcnaStevilka());
	}

	@Override
	public List<VKupciBalance> getOwnerBalancesFromOwnerIds(List<Long> ownerIds, Long idLocation) {
		// An empty or null id list returns an empty list without querying.
		if (Utils.isNullOrEmpty(ownerIds)) {
			return Collections.emptyList();
		}
		VKupciBalance filterData = new VKupciBalance();
		filterData.setKupciIdList(ownerIds);
		filterData.setNnlocationId(idLocation);
		// Passing -1 for both start and max tells the filter method to return every row unpaged.
		return getKupciBalanceFilterResultList(null, -1, -1, filterData, null);
	}

	/**
	 * The owner id list is split into chunks that fit an IN list.
	 */
	@Override
	public List<VKupciBalance> getKupciBalanceFilterResultList(MarinaProxy marinaProxy, int startPosition, int maxResult, VKupciBalance filterData,
			LinkedHashMap<String, Boolean> sortFields) {
		// The location condition is always present; a null filter location selects the rows
		// without a location.
		StringBuilder queryStr = new StringBuilder("SELECT V FROM VKupciBalance V WHERE COALESCE(V.nnlocationId, 0) = :locationId");
		if (Objects.nonNull(filterData.getKupciId())) {
			queryStr.append(" AND V.kupciId = :kupciId");
		}
		if (Objects.nonNull(filterData.getKupciIdList())) {
			queryStr.append(" AND V.kupciId IN :kupciIdList");
		}
		queryStr.append(QueryUtils.createSortCriteria("V", "id", sortFields));
		// Without an id list, a single null chunk makes the loop run the query once with no IN
		// parameter bound.
		List<List<Long>> chunks = Objects.isNull(filterData.getKupciIdList()) ? Collections.singletonList(null) : chunk(filterData.getKupciIdList());
		List<VKupciBalance> result = new java.util.ArrayList<>();
		for (List<Long> ids : chunks) {
			TypedQuery<VKupciBalance> query = em.createQuery(queryStr.toString(), VKupciBalance.class).setParameter("locationId", NumberUtils.zeroIfNull(filterData.getNnlocationId()));
			if (Objects.nonNull(filterData.getKupciId())) {
				query.setParameter("kupciId", filterData.getKupciId());
			}
			if (Objects.nonNull(ids)) {
				// An empty chunk is replaced by a list holding -1, so the IN clause never gets an
				// empty list.
				query.setParameter("kupciIdList", ids.isEmpty() ? Collections.singletonList(-1L) : ids);
			}
			// Rows are appended chunk by chunk, so the sort order from createSortCriteria holds
			// inside each chunk but not across the merged list.
			result.addAll(query.getResultList());
		}
		// Paging is applied in memory after all chunks are merged, and both bounds are clamped to
		// the size. For example, with 10 rows, start 8 and max 5 give subList(8, 10), which is 2
		// rows. Paging is skipped only when both values are -1.
		return startPosition == -1 && maxResult == -1 ? result : result.subList(Math.min(startPosition, result.size()), Math.min(startPosition + maxResult, result.size()));
	}

	private List<List<Long>> chunk(List<Long> ids) {
		List<List<Long>> chunks = new java.util.ArrayList<>();
		// Ids are cut into consecutive slices of at most MAX_IN_LIST_SIZE. With a limit of 1000,
		// 2500 ids give the slices [0,1000), [1000,2000) and [2000,2500). The slices are subList
		// views of the caller's list.
		for (int i = 0; i < ids.size(); i += QueryUtils.MAX_IN_LIST_SIZE) {
			chunks.add(ids.subList(i, Math.min(ids.size(), i + QueryUtils.MAX_IN_LIST_SIZE)));
		}
		// An empty id list still yields one empty chunk, so the query runs once and the -1
		// substitution applies.
		return chunks.isEmpty() ? Collections.singletonList(ids) : chunks;
	}

	// The marina may show balances with the opposite sign; turning it back is the same step.
	@Override
	public BigDecimal getOriginalOwnerBalance(BigDecimal ownerRegularBalance) {
		// Negation undoes itself, so applying the same conditional flip to a shown balance gives
		// back the stored one.
		return getFinalOwnerBalance(ownerRegularBalance);
	}

	@Override
	public BigDecimal getFinalOwnerBalance(BigDecimal balance) {
		// The balance is negated only when the OWNER_BALANCE_OPPOSITE_SIGN setting is true;
		// otherwise it is returned as given.
		return Utils.getPrimitiveFromBoolean(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.OWNER_BALANCE_OPPOSITE_SIGN)) ? NumberUtils.negate(balance) : balance;
	}
}
